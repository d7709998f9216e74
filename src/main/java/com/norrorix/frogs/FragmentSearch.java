/*
 * Runs a user search screen: it collects filters (name, age range, body type, gender, distance)
 * and the device location, posts them to a search endpoint with Volley, and shows matches in a
 * grid. Filter values live in static fields that widget listeners and the two search click
 * handlers write, and getData's getParams reads them only when the request is built. The response
 * listener switches between the filter form, a no-users message and the grid, and showData fills
 * the shared static results list. Tapping a grid entry records that user through addSpotted and
 * opens the profile screen with the user's id, while the static backpressed resets the screen to
 * the form.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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

public class FragmentSearch extends Fragment {

    private ProgressBar progressBar;
    /**
     * Loaded from preferences in onCreateView with a default of "No name defined"; it is sent with
     * every request and showData uses it to leave the searching user out of the results.
     */
    private static String key;
    private static String name;
    private static String agefrom;
    private static String ageto;
    private static String gender;
    /**
     * Gender stored for the user, or "null" when none is saved; it picks the opposite gender as
     * the default search gender.
     */
    private static String gen;
    /**
     * Nothing in this class changes religion or horoscope, so both are always sent as "any".
     */
    private static String religion = "any";
    private static String horoscope = "any";
    private static String distance;
    private static String body;

    private ImageButton btnSearch;
    private EditText edtName,edtDistance;
    private Spinner spinnerFrom,spinnerTo,spinnerBody;
    private RadioGroup rgGender;
    TextView searchLabel;
    /**
     * Text forms of the location, set once per onCreateView; when no location could be read they
     * hold "0.0", because the double fields keep their default.
     */
    private static String latt, longi;
    double latitude;
    double longitude;
    /**
     * Static so that the static backpressed can reach them; they point at the views of the most
     * recently created view hierarchy.
     */
    private static TextView txtNoUsersFound;
    private static GridView gv;
    private static SearchGridviewAdapter adapter;
    /**
     * Replaced by an empty list in each onCreateView; showData appends to it, and the grid click
     * handler indexes it by grid position.
     */
    static ArrayList<NearMe> results;
    private static LinearLayout linearLayout;
    private SessionManager session;
    private TrackGPSService trackGPS;

    public FragmentSearch() {
        // Required empty public constructor
    }

    /**
     * Clears the results and brings the filter form back while hiding the message and the grid.
     * results and linearLayout are used without a null check, so onCreateView must have run before
     * this is called.
     */
    public static void backpressed(){
        results.clear();
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
        if(gv != null)gv.invalidate();
        linearLayout.setVisibility(View.VISIBLE);
        txtNoUsersFound.setVisibility(View.GONE);
        gv.setVisibility(View.GONE);
    }

    /**
     * Shows the progress bar, then builds and queues the POST on a new thread. Volley delivers its
     * callbacks on the main thread by default, which is why both listeners can touch views
     * directly.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                StringRequest strReq = new StringRequest(Request.Method.POST, "https://app.example/search.php", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.w("Search result",response);
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // "result" comes back as a string and is parsed to an int; a
                            // non-numeric value throws here and lands in the catch below.
                            int success = Integer.parseInt(obj.getString("result"));
                            switch (success) {
                                case 0:
                                    // Result 0 shows the no-users text with whatever text it
                                    // already has, while 2 also replaces it with the
                                    // try-a-different-search message.
                                    linearLayout.setVisibility(View.GONE);
                                    txtNoUsersFound.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    // The form is made visible here, but showData hides it again
                                    // at once and shows the grid.
                                    linearLayout.setVisibility(View.VISIBLE);
                                    txtNoUsersFound.setVisibility(View.GONE);
                                    showData(response);
                                    break;
                                case 2:
                                    linearLayout.setVisibility(View.GONE);
                                    txtNoUsersFound.setVisibility(View.VISIBLE);
                                    txtNoUsersFound.setText(R.string.txtNoUserFoundTryDifferentSearch);

                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only an exception whose message is exactly this text switches to the
                            // no-users view; any other failure is just printed and leaves the
                            // progress bar hidden and the rest of the views as they were.
                            if (e.getMessage().equals("No value for 0")) {
                                gv.setVisibility(View.GONE);
                                linearLayout.setVisibility(View.GONE);
                                txtNoUsersFound.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // getContext() returns null once the fragment is detached, and every
                        // message below is loaded through it, so a late error is dropped.
                        if (getContext() == null) return;
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        txtNoUsersFound.setVisibility(View.GONE);
                        // networkResponse is null when no HTTP reply arrived. Then the error's
                        // class picks the text: a timeout keeps the unknown-error message and a
                        // lost connection gives the failed-to-connect one.
                        NetworkResponse response = e.networkResponse;
                        String errormsg = getContext().getString(R.string.txtUnknownerror);
                        if (response == null) {
                            if (e.getClass().equals(TimeoutError.class)) {
                                errormsg = getContext().getString(R.string.txtUnknownerror);

                            } else if (e.getClass().equals(NoConnectionError.class)) {
                                errormsg = getContext().getString(R.string.txtFailedtoconnectserver);

                            }

                        } else {
                            try {
                                // Only 404, 401, 400 and 500 get their own messages; any other
                                // status keeps the unknown-error text.
                                if (response.statusCode == 404) {
                                    errormsg = getContext().getString(R.string.txtResourcenotfound);
                                } else if (response.statusCode == 401) {
                                    errormsg = getContext().getString(R.string.txtFailedtoLogin);
                                } else if (response.statusCode == 400) {
                                    errormsg = getContext().getString(R.string.txtCheckyourinputs);
                                } else if (response.statusCode == 500) {

                                    errormsg = getContext().getString(R.string.txtSomethingisgettingwrong);
                                }

                            } catch (Exception je) {
                                je.printStackTrace();
                            }
                        }
                        Log.i("Error", errormsg);
                        Toast.makeText(getContext(), errormsg, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }) {

                    // Volley calls getParams when it builds the request body, so the static fields
                    // are read at send time. For example, empty name and distance boxes send
                    // name=any and des=any, and religion and horoscope are always any.
                    @Override
                    protected Map<String, String> getParams() {
                        // Posting parameters to server
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "search");
                        params.put("key", key);
                        params.put("name", name);
                        params.put("gender", gender);
                        params.put("agefrom", agefrom);
                        params.put("ageto", ageto);
                        params.put("body", body);
                        params.put("lon", longi);
                        params.put("lat", latt);
                        params.put("religion", religion);
                        params.put("horoscope", horoscope);
                        params.put("des", distance);
                        return params;
                    }

                };
                VolleyRequestQueue.getInstance(getContext())
                        .addToRequestQueue(strReq);
            }
        }).start();
    }

    /**
     * Returns the first position whose item text equals myString, ignoring case, and 0 when
     * nothing matches. With the age list below, "25" gives 7, since the list starts at 18.
     */
    private int getIndex(Spinner spinner, String myString) {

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
     * Hides the form and shows the grid, then reads entries stored under the keys "0", "1" and so
     * on, up to and including object.length(). The first missing key throws a JSONException, which
     * is printed and ends the loop; the entries added before it stay in results.
     */
    private void showData(String json) {
        linearLayout.setVisibility(View.GONE);
        gv.setVisibility(View.VISIBLE);
        try {
            JSONObject object = new JSONObject(json);
            for (int i = 0; i <= object.length(); i++) {

                NearMe n = new NearMe();

                JSONObject jobj = object.getJSONObject(String.valueOf(i));
                // Entries whose user_id equals the user's own key are skipped, so a user never
                // appears in their own results.
                if (!jobj.getString("user_id").equals(key)) {
                    // A field whose text is "null" or "-", in any letter case, is stored as "-".
                    if (jobj.getString("user_id").toLowerCase().equals("null") || jobj.getString("user_id").toLowerCase().equals("-")) {
                        n.setUser_id("-");
                    } else {
                        n.setUser_id(jobj.getString("user_id"));
                    }
                    if (jobj.getString("first_name").toLowerCase().equals("null") || jobj.getString("first_name").toLowerCase().equals("-")) {
                        n.setFirstName("-");
                    } else {
                        n.setFirstName(jobj.getString("first_name"));
                    }
                    if (jobj.getString("dob").toLowerCase().equals("null") || jobj.getString("dob").toLowerCase().equals("-")) {
                        n.setDob("-");
                    } else {
                        n.setDob(jobj.getString("dob"));
                    }
                    if (jobj.getString("country").toLowerCase().equals("null") || jobj.getString("country").toLowerCase().equals("-")) {
                        n.setCountry("-");
                    } else {
                        n.setCountry(jobj.getString("country"));
                    }
                    results.add(n);
                    // A new adapter is created and set after each added entry, so the last one set
                    // holds the whole results list.
                    adapter = new SearchGridviewAdapter(getContext(), results);
                    gv.setAdapter(adapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an insertfav request with the user's key and fid. The outcome is only logged: result 0
     * logs a failed insert and 1 a success, and errors are printed.
     */
    public void addSpotted(final String fid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringRequest strReq = new StringRequest(Request.Method.POST, "https://app.example/cfavorate.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Added Spotted",response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                int success = Integer.parseInt(obj.getString("result"));
                                switch (success) {
                                    case 0:
                                        Log.w("Added spotted", "Failed to Insert");
                                        break;
                                    case 1:
                                        Log.w("Added spotted", "Successfull");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError e) {
                            e.printStackTrace();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Posting parameters to server
                            Map<String, String> params = new HashMap<>();
                            params.put("func", "insertfav");
                            params.put("key", key);
                            params.put("favid", fid);
                            return params;
                        }
                    };
                    VolleyRequestQueue.getInstance(getContext())
                            .addToRequestQueue(strReq);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout and binds the views, fills the age spinners, reads the stored key
        // and gender, takes the location, and then attaches the listeners that set the search
        // fields.
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        btnSearch = view.findViewById(R.id.btnSearch);
        edtName = view.findViewById(R.id.user_name);
        edtDistance = view.findViewById(R.id.distance);
        spinnerFrom = view.findViewById(R.id.ageFrom);
        spinnerTo = view.findViewById(R.id.ageTo);
        spinnerBody = view.findViewById(R.id.spinner_body_type);
        rgGender = view.findViewById(R.id.radioGender);
        searchLabel = view.findViewById(R.id.tvSearch);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // A fresh list for each new view, so results from an earlier view are dropped.
        results = new ArrayList<>();

        txtNoUsersFound = view.findViewById(R.id.txtNoUserFound);
        txtNoUsersFound.setVisibility(View.GONE);
        linearLayout = view.findViewById(R.id.linearLayout);
        gv = view.findViewById(R.id.gvSearchResults);

        final List<String> age = new ArrayList<>();
        // Ages 18 to 100 inclusive, 83 entries; both spinners share one adapter, so an age has the
        // same position in each.
        for (int a = 18; a <= 100; a++) {
            age.add(Integer.toString(a));
        }

        SearchSpinnerAdapter dataAdapterAge = new SearchSpinnerAdapter(getContext(), age);
        spinnerFrom.setAdapter(dataAdapterAge);
        spinnerTo.setAdapter(dataAdapterAge);

        /* load user data using preference*/
        SharedPreferences preferences = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        key = preferences.getString("key", "No name defined");//"No name defined" is the default value.
        gen = preferences.getString("gender", "null");

        /*Get Data from Device -> User last past location*/
        trackGPS = new TrackGPSService(getContext());
        // From KitKat on, availability comes from trackGPS; on older versions
        // FragmentLogin.checkNow decides. When it is false the settings alert is shown and the
        // coordinates stay at 0.0.
        boolean cango = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            cango = trackGPS.canGetLocation();
        }else {
            cango = FragmentLogin.checkNow(getContext());
        }

        if(cango)
        {
            longitude = trackGPS.getLongitude();
            latitude = trackGPS.getLatitude();
        }
        else
        {
            trackGPS.showSettingsAlert();
        }

        latt = String.valueOf(latitude);
        longi = String.valueOf(longitude);

        spinnerFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Picking a lower age also moves the upper spinner to the same age. Both spinners
                // share one list, so the index found in spinnerFrom is valid in spinnerTo; picking
                // 30 here sets both to 30.
                agefrom = adapter.getItemAtPosition(position).toString();
                spinnerTo.setSelection(getIndex(spinnerFrom, adapter.getItemAtPosition(position).toString()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                agefrom = "any";
            }
        });

        spinnerTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // The upper bound is kept as picked when it is at least agefrom; otherwise the
                // branch below also pulls the lower spinner down.
                int upperAge = Integer.parseInt(adapter.getItemAtPosition(position).toString());
                if(Integer.parseInt(agefrom) <= upperAge) {
                    ageto = adapter.getItemAtPosition(position).toString();
                }else {
                    // An upper bound below the lower one pulls the lower spinner down to that age.
                    // spinnerFrom's listener then sets spinnerTo to the position it already has, so
                    // no second pass comes and ageto is set here.
                    ageto = adapter.getItemAtPosition(position).toString();
                    spinnerFrom.setSelection(getIndex(spinnerTo, adapter.getItemAtPosition(position).toString()));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                ageto = "any";
            }
        });

        spinnerBody.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Position 0 stands for no preference and is sent as "any"; any other item is sent
                // as its lower-cased text.
                if(position == 0){
                    body = "any";
                }else{
                    body = adapter.getItemAtPosition(position).toString().toLowerCase();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                body = "any";
            }
        });

        //Default gender
        if(gen.equals("null")){
            // With no stored gender the search defaults to male; a stored male, in any letter
            // case, searches for female, and any other stored value searches for male.
            gender = "male";
        }else if(gen.toLowerCase().equals("male")){
            gender = "female";
        }else{
            gender = "male";
        }

        /* Change gender*/
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button sets the gender and shows a toast. The default case, for example the
                // -1 id after the group is cleared, falls back to the same rule used for the
                // default gender above.
                switch(checkedId) {
                    case R.id.genderFemale:
                        // Clearing focus here takes the focus out of the distance box whenever a
                        // gender is picked.
                        edtDistance.clearFocus();
                        gender = "female";
                        Toast.makeText(getContext(), R.string.txtFemaleisSelected, Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.genderMale:
                        edtDistance.clearFocus();
                        gender = "male";
                        Toast.makeText(getContext(), R.string.txtMaleisSelected, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if(gen.equals("null")){
                            gender = "male";
                        }else if(gen.toLowerCase().equals("male")){
                            gender = "female";
                        }else{
                            gender = "male";
                        }
                        break;
                }
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the form behind the progress bar, then fills name and distance. An empty
                // box becomes "any"; otherwise the text is trimmed after the length check, so a
                // box holding only spaces sends an empty string, not "any".
                progressBar.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                if (edtName.getText().length() == 0) {
                    name = "any";
                } else {
                    name = edtName.getText().toString().trim();
                }
                if (edtDistance.getText().length() == 0) {
                    distance = "any";
                } else {
                    distance = edtDistance.getText().toString().trim();
                }
                getData();
            }
        });
        // Tapping the label runs the same steps as the search button.
        searchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
                if (edtName.getText().length() == 0) {
                    name = "any";
                } else {
                    name = edtName.getText().toString().trim();
                }
                if (edtDistance.getText().length() == 0) {
                    distance = "any";
                } else {
                    distance = edtDistance.getText().toString().trim();
                }
                getData();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                // Grid positions match list positions because the adapter is built from this same
                // results list.
                NearMe r = results.get(position);

                Intent intent = new Intent(v.getContext(), FragmentProfile.class);
                intent.putExtra("id", r.getUser_id());
                // The spotted request is queued on its own thread and is not awaited, so the
                // profile opens whether or not it succeeds.
                addSpotted(r.getUser_id());
                startActivity(intent);

            }
        });

        return view;
    }

    /**
     * trackGPS is created in each onCreateView, so location tracking is stopped together with the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        trackGPS.stopUsingGPS();
    }
}
