/*
 * Shows a user's basic profile and lets them edit it, keeping a local SQLite copy in step with a
 * server. On creation it reads the profile row for a key stored in shared preferences through
 * DatabaseOperations. If the row exists it is shown as labelled text views; if not, the input
 * fields are shown. Edit fills the inputs from the same row, and Save copies them into static
 * fields, posts them with Volley, and only on a result of 1 writes them locally and reloads the
 * display. The nested date dialog writes the birth date into the age field as yyyy-MM-dd.
 */
package com.norrorix.frogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBasicInfo extends Fragment {
    private TextView tvName, tvAge, tvCountry, tvRegion, tvEthenticity, tvProfession, tvDescription, tvStatus, tvChildren;
    private Spinner spinnerHaveChildrens, spinnerCountry, spinnerMaritalStatus;
    private EditText edtAge, edtRegion, edtEthenticity, edtProfession, edtDescription;
    private Button btnEdit, btnSave;
    /**
     * Shared database helper from DatabaseOperations.getInstance; every query in this class goes
     * through it.
     */
    DatabaseOperations databaseOperations;
    /**
     * Static, so these values are shared by every instance of the fragment and outlive its views.
     * The spinner listeners, saveButtonClicked and the Volley callbacks pass data through them.
     * Only have_children starts with a value ("-"); the others stay null until a listener or a
     * save sets them.
     */
    private static String key, name, dob, region, ethenticity, proffession, discription, marital_status, have_children = "-", country;
    /**
     * Holds the last parsed server reply; it is read only inside onResponse.
     */
    private static JSONObject jObj;
    ArrayList<Profile> profiles;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_basic_info, container, false);
        databaseOperations = DatabaseOperations.getInstance(getContext());
        // The key identifies the profile both in the local table and in the POST body. When none
        // is stored, the literal default string becomes the key.
        SharedPreferences prefs = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        key = prefs.getString("key", "No name defined");
        edtAge = view.findViewById(R.id.edtAge);
        spinnerCountry  = view.findViewById(R.id.spinnerCountry);
        edtRegion = view.findViewById(R.id.edtRegion);
        edtEthenticity = view.findViewById(R.id.edtEthenticity);
        edtProfession = view.findViewById(R.id.edtProfession);
        edtDescription = view.findViewById(R.id.edtDescription);
        spinnerMaritalStatus = view.findViewById(R.id.spinnerMaritalStatus);
        spinnerHaveChildrens = view.findViewById(R.id.spinnerHaveChildrens);

        tvName = view.findViewById(R.id.tvName);
        tvAge = view.findViewById(R.id.tvAge);
        tvCountry  = view.findViewById(R.id.tvCountry);
        tvRegion = view.findViewById(R.id.tvRegion);
        tvEthenticity = view.findViewById(R.id.tvEthenticity);
        tvProfession = view.findViewById(R.id.tvProfession);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvChildren = view.findViewById(R.id.tvChildren);

        btnEdit = view.findViewById(R.id.btnEdit);
        btnSave = view.findViewById(R.id.btnSave);
        // The picker opens only when the age field gains focus, so the field works as a date
        // selector rather than a typing box.
        edtAge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DatePickerFragment newFragment = new DatePickerFragment();

                    // The tag is the resource id's number as text, not the text of the string
                    // resource.
                    newFragment.show(getFragmentManager(), String.valueOf(R.string.select_Date));
                }
            }
        });
        profiles = new ArrayList<>();

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButtonClicked(key);
            }
        });
        // Country and marital status keep the label of the selected item exactly as it is.
        // saveButtonClicked later shows and sends that label.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                country = parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                marital_status = parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerHaveChildrens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Position 0 is stored as an empty string rather than its label. With nothing
                // chosen, the saved children value is therefore empty, not "-".
                have_children = (position == 0) ? "" : parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first means the next tap on the age field gains focus again and
                // so reopens the picker.
                edtAge.clearFocus();
                saveButtonClicked(key);
            }
        });
        // Loading at creation also picks the starting mode: text views when a local row exists,
        // inputs when none does.
        getDataFromSQL(key);
        return  view;
    }

    /**
     * Puts the screen in edit mode and pre-fills the inputs from the first row for the key. A text
     * input is filled only when its stored value is not a placeholder ("null", "-", or "not
     * available" in any case), so placeholders never show up as editable text. Spinners go to the
     * matching item, or to item 0 when there is no match. Any exception is logged and leaves the
     * screen in whatever state it had reached.
     */
    private void editButtonClicked(String key) {
        //e.g. get data from sqllite, update textview and spinner
        try {
            // Called before the query, so the inputs become visible even if reading the row fails.
            showEditText();
            Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations, key);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    tvName.setText(getResources().getString(R.string.name) + " : " + cursor.getString(cursor.getColumnIndex("user_name")));
                    if (!(cursor.getString(cursor.getColumnIndex("dob")).equals("null")) && !(cursor.getString(cursor.getColumnIndex("dob")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("dob")).toLowerCase().equals("not available"))) {
                        try {
                            String dob = cursor.getString(cursor.getColumnIndex("dob"));
                            Log.w("DOB", dob);
                            int year, month, day;
                            // The stored dob is expected as "yyyy-MM-dd", giving year, month and
                            // day in that order. The field shows it as it is, the form the date
                            // picker writes and Save sends.
                            String[] _date = dob.split("-");
                            // Parsing the three parts acts as a format check. For "1990-05-12", a
                            // non-numeric part throws NumberFormatException and leaves edtAge
                            // blank. A value with fewer than three parts throws
                            // ArrayIndexOutOfBoundsException, which only the outer catch handles,
                            // so the fields after this one stay unfilled.
                            year = Integer.parseInt(_date[0]);
                            month = Integer.parseInt(_date[1]);
                            day = Integer.parseInt(_date[2]);
                            edtAge.setText(dob);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The lookup ignores case; a stored value with no matching item selects the
                    // first entry.
                    int index = getIndex(spinnerCountry, cursor.getString(cursor.getColumnIndex("country")));
                    spinnerCountry.setSelection(index);
                    if (!(cursor.getString(cursor.getColumnIndex("region")).equals("null")) && !(cursor.getString(cursor.getColumnIndex("region")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("region")).toLowerCase().equals("not available")))
                        edtRegion.setText(cursor.getString(cursor.getColumnIndex("region")));
                    if (!(cursor.getString(cursor.getColumnIndex("ethenticity")).equals("null")) && !(cursor.getString(cursor.getColumnIndex("ethenticity")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("ethenticity")).toLowerCase().equals("not available")))
                        edtEthenticity.setText(cursor.getString(cursor.getColumnIndex("ethenticity")));
                    if (!(cursor.getString(cursor.getColumnIndex("proffession")).equals("null")) && !(cursor.getString(cursor.getColumnIndex("proffession")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("proffession")).toLowerCase().equals("not available")))
                        edtProfession.setText(cursor.getString(cursor.getColumnIndex("proffession")));
                    if (!(cursor.getString(cursor.getColumnIndex("discription")).equals("null")) && !(cursor.getString(cursor.getColumnIndex("discription")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("discription")).toLowerCase().equals("not available")))
                        edtDescription.setText(cursor.getString(cursor.getColumnIndex("discription")));
                    index = getIndex(spinnerMaritalStatus, cursor.getString(cursor.getColumnIndex("marital_status")));
                    spinnerMaritalStatus.setSelection(index);
                    index = getIndex(spinnerHaveChildrens, cursor.getString(cursor.getColumnIndex("have_children")));
                    spinnerHaveChildrens.setSelection(index);
                    // Only the first row is used; this advance has no effect on what is shown.
                    cursor.moveToNext();
                }
            }
            btnSave.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the labelled text views from the local row for the key, then switches to display mode.
     * When no row exists it shows the inputs instead. A value that is "null" (in any case) or "-"
     * is shown as " : -". Because the loop runs over every row, the last row's values are the ones
     * left on screen.
     */
    private void getDataFromSQL(String key) {
        try {
            if (databaseOperations.isProfileUserExist(databaseOperations, key)) {
                int year, month, day;
                Cursor cursor = databaseOperations.getALLInformationProfile(databaseOperations, key);
                // Logs the whole result set before it is read.
                Log.w("Cursor", DatabaseUtils.dumpCursorToString(cursor));
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            if (!(cursor.getString(cursor.getColumnIndex("user_name")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("user_name")).equals("-")))
                                tvName.setText(getResources().getString(R.string.name) + " : " + cursor.getString(cursor.getColumnIndex("user_name")));
                            else
                                tvName.setText(getResources().getString(R.string.name) + " : -");
                            // This check matches "Not Available" only in that exact case. Edit
                            // mode (editButtonClicked) ignores case.
                            if (!(cursor.getString(cursor.getColumnIndex("dob")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("dob")).equals("-")) && !(cursor.getString(cursor.getColumnIndex("dob")).equals("Not Available"))) {
                                try {

                                    String dob = cursor.getString(cursor.getColumnIndex("dob"));
                                    // For "1990-05-12" this gives year 1990, month 4 and day 12.
                                    // The month becomes zero-based before it is handed to getAge,
                                    // unlike edit mode, which shows the text unchanged.
                                    String[] _date = dob.split("-");
                                    year = Integer.parseInt(_date[0]);
                                    month = Integer.parseInt(_date[1]) - 1;
                                    day = Integer.parseInt(_date[2]);
                                    tvAge.setText(getResources().getString(R.string.txtAge) + " : " + databaseOperations.getAge(databaseOperations, year, month, day));
                                } catch (ArrayIndexOutOfBoundsException err) {
                                    err.printStackTrace();
                                    tvAge.setText(getResources().getString(R.string.txtAge) + " : " + cursor.getString(cursor.getColumnIndex("dob")));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    tvAge.setText(cursor.getString(cursor.getColumnIndexOrThrow("dob")));
                                }
                            } else {
                                tvAge.setText(getResources().getString(R.string.txtAge) + " : -");
                            }
                            if (!(cursor.getString(cursor.getColumnIndex("country")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("country")).equals("-")))
                                tvCountry.setText(getResources().getString(R.string.txtCountry) + " : " + cursor.getString(cursor.getColumnIndex("country")));
                            else
                                tvCountry.setText(getResources().getString(R.string.txtCountry) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("region")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("region")).equals("-")))
                                tvRegion.setText(getResources().getString(R.string.txtRegion) + " : " + cursor.getString(cursor.getColumnIndex("region")));
                            else
                                tvRegion.setText(getResources().getString(R.string.txtRegion) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("ethenticity")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("ethenticity")).equals("-")))
                                tvEthenticity.setText(getResources().getString(R.string.txtEthenticity) + " : " + cursor.getString(cursor.getColumnIndex("ethenticity")));
                            else
                                tvEthenticity.setText(getResources().getString(R.string.txtEthenticity) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("proffession")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("proffession")).equals("-")))
                                tvProfession.setText(getResources().getString(R.string.txtProfession) + " : " + cursor.getString(cursor.getColumnIndex("proffession")));
                            else
                                tvProfession.setText(getResources().getString(R.string.txtProfession) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("discription")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("discription")).equals("-")))
                                tvDescription.setText(getResources().getString(R.string.txtDescription) + " : " + cursor.getString(cursor.getColumnIndex("discription")));
                            else
                                tvDescription.setText(getResources().getString(R.string.txtDescription) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("marital_status")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("marital_status")).equals("-")))
                                tvStatus.setText(getResources().getString(R.string.txtMaritalStatus) + " : " + cursor.getString(cursor.getColumnIndex("marital_status")));
                            else
                                tvStatus.setText(getResources().getString(R.string.txtMaritalStatus) + " : -");
                            if (!(cursor.getString(cursor.getColumnIndex("have_children")).toLowerCase().equals("null")) && !(cursor.getString(cursor.getColumnIndex("have_children")).equals("-")))
                                tvChildren.setText(getResources().getString(R.string.txtChildren) + " : " + cursor.getString(cursor.getColumnIndex("have_children")));
                            else {
                                tvChildren.setText(getResources().getString(R.string.txtChildren) + " : -");
                            }
                        } while (cursor.moveToNext());
                        // The switch happens only after at least one row was read. If the cursor
                        // is null or empty, the visibility stays as it was.
                        showTextView();
                    }
                }
            } else {
                showEditText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the position of the first item whose text equals myString, ignoring case; with no
     * match, or a null myString, it returns 0. For items [A, B, C] and "b" the result is 1.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Date dialog for the birth date. It opens on today's date and writes the chosen day into the
     * activity's edtAge.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picker's month is zero-based; formatting through a Calendar turns month 4 of 1990,
         * day 12, into "1990-05-12". edtAge is looked up in the activity's views, so the
         * fragment's layout must be attached when the date is set.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            EditText edtAge = getActivity().findViewById(R.id.edtAge);
            Calendar dateOfBirth = Calendar.getInstance();
            // Zeroing the time first clears the milliseconds, so only the date parts carry over
            // into the Date that is formatted.
            dateOfBirth.setTimeInMillis(0);
            dateOfBirth.set(year, month, day, 0, 0, 0);
            Date dob = dateOfBirth.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            edtAge.setText(sdf.format(dob));
        }
    }
    /**
     * Writes the saved fields to the local row for the key. The argument order here (description
     * before region, status before country) is the one updateBasicInfo takes, and it differs from
     * the POST field order. A database exception is logged and does not stop the reload that
     * follows.
     */
    private void insertIntoProfile(String name, String dob, String description, String region, String maritalStatus, String country, String ethnicity, String profession, String children, String key) {
        try {
            databaseOperations.updateBasicInfo(databaseOperations, name, dob, description, region, maritalStatus, country, ethnicity, profession, children, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Switches back to display mode and copies the inputs into the static fields. The raw values
     * are shown without labels until the server confirms the save. Empty or "null" text fields are
     * turned into "-", and then the POST is queued. Only a reply with result 1 updates the local
     * table, and getDataFromSQL then restores the labelled display; on any other outcome the
     * unlabelled text stays on screen.
     */
    private void saveButtonClicked(String key) {
        try {
            showTextView();
            //e.g. save edited data into database
            // Each field's text is sent as typed, dashes included.
            if(!(edtAge.getText().equals(""))){
                dob = edtAge.getText().toString();
            }
            if(!(edtRegion.getText().equals(""))){
                region = edtRegion.getText().toString();
            }
            if(!(edtEthenticity.getText().equals(""))){
                ethenticity = edtEthenticity.getText().toString();
            }
            if(!(edtProfession.getText().equals(""))){
                proffession = edtProfession.getText().toString();
            }
            if(!(edtDescription.getText().equals(""))){
                discription = edtDescription.getText().toString();
            }

            tvAge.setText(edtAge.getText().toString());
            tvCountry.setText(country);
            tvRegion.setText(edtRegion.getText().toString());
            tvEthenticity.setText(edtEthenticity.getText().toString());
            tvProfession.setText(edtProfession.getText().toString());
            tvDescription.setText(edtDescription.getText().toString());
            tvStatus.setText(marital_status);
            tvChildren.setText(have_children);
            btnEdit.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            // Recovers the bare name by removing the "<name label> : " prefix that getDataFromSQL
            // adds; with label "Name", "Name : Sam" becomes "Sam".
            name = tvName.getText().toString().replace(getResources().getString(R.string.name) + " : ", "");
            // Empty or "null" text becomes "-", the same placeholder the display code treats as no
            // value. Country, status and children are not normalised here.
            if(dob.equals("")||dob.toLowerCase().equals("null"))
                dob = "-";
            if(region.equals("")||region.toLowerCase().equals("null"))
                region = "-";
            if(ethenticity.equals("")||ethenticity.toLowerCase().equals("null"))
                ethenticity = "-";
            if(proffession.equals("")||proffession.toLowerCase().equals("null"))
                proffession = "-";
            if(discription.equals("")||discription.toLowerCase().equals("null"))
                discription = "-";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/profileuser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Fragment BasicInfo",response);
                            try {

                                jObj = new JSONObject(response);
                                // The reply must be JSON with a numeric "result". A missing key
                                // throws JSONException, which is logged, and nothing is saved
                                // locally.
                                if(Integer.parseInt(jObj.getString("result"))==1){
                                    // The fragment may be detached by the time the reply arrives,
                                    // so the toast needs a context check.
                                    if (getContext() != null) Toast.makeText(getContext(), R.string.txtInformationSaved, Toast.LENGTH_LONG).show();
                                    insertIntoProfile(name, dob, discription, region, marital_status, country, ethenticity, proffession, have_children, key);
                                    // Reloading from SQLite puts the labels back on the text views
                                    // that were set raw before the request.
                                    getDataFromSQL(key);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every message below is read through getActivity, so a detached
                            // fragment skips all error handling.
                            if (getActivity() == null) return;
                            // A generic failure toast always appears first; a second toast with
                            // the specific message follows.
                            Toast.makeText(getContext(),R.string.txtInformationNotSaved, Toast.LENGTH_LONG).show();
                            NetworkResponse networkResponse = error.networkResponse;
                            String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                            // With no HTTP response, a timeout keeps the generic message and a
                            // failed connection gets its own. Status codes 404, 401, 400 and 500
                            // each map to a message, and any other code keeps the generic one.
                            if(networkResponse == null)
                            {
                                if(error.getClass().equals(TimeoutError.class))
                                {
                                    errorMsg = getActivity().getString(R.string.txtUnknownerror);
                                }
                                else if(error.getClass().equals(NoConnectionError.class))
                                {
                                    errorMsg = getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            }
                            else
                            {
                                try{
                                    if(networkResponse.statusCode == 404)
                                    {
                                        errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                                    }
                                    else if(networkResponse.statusCode == 401)
                                    {
                                        errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                                    }
                                    else if(networkResponse.statusCode == 400)
                                    {
                                        errorMsg= getActivity().getString(R.string.txtCheckyourinputs);
                                    }
                                    else if(networkResponse.statusCode == 500)
                                    {
                                        errorMsg= getActivity().getString(R.string.txtSomethingisgettingwrong);
                                    }
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            Log.i("Error", errorMsg);
                            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();

                            error.printStackTrace();
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("func", "savebasic");
                    hashMap.put("key", key);
                    hashMap.put("name", name);
                    hashMap.put("age", dob);
                    hashMap.put("country", country);
                    hashMap.put("discription", discription);
                    hashMap.put("region", region);
                    hashMap.put("ethnicity", ethenticity);
                    hashMap.put("proffession", proffession);
                    hashMap.put("status", marital_status);
                    hashMap.put("children", have_children);
                    return hashMap;
                }
            };

            // Queuing sends the request in the background; its callbacks run later.
            VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Edit mode: shows the inputs and Save, and hides the matching text views and Edit. INVISIBLE
     * keeps each hidden view's layout space, so the two sets can share positions. edtAge, tvName
     * and tvAge are left as they are.
     */
    private void showEditText() {
        spinnerCountry.setVisibility(View.VISIBLE);
        edtRegion.setVisibility(View.VISIBLE);
        edtEthenticity.setVisibility(View.VISIBLE);
        edtProfession.setVisibility(View.VISIBLE);
        edtDescription.setVisibility(View.VISIBLE);
        spinnerMaritalStatus.setVisibility(View.VISIBLE);
        spinnerHaveChildrens.setVisibility(View.VISIBLE);

        btnSave.setVisibility(View.VISIBLE);

        tvCountry.setVisibility(View.INVISIBLE);
        tvRegion.setVisibility(View.INVISIBLE);
        tvEthenticity.setVisibility(View.INVISIBLE);
        tvProfession.setVisibility(View.INVISIBLE);
        tvDescription.setVisibility(View.INVISIBLE);
        tvStatus.setVisibility(View.INVISIBLE);
        tvChildren.setVisibility(View.INVISIBLE);

        btnEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * Display mode, the reverse of showEditText. It also makes tvName and tvAge visible, while
     * edtAge keeps its current visibility.
     */
    private void showTextView() {
        spinnerCountry.setVisibility(View.INVISIBLE);
        edtRegion.setVisibility(View.INVISIBLE);
        edtEthenticity.setVisibility(View.INVISIBLE);
        edtProfession.setVisibility(View.INVISIBLE);
        edtDescription.setVisibility(View.INVISIBLE);
        spinnerMaritalStatus.setVisibility(View.INVISIBLE);
        spinnerHaveChildrens.setVisibility(View.INVISIBLE);

        btnSave.setVisibility(View.INVISIBLE);

        tvName.setVisibility(View.VISIBLE);
        tvAge.setVisibility(View.VISIBLE);
        tvCountry.setVisibility(View.VISIBLE);
        tvRegion.setVisibility(View.VISIBLE);
        tvEthenticity.setVisibility(View.VISIBLE);
        tvProfession.setVisibility(View.VISIBLE);
        tvDescription.setVisibility(View.VISIBLE);
        tvStatus.setVisibility(View.VISIBLE);
        tvChildren.setVisibility(View.VISIBLE);

        btnEdit.setVisibility(View.VISIBLE);
    }
}
