/*
 * Shows and edits one user's question-and-answer profile in two modes: a read-only mode with one
 * label per answer, and an edit mode with a text box or spinner per answer. The two modes are
 * toggled by hiding one set of views and showing the other. onCreateView binds the views, reads
 * the user id from shared preferences, fills the labels from the local database row, and wires the
 * buttons and spinner listeners. The spinner listeners keep the current choices in static fields,
 * and every instance of the class shares these fields. The save path reads those fields plus the
 * three text boxes and posts them to the server. Only after a reply whose result is 1 does it
 * write them to the local row and redisplay the labels.
 */
package com.norrorix.frogs;

import android.content.Context;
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

public class FragmentQA extends Fragment
{
    /**
     * Obtained in onCreateView through DatabaseOperations.getInstance. Every read and the
     * post-save update go through this object, which is passed back into its own methods as their
     * first argument.
     */
    DatabaseOperations database;

    /**
     * Free-text inputs for the headline, ambition and perfect-date answers. These are typed rather
     * than picked, so saveButtonClicked reads them directly instead of relying on listener-updated
     * fields.
     */
    private EditText edtHeadline,  edtAmbitious, edtFirstDate;
    /**
     * Read-only labels for text mode. getDataFromSQL sets each one to a localized label, then " :
     * ", then the stored answer or "-".
     */
    private TextView tvHeadline, tvSmoke, tvDrugs, tvDrive, tvDrink, tvCar, tvWantChild, tvPets, tvOtherLanguage,
            tvIncome, tvAmbitious, tvFirstDate, tvSeeking, tvDateASmoker, tvDateNonDriver, tvDateExtraWeight, tvEdu, tvDateEducation,
            tvDateIncome, tvDateAParent, tvLongestRelation, tvSexuality;
    //spinner
    private Spinner spinnerSmoke, spinnerDrugs, spinnerDrive, spinnerDrink, spinnerCar, spinnerWantChild, spinnerPets,
            spinnerOtherLang, spinnerIncome, spinnerSeeking, spinnerDateSmoker, spinnerDateNonDriver, spinnerDateExtraWeight, spinnerDateParent,
            spinnerEducation, spinnerDateEducation, spinnerDateIncome, spinnerLongestRelation, spinnerSexuality;
    /**
     * btnEdit is visible only in text mode and btnSave only in edit mode. showEditText and
     * showTextView swap them together with the answer views.
     */
    private Button btnEdit, btnSave;

    //string
    private static String smoke, drugs, drive, drink, car, wantchild, pets, otherlang, income, amb, first_date, seeking, dsmoker, dnondriv, dextraw, edu,
            dedu, dincome, dparent, longestre, sexuality, headline, user_id;
    /**
     * Holds the last parsed save reply. It is static and written only in onResponse, so it is
     * shared across instances and replaced by each reply.
     */
    private static JSONObject jObj;

