/*
 * Shows a grid of nearby users fetched from a server, leaving out users whose gender matches the
 * stored one. onCreateView reads the location from TrackGPSService, or shows a settings alert if
 * it can't. It then reads "key" and "gender" from the "myPrefFile" preferences, sets up the grid
 * and its click handler, and calls getData. getData posts func, lon, lat and key through
 * VolleyRequestQueue. On a result of 1, the response goes to showGrid, which fills nearUsers and
 * rebinds the grid. The static lat, lon, key and gender are written in onCreateView and read later
 * by getParams and showGrid.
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
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import java.util.Map;

import org.json.JSONObject;

public class FragmentNearMe extends Fragment {

    /**
     * Backing list for the grid. Click positions index into it.
     */
    ArrayList<NearMe> nearUsers;
    private NearMeGridViewAdapter adapter;
    /**
     * Last parsed response, overwritten both by the response listener and by showGrid.
     */
    private JSONObject jObj = null;
    /**
     * Stays 0.0 when no location is read, so lat and lon are then sent as "0.0".
     */
    double longitude;
    double latitude;
    private static String lat;
    private static String lon;
    private GridView gv;
    private static String key;
    private static String gender;
    private ProgressBar progressBar;
    private TextView txtNoUsersAreAvailable;
    DatabaseOperations databaseOperations;
    private TrackGPSService trackGPS;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_near_me,
                container, false);

        databaseOperations = DatabaseOperations.getInstance(getContext());
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        txtNoUsersAreAvailable = rootView.findViewById(R.id.txtNoUsersAreAvailable);
        txtNoUsersAreAvailable.setVisibility(View.INVISIBLE);

        // Taking Location
        trackGPS = new TrackGPSService(getActivity());

        // On KITKAT and later the tracker decides whether a location can be read. Older versions
        // use FragmentLogin.checkNow instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? trackGPS.canGetLocation()
                : FragmentLogin.checkNow(getContext())) {
            longitude = trackGPS.getLongitude();
            latitude = trackGPS.getLatitude();
        } else {
            // Only an alert is shown here, and the request below still goes out with 0.0
            // coordinates.
            trackGPS.showSettingsAlert();
        }

        lat = String.valueOf(latitude);
        lon = String.valueOf(longitude);

        nearUsers = new ArrayList<>();

        SharedPreferences settings = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        // Missing preferences fall back to the default texts. The key default is then sent to the
        // server as is.
        key = settings.getString("key", "No name defined");
        gender = settings.getString("gender", "No gender defined");

        gv = rootView.findViewById(R.id.grid_view_near_me);
        adapter = new NearMeGridViewAdapter(getActivity(), nearUsers);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the profile with the chosen user's id, which is "-" when the server sent
                // "null".
                NearMe nearMe = nearUsers.get(position);
                Intent intent = new Intent(view.getContext(), FragmentProfile.class);
                intent.putExtra("id", nearMe.getUser_id());
                startActivity(intent);
            }
        });
        // Runs on every view creation, so returning to this fragment fetches the list again.
        getData();
        return rootView;
    }

    private void getData() {

        // Stays visible until the response or error listener hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Initialize a new request using method 1 ( POST ).
        Thread thread = new Thread(new Runnable() {
            public void run() {

                // The request is only built and enqueued on this thread. Volley sends it on its
                // own threads and delivers both listeners on the main thread, which is why they
                // touch views directly.
                StringRequest myRequest = new StringRequest(Request.Method.POST, "https://server.example/nearme.php", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("Near Me", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            jObj = new JSONObject(response);
                            // "result" is parsed as an int. 0 shows the no-users text, 1 fills the
                            // grid, and any other value leaves the grid as it is. A non-numeric
                            // value throws into the catch below.
                            int success = Integer.parseInt(jObj.getString("result"));
                            switch (success) {
                                case 0:
                                    txtNoUsersAreAvailable.setVisibility(View.VISIBLE);
                                    gv.setVisibility(View.INVISIBLE);
                                    break;
                                case 1: {
                                    showGrid(response);
                                }
                                break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // org.json reports a missing key "0" with this exact message, which is
                            // treated as an empty user list.
                            if (e.getMessage().equals("No value for 0")) {
                                gv.setVisibility(View.GONE);
                                txtNoUsersAreAvailable.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // getActivity returns null once the fragment is detached. Returning here
                        // avoids reading resources or showing a toast without an activity.
                        if (getActivity() == null) return;
                        progressBar.setVisibility(View.GONE);
                        // networkResponse is null when no HTTP reply arrived. The error's class
                        // then picks the message, and a timeout keeps the unknown-error text.
                        NetworkResponse response = error.networkResponse;
                        String errorMsg = getActivity().getString(R.string.txtUnknownerror);
                        if (response == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMsg = getActivity().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMsg = getActivity().getString(R.string.txtFailedtoconnectserver);
                            }
                        } else {
                            try {
                                // Only 404, 401, 400 and 500 get their own messages. Other codes
                                // keep the unknown-error text.
                                if (response.statusCode == 404) {
                                    errorMsg = getActivity().getString(R.string.txtResourcenotfound);
                                } else if (response.statusCode == 401) {
                                    errorMsg = getActivity().getString(R.string.txtFailedtoLogin);
                                } else if (response.statusCode == 400) {
                                    errorMsg = getActivity().getString(R.string.txtCheckyourinputs);
                                } else if (response.statusCode == 500) {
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
                        Map<String, String> postParam = new HashMap<>();
                        postParam.put("func", "nearme");
                        postParam.put("lon", lon);
                        postParam.put("lat", lat);
                        postParam.put("key", key);
                        return postParam;
                    }
                };
                VolleyRequestQueue.getInstance(FragmentNearMe.this.getContext()).addToRequestQueue(myRequest);
            }
        });

        thread.start();
    }

    private void showGrid(String response) {
        try {
            jObj = new JSONObject(response);

            // Users are read from keys "0", "1" and so on, in order. A missing numbered key throws
            // a JSONException, which lands in the catch with the users added so far kept.
            for (int i = 0; i <= jObj.length(); i++) {
                JSONObject object = jObj.getJSONObject(String.valueOf(i));
                NearMe nearMe = new NearMe();

                // Users whose gender equals the stored gender, ignoring case, are skipped
                // entirely.
                if (!object.getString("gender").toLowerCase().equals(gender.toLowerCase())) {
                    // The string "null" in any case is shown as "-". The same rule applies to
                    // country and user_id below.
                    if (!object.getString("user_name").toLowerCase().equals("null")) {
                        nearMe.setFirstName(object.getString("user_name"));
                    } else {
                        nearMe.setFirstName("-");
                    }

                    String dob = object.getString("dob");

                    if (!dob.toLowerCase().equals("null")) {
                        // The date of birth is read as year-month-day, so "1990-05-17" gives 1990,
                        // 4 (May, as getAge counts months from 0) and 17; any other shape throws and
                        // ends the loop.
                        String[] final_dob = dob.split("-");
                        int year = Integer.parseInt(final_dob[0]);
                        int month = Integer.parseInt(final_dob[1]) - 1;
                        int day = Integer.parseInt(final_dob[2]);
                        // The age text comes from getAge, given the year, the zero-based month and
                        // the day.
                        nearMe.setDob(databaseOperations.getAge(databaseOperations, year, month, day));
                    } else {
                        nearMe.setDob("-");
                    }

                    if (!object.getString("country").toLowerCase().equals("null")) {
                        nearMe.setCountry(object.getString("country"));
                    } else {
                        nearMe.setCountry("-");
                    }

                    if (!object.getString("user_id").toLowerCase().equals("null")) {
                        nearMe.setUser_id(object.getString("user_id"));
                    } else {
                        nearMe.setUser_id("-");
                    }
                    nearUsers.add(nearMe);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Same empty-list check as in the response listener, since showGrid parses the body
            // again.
            if (e.getMessage().equals("No value for 0")) {
                gv.setVisibility(View.GONE);
                txtNoUsersAreAvailable.setVisibility(View.VISIBLE);
            }
        } finally {
            // Runs whether parsing finished or threw. A non-empty list gets a new adapter, and an
            // empty one hides the grid in favour of the no-users text.
            if (nearUsers.size() != 0) {
                adapter = new NearMeGridViewAdapter(getActivity(), nearUsers);
            } else {
                gv.setVisibility(View.GONE);
                txtNoUsersAreAvailable.setVisibility(View.VISIBLE);
            }
            // The grid is rebound in both cases, so the adapter it shows is always the latest one
            // assigned to the field.
            gv.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tracker created in onCreateView, once the view it served is gone.
        trackGPS.stopUsingGPS();
    }
}
