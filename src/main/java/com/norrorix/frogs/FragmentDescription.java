/*
 * Shows the user's self-description and what they are looking for, and lets them edit and save
 * both. onCreateView reads the user key from shared preferences, binds the views and fills them
 * from the local profile table; if no profile row exists, it opens in edit mode instead. Edit
 * copies the stored values into the input fields. Save posts both values to the server, and only
 * when the reply has result 1 does it write them to the local database and reload the read-only
 * view. The user key and the two saved values live in static fields, which the request's parameter
 * callback and response handler read after the save handler has set them.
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
import android.widget.Button;
import android.widget.EditText;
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

public class FragmentDescription extends Fragment {

    /**
     * Read-only line made of a string resource label, " : ", and the stored value, or "-" when
     * none is stored.
     */
    private TextView tvDescription;

    private TextView tvLooking;

    private Button btnEdit;

    private Button btnSave;


    private EditText edtDescription;

    private EditText edtLooking;


    DatabaseOperations databaseOperations;


    /**
     * Holds the most recently parsed server reply to a save.
     */
    private static JSONObject jObj;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onCreateView from the "key" preference, or "No name defined" when none is stored;
     * being static, it is shared by every instance of this fragment.
     */
    private static String user_id;


    /**
     * Set by saveButtonClicked before the request is queued and read later by getParams and
     * onResponse, so they must still hold the submitted text when the reply arrives.
     */
    private static String description;
    private static String looking;

    /**
     * perform the action to be taken when the edit button is clicked
     */
    private void editButtonClicked() {
        // Switches to edit mode first, then prefills the inputs from the first profile row so the
        // user edits the current values.
        try {
            tvDescription.setVisibility(View.INVISIBLE);
            tvLooking.setVisibility(View.INVISIBLE);
            edtDescription.setVisibility(View.VISIBLE);
            edtLooking.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
            btnSave.setVisibility(View.VISIBLE);

            Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations,user_id);
            if (cursor != null  && cursor.moveToFirst()) {
                // The values "null", "-" and "not available" (in any case) count as empty, so the
                // field is left unchanged; for example, a stored "-" is not copied into the input.
                if (!cursor.getString(cursor.getColumnIndex("describe_personality")).equals("null") && !cursor.getString(cursor.getColumnIndex("describe_personality")).equals("-") && !cursor.getString(cursor.getColumnIndex("describe_personality")).toLowerCase().equals("not available")) {
                    edtDescription.setText(cursor.getString(cursor.getColumnIndex("describe_personality")));

                }
                // Copies looking4 unless it is exactly "null" or "-", or the im_looking_for column
                // reads "not available" in any case.
                if (!cursor.getString(cursor.getColumnIndex("looking4")).equals("null") && !cursor.getString(cursor.getColumnIndex("looking4")).equals("-") && !cursor.getString(cursor.getColumnIndex("im_looking_for")).toLowerCase().equals("not available")) {
                    edtLooking.setText(cursor.getString(cursor.getColumnIndex("looking4")));
                }
                cursor.moveToNext();
            }

            btnSave.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get the descreption items fro the SQL database and
     * set the text to the components
     */
    private void getDataFromSQL(String userId) {
        try {
            // With no local profile row there is nothing to show, so the user goes straight to the
            // input fields.
            if (databaseOperations.isProfileUserExist(databaseOperations,userId)) {
                showTextView();

                Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations,userId);
                if (cursor != null && cursor.moveToFirst()) {
                    // Here "null" is matched in any case and "-" exactly; either shows as "<label>
                    // : -", so an empty value still produces a labelled line.
                    if (!cursor.getString(cursor.getColumnIndex("describe_personality")).toLowerCase().equals("null") && !cursor.getString(cursor.getColumnIndex("describe_personality")).equals("-")) {
                        tvDescription.setText(getResources().getString(R.string.txtDescription) + " : " + cursor.getString(cursor.getColumnIndex("describe_personality")));

                    } else {
                        tvDescription.setText(getResources().getString(R.string.txtDescription) + " : -");
                    }
                    if (!cursor.getString(cursor.getColumnIndex("looking4")).toLowerCase().equals("null") && !cursor.getString(cursor.getColumnIndex("looking4")).equals("-")) {
                        tvLooking.setText(getResources().getString(R.string.txtWhatAreYouLookingFor) + " : " + cursor.getString(cursor.getColumnIndex("looking4")));

                    } else {
                        tvLooking.setText(getResources().getString(R.string.txtWhatAreYouLookingFor) + " : -");
                    }
                    cursor.moveToNext();
                }
            } else {
                showEditText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the description values in the database
     *
     * @param descriptionText description text
     * @param lookingText     what the user is looking for
     * @param userId          user id
     */
    private void insertIntoProfile(final String descriptionText, final String lookingText, final String userId) {
        try {
            // The local copy is written only after the server accepts the save; a failure here is
            // only printed, so the local row can differ from the server.
            databaseOperations.updateDescreption(databaseOperations, descriptionText, lookingText, userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits the two text fields to the server; the local database and the view change only
     * through the success path of the response handler.
     */
    private void saveButtonClicked() {
        try {
            if (!edtDescription.getText().equals("")) {
                description = edtDescription.getText().toString();
            } else {
                description = edtDescription.getText().toString();

            }

            if (!edtLooking.getText().equals("")) {
                looking = edtLooking.getText().toString();
            } else {
                looking = edtLooking.getText().toString();
            }

            // Empty input is stored as "-", the same placeholder that getDataFromSQL and
            // editButtonClicked treat as no value, so a cleared field reads back as "<label> : -".
            if (description.equals("")){
                description = "-";
            }
            if (looking.equals("")){
                looking = "-";
            }
            // A form POST whose body comes from getParams below; the response and error listeners
            // run later, after this method has returned.
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/profileuser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Fragment BasicInfo", response);

                            try {
                                // Creating JSONObject from String
                                jObj = new JSONObject(response);
                                // Parsing json object response
                                // response will be a json object
                                if (Integer.parseInt(jObj.getString("result")) == 1){
                                    // getContext() is null once the fragment is detached; the
                                    // toast is skipped, but the local write and reload below still
                                    // run.
                                    if (getContext() != null) Toast.makeText(getContext(), R.string.txtInformationSaved, Toast.LENGTH_LONG).show();
                                    // Writing locally and then reloading switches the fragment
                                    // back to text mode, showing the values just saved.
                                    insertIntoProfile(description, looking, user_id);
                                    getDataFromSQL(user_id);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // If the fragment is no longer attached to an activity, no message is shown.
                    if (getActivity() == null) return;
                   NetworkResponse response = error.networkResponse;
                    String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                    // Without an HTTP response, a timeout keeps the unknown-error text and only a
                    // no-connection error gets its own message.
                    if(response == null) {
                        if(error.getClass().equals(TimeoutError.class)) {
                           errorMsg = getActivity().getString(R.string.txtUnknownerror);
                        } else if(error.getClass().equals(NoConnectionError.class)) {
                           errorMsg =getActivity().getString(R.string.txtFailedtoconnectserver);
                        }
                    } else {
                        try {
                            // Only 404, 401, 400 and 500 have their own messages; any other status
                            // keeps the unknown-error text.
                            if(response.statusCode == 404) {
                                errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                            } else if(response.statusCode == 401) {
                                errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                            } else if(response.statusCode == 400) {
                                errorMsg = getActivity().getString(R.string.txtCheckyourinputs);
                            } else if(response.statusCode == 500) {
                                errorMsg = getActivity().getString(R.string.txtSomethingisgettingwrong);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i("Error", errorMsg);
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to profile url
                    Map<String, String> params = new HashMap<String, String>();

                    // "func" selects the server action and "key" carries the user id from
                    // preferences; both texts are sent already mapped, so "" goes as "-".
                    params.put("func", "savedesc");
                    params.put("key", user_id);
                    params.put("description", description);
                    params.put("looking", looking);

                    return params;
                }
            };
            // Queuing returns at once; the listeners above handle the outcome.
            VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * show the edit text fields and hide the text view
     */
    private void showEditText() {
        // Edit mode: used when no profile row exists yet.
        tvDescription.setVisibility(View.INVISIBLE);
        tvLooking.setVisibility(View.INVISIBLE);
        edtDescription.setVisibility(View.VISIBLE);
        edtLooking.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.INVISIBLE);
    }


    /**
     * show the text view and hide the edit text fields
     */
    private void showTextView() {
        // Read mode: shown before getDataFromSQL fills the text from the database.
        tvDescription.setVisibility(View.VISIBLE);
        tvLooking.setVisibility(View.VISIBLE);
        edtDescription.setVisibility(View.INVISIBLE);
        edtLooking.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.INVISIBLE);
        btnEdit.setVisibility(View.VISIBLE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_descreption, container, false);
        // databaseOperations and user_id must be set before getDataFromSQL runs below, which uses
        // both.
        databaseOperations = DatabaseOperations.getInstance(getContext());
        user_id = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).getString("key", "No name defined");
        edtDescription = rootView.findViewById(R.id.edtDescription);
        edtLooking = rootView.findViewById(R.id.edtLooking);
        tvDescription = rootView.findViewById(R.id.tvDescription);
        tvLooking = rootView.findViewById(R.id.tvLooking);
        btnEdit = rootView.findViewById(R.id.btnEdit);
        btnSave = rootView.findViewById(R.id.btnSave);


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
        // The first load decides the starting mode: text when a profile row exists, inputs
        // otherwise.
        getDataFromSQL(user_id);

        return rootView;
    }
}