    /**
     * Switches to edit mode and preloads the inputs from the stored row for user_id, so the user
     * edits the current answers instead of a blank form. Each spinner is positioned with getIndex,
     * so a stored value that matches none of a spinner's items falls back to position 0. An
     * exception, for example an unknown column name, is printed and stops the remaining fields
     * from loading, while fields already set keep their new values.
     */
    private void editButtonClicked(){
        try {
            // The views are swapped before the query, so edit mode appears even when no row is
            // found, and the inputs then keep whatever they already held.
            showEditText();

            Cursor c = database.getALLInformationProfile(database,user_id);
            // Only the first row is read. A null or empty cursor skips loading entirely.
            if(c!=null && c.moveToFirst())
            {
                Log.w("ProfileSelf", c.getString(c.getColumnIndex("user_name")));
                // The headline is copied as stored, so a saved placeholder "-" appears as literal
                // text in the box. Ambition and perfect-date below filter placeholders out
                // instead.
                edtHeadline.setText(c.getString(c.getColumnIndex("headline")));

                // Changing a spinner's selection reaches the item-selected listeners registered in
                // onCreateView. That is how the loaded answers get into the static fields that
                // saveButtonClicked sends.
                spinnerSmoke.setSelection(getIndex(spinnerSmoke,c.getString(c.getColumnIndex("do_u_smoke"))));
                spinnerDrugs.setSelection(getIndex(spinnerDrugs,c.getString(c.getColumnIndex("do_drugs"))));
                spinnerDrive.setSelection(getIndex(spinnerDrive,c.getString(c.getColumnIndex("do_u_drive"))));
                spinnerDrink.setSelection(getIndex(spinnerDrink,c.getString(c.getColumnIndex("do_u_drink"))));

                spinnerCar.setSelection(getIndex(spinnerCar,c.getString(c.getColumnIndex("own_car"))));
                spinnerWantChild.setSelection(getIndex(spinnerWantChild,c.getString(c.getColumnIndex("want_children"))));
                spinnerPets.setSelection(getIndex(spinnerPets,c.getString(c.getColumnIndex("have_pets"))));
                spinnerOtherLang.setSelection(getIndex(spinnerOtherLang,c.getString(c.getColumnIndex("second_language"))));
                spinnerIncome.setSelection(getIndex(spinnerIncome,c.getString(c.getColumnIndex("income_level"))));

                // A stored "null" in any letter case, or the placeholder "-", leaves the box
                // untouched instead of showing the placeholder. For example "NULL" lowercases to
                // "null" and is skipped, while "Travel" is copied in.
                if (!c.getString(c.getColumnIndex("ambition")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("ambition")).equals("-"))
                    edtAmbitious.setText(c.getString(c.getColumnIndex("ambition")));
                if (!c.getString(c.getColumnIndex("first_date")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("first_date")).equals("-"))
                    edtFirstDate.setText(c.getString(c.getColumnIndex("first_date")));

                spinnerSeeking.setSelection(getIndex(spinnerSeeking,c.getString(c.getColumnIndex("seeking"))));
                spinnerDateSmoker.setSelection(getIndex(spinnerDateSmoker,c.getString(c.getColumnIndex("date_a_smoker"))));
                spinnerDateNonDriver.setSelection(getIndex(spinnerDateNonDriver,c.getString(c.getColumnIndex("date_none_driver"))));
                spinnerDateExtraWeight.setSelection(getIndex(spinnerDateExtraWeight,c.getString(c.getColumnIndex("date_someone_extrapounds"))));
                spinnerEducation.setSelection(getIndex(spinnerEducation,c.getString(c.getColumnIndex("education"))));
                spinnerDateEducation.setSelection(getIndex(spinnerDateEducation,c.getString(c.getColumnIndex("date_education_level"))));
                spinnerDateIncome.setSelection(getIndex(spinnerDateIncome,c.getString(c.getColumnIndex("date_income_level"))));
                spinnerDateParent.setSelection(getIndex(spinnerDateParent,c.getString(c.getColumnIndex("date_a_parent"))));
                spinnerLongestRelation.setSelection(getIndex(spinnerLongestRelation,c.getString(c.getColumnIndex("longest_relationship"))));
                spinnerSexuality.setSelection(getIndex(spinnerSexuality,c.getString(c.getColumnIndex("sexuality"))));

                // Has no effect on what is shown, since only the first row is used.
                c.moveToNext();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Shows the stored profile for the given id in text mode, or edit mode when there is no row.
     * Every field is filled from a single row.
     */
    private void getDataFromSQL(String userId) {

        // The returned handle is not kept. The existence check and the query below go through the
        // helper's own methods.
        database.getReadableDatabase();

        try {
            // With no stored row the user goes straight to edit mode, so a new profile starts as a
            // form rather than a page of dashes.
            if(database.isProfileUserExist(database, userId)){

                // Text mode is chosen before the query runs. If the cursor is empty or the query
                // throws, the labels become visible with whatever text they held before.
                showTextView();

                // Reads with the id passed in, while editButtonClicked reads with the user_id
                // field.
                Cursor c = database.getALLInformationProfile(database, userId);

                // Reads only the first row. The closing moveToNext does not change anything that
                // is shown.
                if(c!=null && c.moveToFirst())
                {
                    // Every label below follows the same rule: show the column text after the
                    // label and " : ", unless it is "null" in any case or exactly "-". Both of
                    // those display as "-". For example, headline "Hello" gives "<headline label>
                    // : Hello" and "Null" gives "<headline label> : -". An empty string matches
                    // neither check and shows as "<headline label> : " with nothing after it.
                    if(!c.getString(c.getColumnIndex("headline")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("headline")).equals("-"))
                        tvHeadline.setText(getResources().getString(R.string.txtHeadline) + " : " + c.getString(c.getColumnIndex("headline")));
                    else
                        tvHeadline.setText(getResources().getString(R.string.txtHeadline) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("do_u_smoke")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("do_u_smoke")).equals("-"))
                        tvSmoke.setText(getResources().getString(R.string.txtSmoke) + " : " + c.getString(c.getColumnIndex("do_u_smoke")));
                    else
                        tvSmoke.setText(getResources().getString(R.string.txtSmoke) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("do_drugs")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("do_drugs")).equals("-"))
                        tvDrugs.setText(getResources().getString(R.string.txtDrugs) + " : " + c.getString(c.getColumnIndex("do_drugs")));
                    else
                        tvDrugs.setText(getResources().getString(R.string.txtDrugs) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("do_u_drive")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("do_u_drive")).equals("-"))
                        tvDrive.setText(getResources().getString(R.string.txtDrive) + " : " + c.getString(c.getColumnIndex("do_u_drive")));
                    else
                        tvDrive.setText(getResources().getString(R.string.txtDrive) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("do_u_drink")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("do_u_drink")).equals("-"))
                        tvDrink.setText(getResources().getString(R.string.txtDrink) + " : " + c.getString(c.getColumnIndex("do_u_drink")));
                    else
                        tvDrink.setText(getResources().getString(R.string.txtDrink) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("own_car")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("own_car")).equals("-"))
                        tvCar.setText(getResources().getString(R.string.txtCar) + " : " + c.getString(c.getColumnIndex("own_car")));
                    else
                        tvCar.setText(getResources().getString(R.string.txtCar) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("want_children")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("want_children")).equals("-"))
                        tvWantChild.setText(getResources().getString(R.string.txtWantChild) + " : " + c.getString(c.getColumnIndex("want_children")));
                    else
                        tvWantChild.setText(getResources().getString(R.string.txtWantChild) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("have_pets")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("have_pets")).equals("-"))
                        tvPets.setText(getResources().getString(R.string.txtPets) + " : " + c.getString(c.getColumnIndex("have_pets")));
                    else
                        tvPets.setText(getResources().getString(R.string.txtPets) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("second_language")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("second_language")).equals("-"))
                        tvOtherLanguage.setText(getResources().getString(R.string.txtOtherLang) + " : " + c.getString(c.getColumnIndex("second_language")));
                    else
                        tvOtherLanguage.setText(getResources().getString(R.string.txtOtherLang) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("income_level")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("income_level")).equals("-"))
                        tvIncome.setText(getResources().getString(R.string.txtIncome) + " : " + c.getString(c.getColumnIndex("income_level")));
                    else
                        tvIncome.setText(getResources().getString(R.string.txtIncome) + " : " + "-");

                    // Ambition and perfect-date use the same placeholder check as
                    // editButtonClicked, so both paths agree on which stored values count as no
                    // answer.
                    if(!c.getString(c.getColumnIndex("ambition")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("ambition")).equals("-"))
                        tvAmbitious.setText(getResources().getString(R.string.txtAmbition) + " : " + c.getString(c.getColumnIndex("ambition")));
                    else
                        tvAmbitious.setText(getResources().getString(R.string.txtAmbition) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("first_date")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("first_date")).equals("-"))
                        tvFirstDate.setText(getResources().getString(R.string.txtWhatsYourPerfectDate) + " : " + c.getString(c.getColumnIndex("first_date")));
                    else
                        tvFirstDate.setText(getResources().getString(R.string.txtWhatsYourPerfectDate) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("seeking")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("seeking")).equals("-"))
                        tvSeeking.setText(getResources().getString(R.string.txtSeeking) + " : " + c.getString(c.getColumnIndex("seeking")));
                    else
                        tvSeeking.setText(getResources().getString(R.string.txtSeeking) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_a_smoker")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_a_smoker")).equals("-"))
                        tvDateASmoker.setText(getResources().getString(R.string.txtDateASmokee) + " : " + c.getString(c.getColumnIndex("date_a_smoker")));
                    else
                        tvDateASmoker.setText(getResources().getString(R.string.txtDateASmokee) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_none_driver")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_none_driver")).equals("-"))
                        tvDateNonDriver.setText(getResources().getString(R.string.txtDateANonDriver) + " : " + c.getString(c.getColumnIndex("date_none_driver")));
                    else
                        tvDateNonDriver.setText(getResources().getString(R.string.txtDateANonDriver) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_someone_extrapounds")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_someone_extrapounds")).equals("-"))
                        tvDateExtraWeight.setText(getResources().getString(R.string.txtDateExtraWeightPerson) + " : " + c.getString(c.getColumnIndex("date_someone_extrapounds")));
                    else
                        tvDateExtraWeight.setText(getResources().getString(R.string.txtDateExtraWeightPerson) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("education")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("education")).equals("-"))
                        tvEdu.setText(getResources().getString(R.string.txtEducation) + " : " + c.getString(c.getColumnIndex("education")));
                    else
                        tvEdu.setText(getResources().getString(R.string.txtEducation) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_education_level")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_education_level")).equals("-"))
                        tvDateEducation.setText(getResources().getString(R.string.txtDateEdu) + " : " + c.getString(c.getColumnIndex("date_education_level")));
                    else
                        tvDateEducation.setText(getResources().getString(R.string.txtDateEdu) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_income_level")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_income_level")).equals("-"))
                        tvDateIncome.setText(getResources().getString(R.string.txtDateIncome) + " : " + c.getString(c.getColumnIndex("date_income_level")));
                    else
                        tvDateIncome.setText(getResources().getString(R.string.txtDateIncome) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("date_a_parent")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("date_a_parent")).equals("-"))
                        tvDateAParent.setText(getResources().getString(R.string.txtDateAParent) + " : " + c.getString(c.getColumnIndex("date_a_parent")));
                    else
                        tvDateAParent.setText(getResources().getString(R.string.txtDateAParent) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("longest_relationship")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("longest_relationship")).equals("-"))
                        tvLongestRelation.setText(getResources().getString(R.string.txtLongestRelation) + " : " + c.getString(c.getColumnIndex("longest_relationship")));
                    else
                        tvLongestRelation.setText(getResources().getString(R.string.txtLongestRelation) + " : " + "-");

                    if(!c.getString(c.getColumnIndex("sexuality")).toLowerCase().equals("null") && !c.getString(c.getColumnIndex("sexuality")).equals("-"))
                        tvSexuality.setText(getResources().getString(R.string.txtSexuality) + " : " + c.getString(c.getColumnIndex("sexuality")));
                    else
                        tvSexuality.setText(getResources().getString(R.string.txtSexuality) + " : " + "-");


                    c.moveToNext();
                }

            } else {
                // Edit mode without preloading. editButtonClicked is not called, so the spinners
                // stay at their current positions and the boxes stay as they are.
                showEditText();
            }


        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
    /**
     * Scans positions 0 to getCount()-1 for the first item whose text equals myString ignoring
     * case, and returns 0 when nothing matches. The listeners treat position 0 as no answer,
     * except for seeking. For example, with items ["Select", "Yes", "No"], "yes" returns 1 and
     * "Maybe" returns 0. A null myString never matches because equalsIgnoreCase(null) is false,
     * and an empty spinner returns 0 without looping.
     */
    private int getIndex(Spinner spinner, String myString){

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                // Stops at the first match, so two items with the same text resolve to the earlier
                // position.
                break;
            }
        }
        return index;
    }
    /**
     * Collects the answers, posts them as a saveqa request keyed by userId and, on a successful
     * reply, mirrors them into the local row and returns to text mode. The method returns as soon
     * as the request is queued, and all later work happens in the Volley callbacks. The screen
     * therefore stays in edit mode until a reply with result 1 arrives. Spinner answers come from
     * the static fields kept by the item-selected listeners, not from the spinners themselves.
     */
    private void saveButtonClicked(final String userId)
    {
        try{
            if (!edtHeadline.getText().equals(""))
                headline = edtHeadline.getText().toString();
            if(!edtAmbitious.getText().equals(""))
                amb = edtAmbitious.getText().toString();
            if(!edtFirstDate.getText().equals(""))
                first_date = edtFirstDate.getText().toString();

            // Empty text answers become "-", the placeholder that both display paths treat as no
            // answer. The server and the local row therefore store "-" for an empty box.
            if(headline.equals(""))
                headline = "-";
            if(amb.equals(""))
                amb = "-";
            if(first_date.equals(""))
                first_date = "-";

            // The request is a POST, and the parameters from getParams
            // are sent as the form body.
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    "https://app-server.example/profileuser.php",

                    new Response.Listener<String>() {
                        // Runs when the server replies with a success status. Whether the save
                        // counts as accepted depends only on the result value in the body.
                        @Override
                        public void onResponse(String response) {
                            Log.w("Fragment QA",response);

                            try {
                                // The reply must be a JSON object whose "result" value parses as
                                // an integer. Both "1" and 1 work, because getString turns numbers
                                // into text. Non-JSON text or a missing key raises JSONException,
                                // which is only printed.
                                jObj = new JSONObject(response);
                                int iresult = Integer.parseInt(jObj.getString("result"));
                                // Any other result, such as 0, leaves the screen in edit mode with
                                // no message to the user.
                                if (iresult == 1)
                                {
                                    // The reply can arrive after the fragment is detached, when
                                    // getContext returns null; the toast is then skipped.
                                    if (getContext() != null) Toast.makeText(getContext(),R.string.txtInformationSaved,Toast.LENGTH_LONG).show();

                                    try {
                                        // The local row is updated only after the server accepts,
                                        // from the same static fields that getParams sent, so both
                                        // copies hold the same answers. A local failure is printed
                                        // and the refresh below still runs.
                                        database.updateQA(database,headline, smoke, drugs, drive, drink, car, wantchild, pets, otherlang, income, amb, first_date,
                                                seeking, dsmoker, dnondriv, dextraw, edu, dedu, dincome, dparent, longestre, sexuality, user_id);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                    // Rereads the row and switches to text mode, so the labels
                                    // show what was just stored.
                                    getDataFromSQL(userId);


                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        // Runs for transport failures and for non-success HTTP statuses. It only
                        // reports the problem; nothing is saved locally.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Once the fragment is detached there is no activity to load strings
                            // from or to host a toast, so the error is dropped.
                            if (getActivity() == null) return;
                            String strerrormsg = getActivity().getString(R.string.txtUnknownerror);

                            // A network response means the server answered with an error status.
                            // 404, 401, 400 and 500 each pick their own message, and any other
                            // code, such as 403, keeps the unknown-error text.
                            NetworkResponse response = error.networkResponse;
                            if (response != null) {
                                try {
                                    if(response.statusCode == 404)
                                        strerrormsg = getActivity().getString(R.string.txtResourcenotfound);
                                    else if(response.statusCode == 401)
                                        strerrormsg = getActivity().getString(R.string.txtFailedtoLogin);
                                    else if(response.statusCode == 400)
                                        strerrormsg = getActivity().getString(R.string.txtCheckyourinputs);
                                    else if(response.statusCode == 500)
                                        strerrormsg = getActivity().getString(R.string.txtSomethingisgettingwrong);

                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                            else
                            {
                                // With no HTTP response, the error type decides the message.
                                // getClass().equals matches only the exact class, so a subclass of
                                // either error keeps the default text. A timeout maps to the same
                                // unknown-error text as the default.
                                if (error.getClass().equals(TimeoutError.class))
                                    strerrormsg = getActivity().getString(R.string.txtUnknownerror);
                                else if (error.getClass().equals(NoConnectionError.class))
                                    strerrormsg = getActivity().getString(R.string.txtFailedtoconnectserver);
                            }
                            Log.i("Error",strerrormsg);
                            Toast.makeText(getActivity(),  strerrormsg, Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }
            ) {
                // Volley calls this when it builds the form body, so the values are read from the
                // static fields at send time, not when saveButtonClicked ran. The keys are the
                // server's names, and several differ from the local column names: ambition goes as
                // amb and the perfect-date answer as perfectd.
                @Override
                protected Map<String,String> getParams(){

                    Map<String,String> params = new HashMap<String, String>();
                    // func selects the server action, and key carries the user id that
                    // onCreateView read from shared preferences.
                    params.put("func","saveqa");
                    params.put("key",userId);
                    params.put("headline",headline);
                    params.put("smoke",smoke);
                    params.put("drugs",drugs);
                    params.put("drive",drive);
                    params.put("drink",drink);
                    params.put("car",car);
                    params.put("wantchild",wantchild);
                    params.put("pets",pets);
                    params.put("otherlang",otherlang);
                    params.put("income",income);
                    params.put("amb",amb);
                    params.put("perfectd",first_date);
                    params.put("seeking",seeking);
                    params.put("dsmoker",dsmoker);
                    params.put("dnondriv",dnondriv);
                    params.put("dextraw",dextraw);
                    params.put("edu",edu);
                    params.put("dedu",dedu);
                    params.put("dincome",dincome);
                    params.put("dparent",dparent);
                    params.put("longestre",longestre);
                    params.put("sexuality",sexuality);

                    return params;
                }
            };

            // Queueing is the last step. If building the request throws, for example when a text
            // field is null, nothing is sent and the exception is only printed.
            VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(postRequest);

        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Switches to edit mode by hiding every label and btnEdit and showing every input and btnSave.
     * INVISIBLE, unlike GONE, keeps each hidden view's space in the layout, so switching modes
     * does not shift the other views.
     */
    private void showEditText(){

        //Textview
        tvHeadline.setVisibility(View.INVISIBLE);
        tvSmoke.setVisibility(View.INVISIBLE);
        tvDrugs.setVisibility(View.INVISIBLE);
        tvDrive.setVisibility(View.INVISIBLE);
        tvDrink.setVisibility(View.INVISIBLE);
        tvCar.setVisibility(View.INVISIBLE);
        tvWantChild.setVisibility(View.INVISIBLE);
        tvPets.setVisibility(View.INVISIBLE);
        tvOtherLanguage.setVisibility(View.INVISIBLE);
        tvIncome.setVisibility(View.INVISIBLE);
        tvAmbitious.setVisibility(View.INVISIBLE);
        tvFirstDate.setVisibility(View.INVISIBLE);
        tvSeeking.setVisibility(View.INVISIBLE);
        tvDateASmoker.setVisibility(View.INVISIBLE);
        tvDateNonDriver.setVisibility(View.INVISIBLE);
        tvDateExtraWeight.setVisibility(View.INVISIBLE);
        tvEdu.setVisibility(View.INVISIBLE);
        tvDateEducation.setVisibility(View.INVISIBLE);
        tvDateIncome.setVisibility(View.INVISIBLE);
        tvDateAParent.setVisibility(View.INVISIBLE);
        tvLongestRelation.setVisibility(View.INVISIBLE);
        tvSexuality.setVisibility(View.INVISIBLE);

        //Button
        btnEdit.setVisibility(View.INVISIBLE);
        btnSave.setVisibility(View.VISIBLE);
        //EditText and spinner
        edtHeadline.setVisibility(View.VISIBLE);
        spinnerSmoke.setVisibility(View.VISIBLE);
        spinnerDrugs.setVisibility(View.VISIBLE);
        spinnerDrive.setVisibility(View.VISIBLE);
        spinnerDrink.setVisibility(View.VISIBLE);
        spinnerCar.setVisibility(View.VISIBLE);
        spinnerWantChild.setVisibility(View.VISIBLE);
        spinnerPets.setVisibility(View.VISIBLE);
        spinnerOtherLang.setVisibility(View.VISIBLE);
        spinnerIncome.setVisibility(View.VISIBLE);
        edtAmbitious.setVisibility(View.VISIBLE);
        edtFirstDate.setVisibility(View.VISIBLE);
        spinnerSeeking.setVisibility(View.VISIBLE);
        spinnerDateSmoker.setVisibility(View.VISIBLE);
        spinnerDateNonDriver.setVisibility(View.VISIBLE);
        spinnerDateExtraWeight.setVisibility(View.VISIBLE);
        spinnerEducation.setVisibility(View.VISIBLE);
        spinnerDateEducation.setVisibility(View.VISIBLE);
        spinnerDateIncome.setVisibility(View.VISIBLE);
        spinnerDateParent.setVisibility(View.VISIBLE);
        spinnerLongestRelation.setVisibility(View.VISIBLE);
        spinnerSexuality.setVisibility(View.VISIBLE);
    }
    /**
     * Exact mirror of showEditText. A view added to one of the two methods needs its opposite
     * state in the other, or it stays visible in both modes.
     */
    private void showTextView(){
        //EditText and spinner
        edtHeadline.setVisibility(View.INVISIBLE);
        spinnerSmoke.setVisibility(View.INVISIBLE);
        spinnerDrugs.setVisibility(View.INVISIBLE);
        spinnerDrive.setVisibility(View.INVISIBLE);
        spinnerDrink.setVisibility(View.INVISIBLE);
        spinnerCar.setVisibility(View.INVISIBLE);
        spinnerWantChild.setVisibility(View.INVISIBLE);
        spinnerPets.setVisibility(View.INVISIBLE);
        spinnerOtherLang.setVisibility(View.INVISIBLE);
        spinnerIncome.setVisibility(View.INVISIBLE);
        edtAmbitious.setVisibility(View.INVISIBLE);
        edtFirstDate.setVisibility(View.INVISIBLE);
        spinnerSeeking.setVisibility(View.INVISIBLE);
        spinnerDateSmoker.setVisibility(View.INVISIBLE);
        spinnerDateNonDriver.setVisibility(View.INVISIBLE);
        spinnerDateExtraWeight.setVisibility(View.INVISIBLE);
        spinnerEducation.setVisibility(View.INVISIBLE);
        spinnerDateEducation.setVisibility(View.INVISIBLE);
        spinnerDateIncome.setVisibility(View.INVISIBLE);
        spinnerDateParent.setVisibility(View.INVISIBLE);
        spinnerLongestRelation.setVisibility(View.INVISIBLE);
        spinnerSexuality.setVisibility(View.INVISIBLE);

        //Textview
        tvHeadline.setVisibility(View.VISIBLE);
        tvSmoke.setVisibility(View.VISIBLE);
        tvDrugs.setVisibility(View.VISIBLE);
        tvDrive.setVisibility(View.VISIBLE);
        tvDrink.setVisibility(View.VISIBLE);
        tvCar.setVisibility(View.VISIBLE);
        tvWantChild.setVisibility(View.VISIBLE);
        tvPets.setVisibility(View.VISIBLE);
        tvOtherLanguage.setVisibility(View.VISIBLE);
        tvIncome.setVisibility(View.VISIBLE);
        tvAmbitious.setVisibility(View.VISIBLE);
        tvFirstDate.setVisibility(View.VISIBLE);
        tvSeeking.setVisibility(View.VISIBLE);
        tvDateASmoker.setVisibility(View.VISIBLE);
        tvDateNonDriver.setVisibility(View.VISIBLE);
        tvDateExtraWeight.setVisibility(View.VISIBLE);
        tvEdu.setVisibility(View.VISIBLE);
        tvDateEducation.setVisibility(View.VISIBLE);
        tvDateIncome.setVisibility(View.VISIBLE);
        tvDateAParent.setVisibility(View.VISIBLE);
        tvLongestRelation.setVisibility(View.VISIBLE);
        tvSexuality.setVisibility(View.VISIBLE);

        //Button
        btnEdit.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.INVISIBLE);

    }
    /**
     * Binds the views, loads the stored profile and wires the listeners, in that order.
     * getDataFromSQL must come after every findViewById, because it sets visibility and text on
     * all of the bound views. The spinner listeners are attached after that first load, so
     * selections reported during layout set each static field from the spinner's current position.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        database = DatabaseOperations.getInstance(getContext());

        // Reads the user id saved under "key" in the private preferences file. When the key is
        // absent, the fallback text is used as the id for both the local lookup and the server
        // request.
        user_id = getActivity().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).getString("key", "No name defined");

        //UI ELEMENTS SPINNER
        edtHeadline = view.findViewById(R.id.edtHeadline);
        spinnerSmoke = view.findViewById(R.id.spinnerSmoke);
        spinnerDrugs = view.findViewById(R.id.spinnerDrugs);
        spinnerDrive = view.findViewById(R.id.spinnerDrive);
        spinnerDrink = view.findViewById(R.id.spinnerDrink);
        spinnerCar = view.findViewById(R.id.spinnerCar);
        spinnerWantChild = view.findViewById(R.id.spinnerWantChild);
        spinnerPets = view.findViewById(R.id.spinnerPets);
        spinnerOtherLang = view.findViewById(R.id.spinnerOtherLang);
        spinnerIncome = view.findViewById(R.id.spinnerIncome);
        edtAmbitious = view.findViewById(R.id.edtAmb);
        edtFirstDate = view.findViewById(R.id.edtFirstDate);
        spinnerSeeking = view.findViewById(R.id.spinnerSeeking);
        spinnerDateSmoker = view.findViewById(R.id.spinnerDateSmoker);
        spinnerDateNonDriver = view.findViewById(R.id.spinnerDateNonDriver);
        spinnerDateExtraWeight = view.findViewById(R.id.spinnerDateExtraWeight);
        spinnerEducation = view.findViewById(R.id.spinnerEducation);
        spinnerDateEducation = view.findViewById(R.id.spinnerDateEducation);
        spinnerDateIncome = view.findViewById(R.id.spinnerDateIncome);
        spinnerDateParent = view.findViewById(R.id.spinnerDateParent);
        spinnerLongestRelation = view.findViewById(R.id.spinnerLongestRelation);
        spinnerSexuality = view.findViewById(R.id.spinnerSexuality);

        //UI ELEMENTS TEXTVIEW
        tvHeadline = view.findViewById(R.id.tvHeadline);
        tvSmoke = view.findViewById(R.id.tvSmoke);
        tvDrugs = view.findViewById(R.id.tvDrugs);
        tvDrive = view.findViewById(R.id.tvDrive);
        tvDrink = view.findViewById(R.id.tvDrink);
        tvCar = view.findViewById(R.id.tvCar);
        tvWantChild = view.findViewById(R.id.tvWantChild);
        tvPets = view.findViewById(R.id.tvPets);
        tvOtherLanguage = view.findViewById(R.id.tvOtherLang);
        tvIncome = view.findViewById(R.id.tvIncome);
        tvAmbitious = view.findViewById(R.id.tvAmb);
        tvFirstDate = view.findViewById(R.id.tvFirstDate);
        tvSeeking = view.findViewById(R.id.tvSeeking);
        tvDateASmoker = view.findViewById(R.id.tvDateSmoker);
        tvDateNonDriver = view.findViewById(R.id.tvDateNonDriver);
        tvDateExtraWeight = view.findViewById(R.id.tvDateExtrsWeight);
        tvEdu = view.findViewById(R.id.tvEducation);
        tvDateEducation = view.findViewById(R.id.tvDateEdu);
        tvDateIncome = view.findViewById(R.id.tvDateIncome);
        tvDateAParent = view.findViewById(R.id.tvDateParent);
        tvLongestRelation = view.findViewById(R.id.tvLongestRelation);
        tvSexuality = view.findViewById(R.id.tvSexuality);

        //Button
        btnEdit = view.findViewById(R.id.btnEdit);
        btnSave = view.findViewById(R.id.btnSave);

          // Chooses the starting mode: text mode with filled labels when a row exists, edit mode
          // otherwise.
          getDataFromSQL(user_id);

        //EVENTS CLICKED
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preloads the inputs before the user edits, so the static fields pick up the
                // stored answers through the spinner listeners.
                editButtonClicked();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the same user_id that getDataFromSQL used, so the refresh after a
                // successful save reads the row that was just updated.
                saveButtonClicked(user_id);

            }
        });
        //ITEM OVERRIDE
        spinnerSmoke.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                // Position 0 is treated as no answer and stored as "". Any other position stores
                // the item text; for a spinner with items ["Select", "Yes", "No"], position 2
                // stores "No". Unlike the three text answers, "" is not turned into "-" on save,
                // so it later shows as "<label> : " with nothing after it.
                if(position==0)
                    smoke = "";
                else
                    smoke = parent.getItemAtPosition(position).toString();

            }

            // When nothing is selected, the static field keeps its previous value, which is then
            // what gets saved.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDrugs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    drugs = "";
                else
                    drugs = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDrive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                // Same position-0 rule as smoke. drive is sent as "drive" and passed to updateQA
                // in the same argument order as the other answers.
                if(position==0)
                    drive = "";
                else
                    drive = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDrink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    drink = "";
                else
                    drink = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerCar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    car = "";
                else
                    car = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerWantChild.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    wantchild = "";
                else
                    wantchild = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerPets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    pets = "";
                else
                    pets = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerSeeking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {
                // Unlike every other spinner, seeking has no position-0 case, so its first item's
                // text is stored and sent as a real answer.
                seeking = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDateSmoker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dsmoker = "";
                else
                    dsmoker = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDateNonDriver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dnondriv = "";
                else
                    dnondriv = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // dparent is the answer that getDataFromSQL later reads back from the date_a_parent
        // column.
        spinnerDateParent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dparent = "";
                else
                    dparent = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDateExtraWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dextraw = "";
                else
                    dextraw = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDateIncome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dincome = "";
                else
                    dincome = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerSexuality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    sexuality = "";
                else
                    sexuality = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // longestre is sent under the key "longestre" and shown back from the longest_relationship
        // column.
        spinnerLongestRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    longestre = "";
                else
                    longestre = parent.getItemAtPosition(position).toString();

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    edu = "";
                else
                    edu = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // otherlang pairs with the second_language column that getDataFromSQL and
        // editButtonClicked read.
        spinnerOtherLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    otherlang = "";
                else
                    otherlang = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerDateEducation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position==0)
                    dedu = "";
                else
                    dedu = parent.getItemAtPosition(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // income feeds both the "income" parameter and updateQA, and is shown back from the
        // income_level column. Position 0 sends an empty string rather than a placeholder.
        spinnerIncome.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, final long id) {

                if(position == 0)
                    income = "";
                else
                    income = parent.getItemAtPosition(position).toString();

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The fields keep references to this view's children until a later onCreateView binds new
        // ones.
        return view;
    }
}
