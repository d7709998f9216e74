/*
 * Shows a user's gender, height, eye colour, hair colour and body type in one of two modes:
 * read-only labels filled from the local SQLite profile, or five spinners for editing. It switches
 * between the modes by toggling view visibility. The user key comes from shared preferences, and
 * the spinner listeners copy each choice into static fields that every instance of the fragment
 * shares. Saving posts those fields as a form through the shared Volley queue. Only after the
 * server answers with result 1 are they written to the local profile and the labels redrawn from
 * it.
 */
package com.norrorix.frogs;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBio extends Fragment {

    private Button btnSave, btnEdit;
    private Spinner spinnerGender, spinnerHeight, spinnerEyeColor, spinnerHairColor, spinnerBody;
    private TextView tvGender, tvHeight, tvEyeColor, tvHairColor, tvBody;
    /**
     * Static, so these values outlive one fragment instance and are shared across instances. The
     * spinner listeners write them, getParams reads them, and user_id is re-read from preferences
     * on every onCreateView.
     */
    private static String user_id, gender, height, eyecolor, haircolor, body;
    /**
     * Holds the last parsed server reply and is read only inside onResponse.
     */
    private static JSONObject jObj;
    DatabaseOperations database;
    /**
     * One editor kept for the fragment's lifetime. The gender listener puts into it and applies,
     * so each apply persists whatever has been put so far.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Wires the views, picks the starting mode from the local profile, then attaches the
     * listeners. getDataFromSQL runs before the height adapter is set, so it only touches labels
     * and visibility, never spinner selections.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.fragment_bio, container, false);

        database = DatabaseOperations.getInstance(getContext());

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("myPrefFile",
            Context.MODE_PRIVATE);
        // If no key is stored, the literal default text becomes the user id for both the local
        // lookups and the server request.
        user_id = sharedPreferences.getString("key", "No name defined");
        this.prefsEditor = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit();

        spinnerGender = V.findViewById(R.id.spinnerGender);
        spinnerHeight = V.findViewById(R.id.spinnerHeight);
        spinnerEyeColor = V.findViewById(R.id.spinnerEyeColor);
        spinnerHairColor = V.findViewById(R.id.spinnerHairColor);
        spinnerBody = V.findViewById(R.id.spinnerBody);

        tvGender = V.findViewById(R.id.tvGender);
        tvHeight = V.findViewById(R.id.tvHeight);
        tvEyeColor = V.findViewById(R.id.tvEyeColor);
        tvHairColor = V.findViewById(R.id.tvHairColor);
        tvBody = V.findViewById(R.id.tvBody);

        btnEdit = V.findViewById(R.id.btnEdit);
        btnSave = V.findViewById(R.id.btnSave);

        // check user id from sqlite
        getDataFromSQL(user_id);

        // click btnEdit
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editButtonClicked();
            }
        });

        // create a list of Height from 1 to 300
        List<String> heightlist = new ArrayList<String>();

        // The item at position p is the string of p + 1, so position 0 is "1" and position 169 is
        // "170", matching the txtCm suffix shown with stored heights.
        for (int i = 1; i <= 300; i++) {
            heightlist.add(Integer.toString(i));
        }

        // create adapter for Height
        HeightSpinnerAdapter heightSpinnerAdapter = new HeightSpinnerAdapter(getContext(), heightlist);

        // set adapter for heightSpinnerAdapter to dropdown
        spinnerHeight.setAdapter(heightSpinnerAdapter);

        // get item gender from dropdown
        spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as the unselected placeholder: the field becomes empty and
                // preferences keep the previous gender.
                if (position == 0) gender = "";
                else {
                    gender = parent.getItemAtPosition(position).toString();
                    prefsEditor.putString("gender", gender);
                    prefsEditor.apply();
                }
        }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // get item height from dropdown
        spinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // There is no placeholder check here because the height list holds only real
                 // values, so position 0 yields "1" and never an empty string.
                 height = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // get item eye color from dropdown
        spinnerEyeColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder rule as gender, but the choice stays only in the static field
                // and is not written to preferences.
                if (position == 0) eyecolor = "";
                else eyecolor  = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // get item hair color from dropdown
        spinnerHairColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) haircolor = "";
                else haircolor  = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // get item body from dropdown
        spinnerBody.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) body = "";
                else body  = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // click btnSave
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButtonClicked();
            }
        });

        return V;
    }

    /**
     * With a stored profile, shows labels built from the first matching row; otherwise shows the
     * spinners and save button. Any exception is printed and leaves the views as they were at that
     * point.
     */
    private void getDataFromSQL(final String user_id) {
        // The returned database handle is not kept; queries go through the helper methods below.
        database.getReadableDatabase();
        try {
            // if the user already has a stored profile
            if (database.isProfileUserExist(database, user_id) == true) {
                showTextView();

                Cursor mCursor = database.getALLInformationProfile(database, user_id);
                // Only the first row is used; the moveToNext at the end of this block does not
                // change what is shown.
                if (mCursor != null && mCursor.moveToFirst()) {
                        // A stored value whose text is "null" in any letter case, or a single "-",
                        // is shown as the label followed by " : -"; any other value is appended
                        // after " : ", e.g. "NULL" gives a dash while "Male" gives "… : Male".
                        if (mCursor.getString(mCursor.getColumnIndex("gender")).toLowerCase().equals("null") ||
                                mCursor.getString(mCursor.getColumnIndex("gender")).equals("-")) {
                            tvGender.setText(getResources().getString(R.string.txtGender) + " : -");
                        } else
                            tvGender.setText(getResources().getString(R.string.txtGender) + " : " + mCursor.getString(mCursor.getColumnIndex("gender")));

                        // Height alone gets the txtCm string after the value, so "170" becomes the
                        // label, " : 170 " and that suffix.
                        if (mCursor.getString(mCursor.getColumnIndex("height")).toLowerCase().equals("null") ||
                                mCursor.getString(mCursor.getColumnIndex("height")).equals("-")) {
                            tvHeight.setText(getResources().getString(R.string.txtHeight) + " : -");
                        } else
                            tvHeight.setText(getResources().getString(R.string.txtHeight) + " : " + mCursor.getString(mCursor.getColumnIndex("height")) + " " + getResources().getString(R.string.txtCm));

                        if (mCursor.getString(mCursor.getColumnIndex("eye_color")).toLowerCase().equals("null") ||
                                mCursor.getString(mCursor.getColumnIndex("eye_color")).equals("-")) {
                            tvEyeColor.setText(getResources().getString(R.string.txtEyeColor) + " : -");
                        } else
                            tvEyeColor.setText(getResources().getString(R.string.txtEyeColor) + " : " + mCursor.getString(mCursor.getColumnIndex("eye_color")));

                        if (mCursor.getString(mCursor.getColumnIndex("hair_color")).toLowerCase().equals("null") ||
                                mCursor.getString(mCursor.getColumnIndex("hair_color")).equals("-")) {
                            tvHairColor.setText(getResources().getString(R.string.txtHairColor) + " : -");
                        } else
                            tvHairColor.setText(getResources().getString(R.string.txtHairColor) + " : " + mCursor.getString(mCursor.getColumnIndex("hair_color")));

                        if (mCursor.getString(mCursor.getColumnIndex("body_type")).toLowerCase().equals("null") ||
                                mCursor.getString(mCursor.getColumnIndex("body_type")).equals("-")) {
                            tvBody.setText(getResources().getString(R.string.txtBody) + " : -");
                        } else
                            tvBody.setText(getResources().getString(R.string.txtBody) + " : " + mCursor.getString(mCursor.getColumnIndex("body_type")));

                    mCursor.moveToNext();
                }
            }
            else {
                // Edit mode for a user with no stored profile. The labels and edit button are not
                // hidden here, so they keep whatever visibility the layout gives them.
                showEditText();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the bio to the local profile through updateBio. It is called only after the server
     * confirms, so local data follows the server. Failures are printed and not reported to the
     * caller.
     */
    private void insertIntoProfile(String gender, String height, String eyecolor, String haircolor, String body, String user_id) {
        try {
            database.updateBio(database, gender, height, eyecolor, haircolor, body, user_id);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Linear, case-insensitive search over each item's toString that returns the first match. It
     * returns 0 when nothing matches, including a null argument, so a stored "-" in height selects
     * "1".
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Switches to edit mode by hiding labels and showing spinners, then preselects each spinner
     * from the stored profile so editing starts from the saved values.
     */
    private void editButtonClicked() {
        try {
            tvGender.setVisibility(View.INVISIBLE);
            tvHeight.setVisibility(View.INVISIBLE);
            tvEyeColor.setVisibility(View.INVISIBLE);
            tvHairColor.setVisibility(View.INVISIBLE);
            tvBody.setVisibility(View.INVISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);

            btnSave.setVisibility(View.VISIBLE);

            spinnerGender.setVisibility(View.VISIBLE);
            spinnerHeight.setVisibility(View.VISIBLE);
            spinnerEyeColor.setVisibility(View.VISIBLE);
            spinnerHairColor.setVisibility(View.VISIBLE);
            spinnerBody.setVisibility(View.VISIBLE);

            Cursor mCursor = database.getALLInformationProfile(database, user_id);
            if (mCursor != null && mCursor.moveToFirst()) {
                // Each row overwrites the selections, so with several rows the last one wins. With
                // no row, the spinners keep their current positions.
                do {
                    spinnerGender.setSelection(getIndex(spinnerGender, mCursor.getString(mCursor.getColumnIndex("gender"))));
                    spinnerHeight.setSelection(getIndex(spinnerHeight, mCursor.getString(mCursor.getColumnIndex("height"))));
                    spinnerEyeColor.setSelection(getIndex(spinnerEyeColor, mCursor.getString(mCursor.getColumnIndex("eye_color"))));
                    spinnerHairColor.setSelection(getIndex(spinnerHairColor, mCursor.getString(mCursor.getColumnIndex("hair_color"))));
                    spinnerBody.setSelection(getIndex(spinnerBody, mCursor.getString(mCursor.getColumnIndex("body_type"))));
                }
                while (mCursor.moveToNext());
            }

            btnSave.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.INVISIBLE);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        }

    /**
     * Sends the current static fields to the server. Nothing is stored locally until the reply
     * arrives, and the request runs asynchronously, so this method returns at once.
     */
    private void saveButtonClicked() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://app.example/profileuser.php",
                    new Response.Listener<String>() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onResponse(String response) {
                            Log.w("Fragment Bio", response);
                            try {
                                // The reply must be a JSON object whose "result" holds an integer
                                // as text. Only 1 counts as success, other values are ignored
                                // silently, and malformed JSON is only printed.
                                jObj = new JSONObject(response);
                                int success = Integer.parseInt(jObj.getString("result"));
                                if (success == 1) {
                                    // The context check covers a fragment detached before the
                                    // reply arrives; the local write and redraw still run.
                                    if (getContext() != null) Toast.makeText(getContext(), R.string.txtInformationSaved, Toast.LENGTH_LONG).show();
                                    insertIntoProfile(gender, height, eyecolor, haircolor, body, user_id);
                                    // Re-reading from SQLite switches back to display mode with
                                    // the values just saved.
                                    getDataFromSQL(user_id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Without an attached activity there is no context for the strings or
                            // the toast, so the error is dropped.
                            if (getActivity() == null) return;
                            NetworkResponse networkResponse = error.networkResponse;
                            String errorMessage = getActivity().getString(R.string.txtUnknownerror);
                            if (networkResponse == null) {
                                // Classes are compared exactly, so subclasses of these errors fall
                                // through to the generic message. A timeout also keeps that same
                                // generic message.
                                if (error.getClass().equals(TimeoutError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                } else if (error.getClass().equals(NoConnectionError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else {
                                try {
                                    // Status codes other than 404, 401, 400 and 500 keep the
                                    // generic message.
                                    if (networkResponse.statusCode == 404) {
                                        errorMessage = getActivity().getString(R.string.txtResourcenotfound);
                                    } else if (networkResponse.statusCode == 401) {
                                        errorMessage = getActivity().getString(R.string.txtFailedtoLogin);
                                    } else if (networkResponse.statusCode == 400) {
                                        errorMessage = getActivity().getString(R.string.txtCheckyourinputs);
                                    } else if (networkResponse.statusCode == 500) {
                                        errorMessage = getActivity().getString(R.string.txtSomethingisgettingwrong);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            Log.i("Error", errorMessage);
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }){
                // Volley calls this when it builds the request body, so the values reflect the
                // static fields at that moment.
                @Override
                protected Map<String, String> getParams() {
                    Map<String,String> params = new HashMap<String, String>();
                    // "func" selects the server action and "key" carries the user id read from
                    // preferences.
                    params.put("func", "savebio");
                    params.put("key", user_id);
                    params.put("gender", gender);
                    params.put("height", height);
                    params.put("eyecolor", eyecolor);
                    params.put("haircolor", haircolor);
                    params.put("body", body);
                    return params;
                }
            };
            // The shared queue singleton runs the request off the main thread, and Volley delivers
            // both callbacks back on the main thread.
            VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Display mode: labels and edit button become visible, while spinners and save button are
     * hidden but still laid out, since INVISIBLE keeps their space.
     */
    private void showTextView() {
        tvGender.setVisibility(View.VISIBLE);
        tvHeight.setVisibility(View.VISIBLE);
        tvEyeColor.setVisibility(View.VISIBLE);
        tvHairColor.setVisibility(View.VISIBLE);
        tvBody.setVisibility(View.VISIBLE);
        btnEdit.setVisibility(View.VISIBLE);

        btnSave.setVisibility(View.INVISIBLE);

        spinnerGender.setVisibility(View.INVISIBLE);
        spinnerHeight.setVisibility(View.INVISIBLE);
        spinnerEyeColor.setVisibility(View.INVISIBLE);
        spinnerHairColor.setVisibility(View.INVISIBLE);
        spinnerBody.setVisibility(View.INVISIBLE);
    }

    /**
     * Only turns the editing controls on. Unlike editButtonClicked, it neither hides the labels
     * nor preselects anything.
     */
    private void showEditText() {
        spinnerGender.setVisibility(View.VISIBLE);
        spinnerHeight.setVisibility(View.VISIBLE);
        spinnerEyeColor.setVisibility(View.VISIBLE);
        spinnerHairColor.setVisibility(View.VISIBLE);
        spinnerBody.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.VISIBLE);
    }
}
