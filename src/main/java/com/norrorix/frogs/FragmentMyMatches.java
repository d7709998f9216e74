/*
 * Shows one candidate's picture at a time with like and pass buttons, and a two-tab pager for
 * other lists. When the view is created it reads the stored key, checks location, wires the
 * buttons, and starts two POST requests. One request stores new profile choices in the local
 * database and then calls loadImage, which turns those rows into the image URL list the buttons
 * walk through. The other request stores new matches. A like records the id through the database.
 * When the fragment is destroyed, sendChoicesToserver uploads the recorded ids three at a time
 * through sendToServer.
 */
package com.norrorix.frogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyMatches extends Fragment {

    /**
     * Reassigned in onCreateView: first to the "myPrefFile" store to read the key, then to the
     * "pageNo" store, which is the one the profile-choices response later writes to.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    private TrackGPSService trackGPS;
    private double longitude;
    private double latitude;
    private ImageButton btnDislike;
    private ImageButton btnLike;
    private ImageView imageview;
    /**
     * Static, so every instance shares it; it is set in onCreateView and sent as the "key" field
     * of every request built here.
     */
    private static String key;
    DatabaseOperations database;
    /**
     * Image URLs built by loadImage from profile-choice rows; both button handlers index it with
     * currentClickCount and parse the user id back out of each entry.
     */
    private ArrayList<String> matchList;
    /**
     * Page sent with the profile-choices request; it goes up by one when a response holds 500 or
     * more entries, and is kept in preferences as a string.
     */
    int pageIndex = 0;
    /**
     * Shared by both response handlers, so whichever response arrives last holds the parsed
     * object.
     */
    private JSONObject jObj = null;
    private TextView tvNoUserFound;
    /**
     * Id of the candidate the last button press acted on, taken from the URL in matchList.
     */
    private String user_id;
    /**
     * Cycles 1, 2, 3, 1; the like and pass handlers share it, so presses on either button advance
     * the same cycle.
     */
    private int clickCount = 1;
    /**
     * Index in matchList of the candidate on screen; it starts at 0 because loadImage shows
     * matchList.get(0) first.
     */
    private int currentClickCount = 0;

    public FragmentMyMatches() {
    }

    /**
     * The response is a JSON object whose entries sit under the keys "0", "1", and so on. Each
     * entry is stored unless isExistMyMatch already finds its user_id. Any exception, such as a
     * missing key or field, ends the loop, and entries stored before it stay stored.
     */
    private void addMatchesInSQL(String result)
    {
        try {
            jObj = new JSONObject(result);
            for (int i = 0; i < jObj.length(); i++) {
                JSONObject jsonObject = jObj.getJSONObject(String.valueOf(i));
                if(!(database.isExistMyMatch(database, jsonObject.getString("user_id"))))
                {
                    database.putInformationMatches(database, jsonObject.getString("user_id")
                            , jsonObject.getString("first_name"), jsonObject.getString("dob"),
                            jsonObject.getString("country"), jsonObject.getString("ematch"),
                            jsonObject.getString("fmatch"), jsonObject.getString("shmatch"), jsonObject.getString("mmatch"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thread only builds and enqueues the request; the queue does the network work. The reply
     * goes to addMatchesInSQL.
     */
    private void getMatches()
    {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                String URL = "https://matches.example/mymatch.php";
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        Log.w("Get Matches", response);
                        addMatchesInSQL(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // getActivity() returns null once the fragment is detached: a late error
                        // response then has no screen to report to.
                        if (getActivity() == null) return;
                        // Default text, used when no branch below applies.
                        NetworkResponse networkResponse = error.networkResponse; String toastContent = getActivity().getString(R.string.txtUnknownerror);
                        // A null networkResponse means no HTTP reply arrived, and the error class
                        // picks the text. Otherwise the status code picks it, and codes other than
                        // 404, 401, 400 and 500 keep the default.
                        if (networkResponse == null) {
                            // getClass().equals matches the exact class only, so subclasses of
                            // these errors keep the default text.
                            if (error.getClass().equals(TimeoutError.class)) {
                                toastContent = getActivity().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(com.android.volley.NoConnectionError.class)) {
                                toastContent = getActivity().getString(R.string.txtFailedtoconnectserver);
                            }
                        } else {
                            try {
                                if (networkResponse.statusCode == 404) {
                                    toastContent = getActivity().getString(R.string.txtResourcenotfound);
                                } else if (networkResponse.statusCode == 401) {
                                    toastContent = getActivity().getString(R.string.txtFailedtoLogin);
                                } else if (networkResponse.statusCode == 400) {
                                    toastContent = getActivity().getString(R.string.txtCheckyourinputs);
                                } else if (networkResponse.statusCode == 500) {
                                    toastContent = getActivity().getString(R.string.txtSomethingisgettingwrong);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.w("Error", toastContent);
                        Toast.makeText(getActivity(), toastContent, Toast.LENGTH_LONG).show();
                        error.printStackTrace(); }
                }) {
                    // Sent as form fields of the POST body.
                    @Override
                    protected Map<String, String> getParams ()
                    {
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "getmatches");
                        params.put("key", key);
                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
            }
        });
        thread.start();
    }

    /**
     * Same request pattern as getMatches, with func "getprofilechoices" and the given page number
     * as an extra field.
     */
    private void getProfileChoices(final int page)
    {
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                String URL = "https://matches.example/mymatch.php";
                StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        Log.w("GetProfileChoices", response);
                        try {
                            jObj = new JSONObject(response);

                            // A response of 500 or more entries moves pageIndex on and saves it.
                            // For example, 500 entries for page 0 store "pageNo" = "1". No further
                            // request is started here.
                            if (jObj.length() >= 500) {
                                pageIndex += 1;
                                preferencesEditor = preferences.edit();
                                preferencesEditor.putString("pageNo", String.valueOf(pageIndex));
                                preferencesEditor.apply();
                            }
                            // New rows are stored with the status "not_added"; ids that
                            // isExistProfileChoice already finds are skipped.
                            for (int i = 0; i < jObj.length(); i++) {
                                JSONObject jsonObject = jObj.getJSONObject(String.valueOf(i));
                                if (!(database.isExistProfileChoice(database, jsonObject.getString("user_id")))) {
                                    database.putProfileChoices(database, jsonObject.getString("user_id")
                                            , jsonObject.getString("first_name"), jsonObject.getString("dob")
                                            , jsonObject.getString("country"), "not_added");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This message comes up when the object has entries but none under the
                            // key "0". An empty object gives length 0, so the loop never runs and
                            // this branch is not reached.
                            if (e.getMessage().equals("No value for 0")) {
                                imageview.setVisibility(View.GONE);
                                tvNoUserFound.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after every successful response, including one that ended in a
                        // JSONException, so the screen is built from whatever rows the database
                        // then holds.
                        loadImage();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A late error for a detached fragment has no screen to report to, as above.
                        if (getActivity() == null) return;
                        NetworkResponse networkResponse = error.networkResponse; String toastContent = null;
                        try {
                            toastContent = getActivity().getString(R.string.txtUnknownerror);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                toastContent = getActivity().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(com.android.volley.NoConnectionError.class)) {
                                toastContent = getActivity().getString(R.string.txtFailedtoconnectserver);
                            }
                        } else {
                            try {
                                if (networkResponse.statusCode == 404) {
                                    toastContent = getActivity().getString(R.string.txtResourcenotfound);
                                } else if (networkResponse.statusCode == 401) {
                                    toastContent = getActivity().getString(R.string.txtFailedtoLogin);
                                } else if (networkResponse.statusCode == 400) {
                                    toastContent = getActivity().getString(R.string.txtCheckyourinputs);
                                } else if (networkResponse.statusCode == 500) {
                                    toastContent = getActivity().getString(R.string.txtSomethingisgettingwrong);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.w("Error", toastContent);
                        Toast.makeText(getActivity(), toastContent, Toast.LENGTH_LONG).show();
                        error.printStackTrace(); }
                }) {
                    @Override
                    protected Map<String, String> getParams ()
                    {
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "getprofilechoices");
                        params.put("key", key);
                        params.put("page", String.valueOf(page));
                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
            }
        });
        thread.start();
    }

    /**
     * Builds matchList from the rows that getAllProfileChoicesForImage returns and shows the first
     * picture. The URLs are appended, not replacing earlier entries.
     */
    private void loadImage()
    {
        Cursor cursor = database.getAllProfileChoicesForImage(database);
        // With no rows, the no-users text replaces the picture and the like button is turned off.
        if(cursor == null || !cursor.moveToFirst())
        {
            imageview.setVisibility(View.GONE);
            tvNoUserFound.setVisibility(View.VISIBLE);
            tvNoUserFound.setText(R.string.txtNoMoreUsersAreAvailable);
            btnLike.setEnabled(false);
            return;
        }
        do {
            // For user id 42 this adds ".../profilepics/42-1.jpg"; the button handlers recover
            // "42" from this exact shape.
            matchList.add("https://storage.example/profilepics/"+ cursor.getString(cursor.getColumnIndex("user_id")) + "-1.jpg");
        } while(cursor.moveToNext());
        // Both caches are skipped, so each picture is fetched fresh; the frog drawable shows while
        // loading and on failure.
        Picasso.with(getContext()).load(matchList.get(0)).placeholder(R.drawable
                .main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
    }

    /**
     * Posts three liked ids with func "insertchoices". Only a successful reply calls removeILike
     * for those three ids. An error is only logged, so those rows stay for a later upload.
     */
    private void sendToServer(final String choice1, final String choice2, final String choice3)
    {
        Log.e("Choices", choice1 + " " + choice2 + " " + choice3);
        String URL = "https://matches.example/mymatch.php";
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response)
            {
                Log.w("ChoiceSentToServer", response);
                database.removeILike(database, choice1, choice2, choice3);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.i("Error", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams ()
            {
                Map<String, String> params = new HashMap<>();
                params.put("func", "insertchoices");
                params.put("key", key);

                params.put("choice1", choice1);
                params.put("choice2", choice2);
                params.put("choice3", choice3);

                return params;
            }
        };
        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View myFragmentView = inflater.inflate(R.layout.fragment_my_matches2, container, false);

        // Shared database helper used by every request handler and both buttons.
        database = DatabaseOperations.getInstance(getContext());

        btnLike = myFragmentView.findViewById(R.id.btnLike);
        btnDislike = myFragmentView.findViewById(R.id.btnDislike);
        imageview = myFragmentView.findViewById(R.id.imgMyMatchesProfile);
        tvNoUserFound = myFragmentView.findViewById(R.id.tvNoUserFound);

        tvNoUserFound.setVisibility(View.GONE);
        imageview.setVisibility(View.VISIBLE);

        preferences = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        // When no key was ever stored, the default text is sent as the key.
        key = preferences.getString("key", "No name defined");
        trackGPS = new TrackGPSService(getActivity());

        // From KitKat on, the GPS helper decides whether location is available; older versions ask
        // FragmentLogin.checkNow. When location is unavailable, the helper's settings alert is
        // shown instead of reading coordinates.
        boolean isgetlocation;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isgetlocation = trackGPS.canGetLocation();
        } else {
            isgetlocation = FragmentLogin.checkNow(getContext());
        }
        if (isgetlocation) {
            longitude = trackGPS.getLongitude();
            latitude = trackGPS.getLatitude();
        } else {
            trackGPS.showSettingsAlert();
        }

        // Two tabs; the adapter gets the tab count, so it builds one page per tab.
        TabLayout tabLayout = myFragmentView.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txtLikesMe));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.txtFrogsMatches));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = myFragmentView.findViewById(R.id.pager);
        final MyMatchesPagerAdapter adapter = new MyMatchesPagerAdapter
                (getChildFragmentManager(), tabLayout.getTabCount(), getContext());
        viewPager.setAdapter(adapter);
        // The two listeners keep both views in step: a swipe selects the matching tab, and a tab
        // tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        btnDislike.setEnabled(true);
        // Pass handler. The number of rows from getAllAddedProfileChoices sets how many more
        // presses are allowed. The handler also stops once currentClickCount has run past
        // matchList.
        btnDislike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                try {
                    Cursor cursor = database.getAllAddedProfileChoices(database);
                    long cnt = cursor.getCount();
                    if(cnt == 0 || currentClickCount >= matchList.size())
                    {
                        imageview.setVisibility(View.GONE);
                        tvNoUserFound.setVisibility(View.VISIBLE);
                        tvNoUserFound.setText(R.string.txtNoMoreUsersAreAvailable);
                        btnDislike.setEnabled(false);
                        return;
                    }
                    // The three cases differ only in how clickCount changes. Worked press from the
                    // start: clickCount 1 and index 0 take user_id from matchList[0], show
                    // matchList[1], then leave clickCount 2 and index 1.
                    switch(clickCount)
                    {
                        case 1:
                            clickCount += 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }

                            // The next candidate is shown, when there is one.
                            if(currentClickCount + 1 < matchList.size()) Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);

                            // A pass marks the candidate as seen ("added"); only a like goes to the
                            // pending list that is sent in groups of three.
                            database.updateProfileChoice(database, user_id);
                            // Moves to the candidate now on screen.
                            currentClickCount += 1;
                            // cnt is the row count taken before this press, so it reaches 0 here
                            // only when one row was left. That case falls through to the no-users
                            // screen below.
                            cnt -= 1;
                            break;

                        case 2:
                            clickCount += 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }

                            if(currentClickCount + 1 < matchList.size()) Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);

                            database.updateProfileChoice(database, user_id);
                            currentClickCount += 1;
                            cnt -= 1;
                            break;

                        case 3:
                            clickCount = 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }

                            if(currentClickCount + 1 < matchList.size()) Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);

                            database.updateProfileChoice(database, user_id);
                            currentClickCount += 1;
                            cnt -= 1;
                            break;
                    }
                    // Rows remain, so the new picture stays on screen.
                    if(cnt != 0)
                        return;
                } catch (Exception e) {
                    // A database or parsing failure leaves the screen unchanged and the counters
                    // as far as they had advanced.
                    e.printStackTrace();
                    return;
                }
                // Reached only when the last counted row was used up. In this path the like button
                // is turned off, while the earlier early return turns off the pass button.
                imageview.setVisibility(View.GONE);
                tvNoUserFound.setVisibility(View.VISIBLE);
                tvNoUserFound.setText(R.string.txtNoMoreUsersAreAvailable);
                btnLike.setEnabled(false);
            }
        });

        btnLike.setEnabled(true);
        // Like handler. It follows the same counting and cycling as the pass handler, but records
        // the candidate through addToILike instead of updateProfileChoice.
        btnLike.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                Cursor cursor;
                try {
                    cursor = database.getAllAddedProfileChoices(database);
                    long cnt = cursor.getCount();
                    if(cnt == 0 || currentClickCount >= matchList.size())
                    {
                        imageview.setVisibility(View.GONE);
                        tvNoUserFound.setVisibility(View.VISIBLE);
                        tvNoUserFound.setText(R.string.txtNoMoreUsersAreAvailable);
                        btnLike.setEnabled(false);
                        return;
                    }
                    switch(clickCount)
                    {
                        case 1:
                            clickCount += 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }
                            // The stored ids are later read by sendChoicesToserver through
                            // getAllILikeUserID and removed only after the server accepts them.
                            database.addToILike(database, user_id);
                            // The next candidate is shown, when there is one.
                            if(currentClickCount + 1 < matchList.size()) {
                                Log.w("Matchlist choice 1", user_id);
                                Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
                            }
                            currentClickCount += 1;
                            cnt -= 1;
                            break;

                        case 2:
                            clickCount += 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }
                            database.addToILike(database, user_id);
                            if(currentClickCount + 1 < matchList.size()) {
                                Log.w("Matchlist choice 2", user_id);
                                Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
                            }
                            currentClickCount += 1;
                            cnt -= 1;
                            break;

                        case 3:
                            clickCount = 1;

                            if(matchList.get(currentClickCount) != null)
                            {
                                String[] loadUrl = matchList.get(currentClickCount).split("/");
                                String s[] = loadUrl[4].split("-");
                                user_id = s[0];
                            }
                            database.addToILike(database, user_id);
                            if(currentClickCount + 1 < matchList.size()) {
                                Log.w("Matchlist choice 3", user_id);
                                Picasso.with(getContext()).load(matchList.get(currentClickCount + 1)).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(imageview);
                            }
                            currentClickCount += 1;
                            cnt -= 1;
                            break;
                    }
                    // As in the pass handler, a zero cnt after the decrement means the last
                    // counted row was just used.
                    if(cnt != 0)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                imageview.setVisibility(View.GONE);
                tvNoUserFound.setVisibility(View.VISIBLE);
                tvNoUserFound.setText(R.string.txtNoMoreUsersAreAvailable);
                btnLike.setEnabled(false);
            }
        });

        // Created before the request starts, because the response handler's loadImage appends to
        // it. Both handlers read it when pressed.
        matchList = new ArrayList<>();
        // From here on, preferences points to the "pageNo" store, which the profile-choices
        // response writes to.
        preferences = getActivity().getSharedPreferences("pageNo", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // pageIndex is 0 for a new instance, so each new view first records page 0.
        preferencesEditor.putString("pageNo", String.valueOf(pageIndex));
        preferencesEditor.apply();
        // The two requests are independent and may finish in either order; only the
        // profile-choices reply affects the picture.
        getProfileChoices(pageIndex);
        getMatches();
        return myFragmentView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Uses the thread-pool executor, so the upload does not wait behind other AsyncTasks on
        // the default serial executor.
        new sendChoicesToserver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Collects every id from getAllILikeUserID and passes them to sendToServer in groups of three.
     * Each group's rows are removed only when its request succeeds.
     */
    public class sendChoicesToserver extends AsyncTask<Void, Void, Void>
    {
        ArrayList<String> pendingUserIds;

        @Override
        protected Void doInBackground(Void... params)
        {
            // Logs every row; moveToFirst below starts reading from the first row whatever
            // position the dump left.
            Cursor cursor = database.getAllILikeUserID(database);
            Log.e("CursorILike", DatabaseUtils.dumpCursorToString(cursor));
            if(cursor == null || !cursor.moveToFirst())
                return null;

            pendingUserIds = new ArrayList<>();
            do
            {
                String item = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                pendingUserIds.add(item);
            } while (cursor.moveToNext());

            // Example with 7 ids: the first group sends ids 0 to 2 and leaves 4, the next sends
            // three more and leaves 1, and the loop ends with that id kept in storage. With 2 ids,
            // get(2) throws, the exception is caught, the size stays 2, and nothing is sent.
            if(pendingUserIds != null)
            {
                // Send the liked ids in groups of three
                do {
                    try
                    {
                        // sendToServer only enqueues the request; the three ids are dropped from
                        // this local list at once, whatever the reply.
                        sendToServer(pendingUserIds.get(0), pendingUserIds.get(1), pendingUserIds.get(2));
                        pendingUserIds.remove(0);
                        pendingUserIds.remove(0);
                        pendingUserIds.remove(0);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                } while(pendingUserIds.size() >= 3);
            }
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the location helper that onCreateView created for this view.
        trackGPS.stopUsingGPS();
    }
}
