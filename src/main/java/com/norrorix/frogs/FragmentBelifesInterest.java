/*
 * Lets the user view and edit three profile values, religion, hobbies and interest, kept both in a
 * local profile row and on a server. onCreateView reads the user id from shared preferences, binds
 * the views and calls getDataFromSQL. That method shows read-only labels when a local row exists
 * and the editors otherwise. The edit button fills the editors from the local row. The save button
 * posts the values with Volley, and once the server reports success it writes them locally and
 * redraws the labels. The values pass between these steps in static fields shared by every
 * instance of the fragment.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBelifesInterest extends Fragment {
    private Spinner spinnerReligion;
    private EditText edtHobbies, edtInterest;
    private TextView tvReligion, tvHobbies, tvInterest;
    private Button btnEdit,btnSave;
    /**
     * These are static, so they outlive one fragment view and are shared by all instances.
     * religion comes from the spinner listener, hobbies and interest from saveButtonClicked, and
     * user_id from onCreateView. getParams reads all four when the request is sent.
     */
    private static String religion, hobbies , interest, user_id;
    /**
     * Holds the last parsed save response; only onResponse writes and reads it.
     */
    private static JSONObject jObj= null;
    /**
     * Assigned in onCreateView before getDataFromSQL runs; every database call here goes through
     * it.
     */
    DatabaseOperations databaseOperations;

    /**
     * Switches to edit mode and pre-fills the editors from the stored row. Any exception is
     * printed, and the remaining visibility changes, including showing the save button, are
     * skipped.
     */
    private void editButtonClicked(){
        try{
            tvReligion.setVisibility(View.INVISIBLE);
            tvHobbies.setVisibility(View.INVISIBLE);
            tvInterest.setVisibility(View.INVISIBLE);

            spinnerReligion.setVisibility(View.VISIBLE);
            edtHobbies.setVisibility(View.VISIBLE);
            edtInterest.setVisibility(View.VISIBLE);

            // Only the first row returned for the current user_id is read; its user_name column is
            // only logged.
            Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations,user_id);

            if (cursor != null  ) {
                if(cursor.moveToFirst()) {
                    Log.w("ProfileSelf",cursor.getString(cursor.getColumnIndex("user_name")));

                    // Show data from SQLITE DB
                    spinnerReligion.setSelection(getIndex(spinnerReligion,cursor.getString(cursor.getColumnIndex("religon"))));
                    // The spinner is set through getIndex, which falls back to position 0 when the
                    // stored religion matches no item. Hobbies and interest are copied only when
                    // they hold real text. 'null' or '-' exactly, or 'not available' in any case,
                    // are placeholders and leave the editor as it is.
                    if (!cursor.getString(cursor.getColumnIndex("hobbies")).equals("null")  && !cursor.getString(cursor.getColumnIndex("hobbies")).equals("-") && !cursor.getString(cursor.getColumnIndex("hobbies")).toLowerCase().equals("not available")) {
                        edtHobbies.setText(cursor.getString(cursor.getColumnIndex("hobbies")));
                    }
                    if (!cursor.getString(cursor.getColumnIndex("interest")).equals("null")  && !cursor.getString(cursor.getColumnIndex("interest")).equals("-")  && !cursor.getString(cursor.getColumnIndex("interest")).toLowerCase().equals("not available")) {
                        edtInterest.setText(cursor.getString(cursor.getColumnIndex("interest")));
                    }

                    cursor.moveToNext();
                }
            }
            btnSave.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Chooses the mode from whether a local profile row exists for user_id. If it does, each label
     * shows 'Label : value', or 'Label : -' when the stored value is 'null' in any case or '-'.
     * For example, hobbies 'Swimming' gives the txtHobbies text followed by ' : Swimming'. If no
     * row exists, showEditText exposes the editors instead.
     */
    private void getDataFromSQL(String user_id){
        databaseOperations.getReadableDatabase();
        try{
            if(databaseOperations.isProfileUserExist(databaseOperations,user_id)){
                showTextView();

                Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations,user_id);
                if (cursor != null  ) {
                    if(cursor.moveToFirst()) {
                        // Show data from SQLITE DB
                        if (!cursor.getString(cursor.getColumnIndex("religon")).toLowerCase().equals("null")  && !cursor.getString(cursor.getColumnIndex("religon")).equals("-")  ) {
                            tvReligion.setText(getResources().getString(R.string.txtReligion) + " : "+cursor.getString(cursor.getColumnIndex("religon")));
                        } else  tvReligion.setText(getResources().getString(R.string.txtReligion) + " : -");

                        if (!cursor.getString(cursor.getColumnIndex("hobbies")).toLowerCase().equals("null")  && !cursor.getString(cursor.getColumnIndex("hobbies")).equals("-")  ) {
                            tvHobbies.setText(getResources().getString(R.string.txtHobbies) + " : "+cursor.getString(cursor.getColumnIndex("hobbies")));
                        } else  tvHobbies.setText(getResources().getString(R.string.txtHobbies) + " : -");

                        if (!cursor.getString(cursor.getColumnIndex("interest")).toLowerCase().equals("null")  && !cursor.getString(cursor.getColumnIndex("interest")).equals("-")  ) {
                            tvInterest.setText(getResources().getString(R.string.txtInterest) + " : "+cursor.getString(cursor.getColumnIndex("interest")));
                        } else  tvInterest.setText(getResources().getString(R.string.txtInterest) + " : -");

                        cursor.moveToNext();
                    }
                }
            } else {
                showEditText();
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first position whose item text equals myString ignoring case. It returns 0 when
     * none does, so a null or unknown value selects the first item.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Writes the saved values to the local row through updateBelifesInterest. A failure is only
     * printed, and the later getDataFromSQL call shows whatever the row holds.
     */
    private void insertIntoProfile(String religion, String hobbies, String interest, String user_id){
        try {
            databaseOperations.updateBelifesInterest(databaseOperations,religion,hobbies,interest,user_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the editor texts into the static fields, turns empty values into '-', then posts them
     * to the server. The local row changes only in the success callback, so a failed request
     * leaves local data as it was.
     */
    private void saveButtonClicked(){
        try {
            if (!edtHobbies.getText().equals("")) {

                hobbies = edtHobbies.getText().toString();
            }

            if (!edtInterest.getText().equals("")) {

                interest = edtInterest.getText().toString();
            }



            // Posting new data using background
            if (religion.equals("")) religion = "-";

            if (hobbies.equals("")) hobbies = "-";
            if (interest.equals("")) interest = "-";


            StringRequest updateRequest = new StringRequest(Request.Method.POST, "https://app-server.example/profileuser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Fragment BasicInfo",response);
                            try {
                                jObj = new JSONObject(response);

                                // The body must be a JSON object whose result field parses to 1;
                                // any other number leaves both the screen and the local row
                                // unchanged.
                                if (Integer.parseInt(jObj.getString("result")) == 1) {
                                    // getContext() is null once the fragment is detached, so the
                                    // toast is skipped then, but the local write and redraw still
                                    // run.
                                    if (getContext() != null) Toast.makeText(getContext(), R.string.txtInformationSaved,Toast.LENGTH_LONG).show();
                                    // Succeed Update SQLitedatabase
                                    insertIntoProfile(religion,hobbies,interest,user_id);

                                    // Re-reads the row so the labels reflect the values just
                                    // written.
                                    getDataFromSQL(user_id);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors can arrive after the fragment is detached; with no activity
                            // there are no strings to load, so nothing is shown.
                            if (getActivity() == null) return;
                            NetworkResponse errorNetworkResponse = error.networkResponse;
                            // Default message for any case not matched below, e.g. status 403.
                            String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                            // A null networkResponse means no HTTP reply arrived: a timeout keeps
                            // the generic message, and a missing connection gets its own message.
                            if (errorNetworkResponse == null){
                                if (error.getClass().equals(TimeoutError.class)) {
                                    // Show timeout error message
                                    errorMsg =  getActivity().getString(R.string.txtUnknownerror);

                                } else if(error.getClass().equals(NoConnectionError.class)){

                                    errorMsg =  getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else{
                                try{
                                    // Maps status codes to messages, e.g. a 401 shows
                                    // txtFailedtoLogin; codes other than 404, 401, 400 and 500
                                    // keep the default.
                                    if(errorNetworkResponse.statusCode == 404){
                                        errorMsg = getActivity().getString(R.string.txtResourcenotfound) ;
                                    }else if (errorNetworkResponse.statusCode == 401){
                                        errorMsg =  getActivity().getString(R.string.txtFailedtoLogin) ;
                                    }else if(errorNetworkResponse.statusCode == 400){
                                        errorMsg =  getActivity().getString(R.string.txtCheckyourinputs);
                                    }else if(errorNetworkResponse.statusCode == 500){
                                        errorMsg =  getActivity().getString(R.string.txtSomethingisgettingwrong);
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                            Log.i("Error",errorMsg);
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }){

                // Volley calls this when it builds the POST body, so the static fields are read at
                // send time, not when the request was created. The form carries func=savebni, key
                // set to user_id, and the three profile values.
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("func","savebni");
                    params.put("key",user_id);
                    params.put("religion",religion);

                    params.put("hobbies",hobbies);

                    params.put("interest",interest);

                    return params;
                }
            };
            // The request runs asynchronously, so this method returns before either listener
            // fires.
            VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(updateRequest);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the editors and the save button without touching the labels or the edit button; used
     * when no local row exists.
     */
    private void showEditText(){
        spinnerReligion.setVisibility(View.VISIBLE);
        edtHobbies.setVisibility(View.VISIBLE);
        edtInterest.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
    }
    /**
     * Label mode: hides the editors and the save button, and shows the labels and the edit button
     * that leads back to editing.
     */
    private void showTextView(){
        spinnerReligion.setVisibility(View.INVISIBLE);
        edtHobbies.setVisibility(View.INVISIBLE);
        edtInterest.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);

        tvReligion.setVisibility(View.VISIBLE);
        tvHobbies.setVisibility(View.VISIBLE);
        tvInterest.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_belifes_interest, container, false);
        databaseOperations = DatabaseOperations.getInstance(getContext());

        // The user id is the 'key' string in the private 'myPrefFile' preferences, or 'No name
        // defined' when it was never stored; the same value is sent as the key form field.
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        user_id = sharedpreferences.getString("key","No name defined");

        spinnerReligion = view.findViewById(R.id.spinnerReligion);
        edtHobbies = view.findViewById(R.id.edtHobbies);
        edtInterest = view.findViewById(R.id.edtInterest);

        tvReligion = view.findViewById(R.id.tvReligion);
        tvHobbies = view.findViewById(R.id.tvHobbies);
        tvInterest = view.findViewById(R.id.tvInterest);

        btnEdit= view.findViewById(R.id.btnEdit);
        btnSave = view.findViewById(R.id.btnSave);

        // Must follow the view lookups above, since it sets their visibility and text.
        getDataFromSQL(user_id);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButtonClicked();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButtonClicked();
            }
        });


        //SPINNER
        spinnerReligion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long id) {
                // Every reported selection, including one caused by setSelection in
                // editButtonClicked, replaces the static religion that saveButtonClicked sends.
                religion = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });


        return view;
    }
}
