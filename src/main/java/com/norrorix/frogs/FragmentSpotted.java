/*
 * Shows the user's "spotted" list in a RecyclerView and keeps it in step with a server, using
 * local tables behind two content providers as the store the list is read from. onCreateView reads
 * the user key and gender from shared preferences, sets up the banner ad and the list, starts
 * cursor loader 0 and posts a request for the user's view records. Each record from the server is
 * written to one of two local tables and then completed by a per-user profile request.
 * insertIntoProfile applies that profile through the content providers and restarts the loader.
 * onLoadFinished then rebuilds the model and adapter from the cursor. A delete-all button asks for
 * confirmation, posts a delete request and, on success, clears the local table and reattaches the
 * fragment.
 */
package com.norrorix.frogs;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own loader callback, so cursor rows from ContentProviderSpotted arrive in
 * onLoadFinished on this instance and become HottiesModel records for SpottedRecyclerAdapter.
 */
public class FragmentSpotted extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Static, so the field holds whichever RecyclerView the most recent onCreateView found, shared
     * by every instance of this class.
     */
    public static RecyclerView recyclerView;
    private Button btnDeleteAll;
    private ProgressBar progressBar;
    private String[] mThumbIds;
    /**
     * Backing list for the adapter; onLoadFinished clears it and refills it from the cursor each
     * time the loader delivers.
     */
    private ArrayList<HottiesModel> model;
    /**
     * Holds the last profile JSON parsed by insertIntoProfile.
     */
    private JSONObject parentObject = null;
    private Paint paint = new Paint();
    private ArrayList<String> stringArrayList = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a fresh adapter on every load, so the delete path's notifyDataSetChanged acts on
     * the adapter from the most recent load.
     */
    private SpottedRecyclerAdapter adapter;
    /**
     * The list container and the "no result" panel are always switched as a pair, together with
     * btnDeleteAll: either the list and the button are visible, or only the empty panel is.
     */
    private RelativeLayout relativeLayoutfragmentSpoteed, relativeLayoutResultNotFound;
    private FragmentSpotted fragment;
    /**
     * Static fields are shared by all instances; key is sent as the request parameter and compared
     * against viewer_id and viewd_id to tell which side of a record the user is on.
     */
    private static String gender, gen, URL, datetime, key;

    /**
     * Singleton from DatabaseOperations.getInstance; its insert and delete methods take the same
     * instance as their first argument.
     */
    DatabaseOperations database;
    AdView adView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_spotted, container, false);

        // The Mobile Ads SDK is initialised with the app id resource before any ad request is
        // built.
        MobileAds.initialize(getActivity(), getString(R.string.ADMOB_APP_ID));
        adView = view.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        // Only a successful load is logged; every other ad event is ignored.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Admob","onAdLoaded");
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

        });
        if(adView != null){
            // The Handler is created on the thread running onCreateView, which is the main thread,
            // so the ad request is posted there and runs 2000 ms after the view is returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(adRequest);
                }
            },2000);

        }

        btnDeleteAll = view.findViewById(R.id.btnDeleteAll);
        progressBar = view.findViewById(R.id.progressBar);
        // Each request shows the bar and each response or error hides it. With several profile
        // requests in flight, the first one to finish hides it.
        progressBar.setVisibility(View.INVISIBLE);
        relativeLayoutResultNotFound = view.findViewById(R.id.relativeLayoutResultNotFound);
        relativeLayoutfragmentSpoteed = view.findViewById(R.id.fragmentSpotted);

        fragment = new FragmentSpotted();

        model = new ArrayList<HottiesModel>();
        database = DatabaseOperations.getInstance(getContext());
        // Current device time in dd/MM/yyyy HH:mm:ss form, stored in the static datetime field.
        datetime = getCurrentTime();

        recyclerView = view.findViewById(R.id.recycler_view);
        // Both values fall back to "No name defined" when missing, so key would be sent to the
        // server as that text.
        SharedPreferences pref = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        key = pref.getString("key", "No name defined");
        gender = pref.getString("gender", "No name defined");
        // Any stored gender other than "male", ignoring case, yields gen "male". For example,
        // "Male" gives "female", while "Female" or the default text gives "male".
        if (gender.toLowerCase().equals("male")) {
            gen = "female";
        } else {
            gen = "male";
        }
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(container.getContext());
        // The linear manager is built from the container's context, so onCreateView expects a
        // non-null container.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Delete-all flow: a confirmation dialog, then a POST on confirm, then a local clear and a
        // view refresh only when the server reports result 1.
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.txtConfirmDelete);
                builder.setMessage(R.string.txtAreYouSureToDeleteThis);
                builder.setIcon(R.drawable.ic_delete_black);
                builder.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The bar is shown on the main thread before the worker starts; the
                        // response and error callbacks hide it again.
                        progressBar.setVisibility(View.VISIBLE);
                        // The worker thread only builds and queues the request. Volley does the
                        // network work on its own threads and delivers the listeners on the main
                        // thread, which is why they can touch views directly.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String URL = "https://api.example/view.php";
                                    // A POST whose form body comes from the getParams override
                                    // below; the listeners handle the parsed outcome and any
                                    // failure.
                                    StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.w("Delete All Spotted", response);
                                            progressBar.setVisibility(View.GONE);
                                            try {
                                                JSONObject jsonobj = new JSONObject(response);
                                                String result = jsonobj.getString("result");
                                                // The result text must parse as an integer. Only 0
                                                // and 1 change anything; other numbers do nothing,
                                                // and non-numeric text throws and is only printed.
                                                switch (Integer.parseInt(result)) {
                                                    case 0:
                                                        Toast.makeText(getContext(), R.string.txtFailedtoDelete, Toast.LENGTH_LONG).show();
                                                        break;
                                                    case 1:
                                                        Toast.makeText(getContext(), R.string.txtDeletedSuccessfully, Toast.LENGTH_LONG).show();
                                                        // The local spotted rows are removed first, so the
                                                        // list rebuilt after the detach and attach has
                                                        // nothing left to show.
                                                        database.deleteAllFromSpotted(database);
                                                        recyclerView.invalidate();
                                                        // Detaching and reattaching the same fragment
                                                        // recreates its view, which runs onCreateView again,
                                                        // including a fresh server fetch. commit() only
                                                        // schedules this, so the lines that follow still act
                                                        // on the current views.
                                                        getFragmentManager().beginTransaction().detach(FragmentSpotted.this).attach(FragmentSpotted.this).commit();
                                                        btnDeleteAll.setVisibility(View.GONE);
                                                        relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                                        relativeLayoutfragmentSpoteed.setVisibility(View.GONE);
                                                        // Tells the current adapter its data changed, after
                                                        // the empty-state views have been set.
                                                        adapter.notifyDataSetChanged();
                                                        break;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // When the fragment is no longer attached there is no
                                            // context for strings or toasts, so the error is
                                            // dropped.
                                            if (getContext() == null) return;
                                            progressBar.setVisibility(View.GONE);
                                            // Starts from the generic message. A timeout keeps it,
                                            // a lost connection gets its own text, and HTTP 404,
                                            // 401, 400 and 500 each map to a specific string. Any
                                            // other status, for example 403, keeps the generic
                                            // text.
                                            String response = getContext().getString(R.string.txtUnknownerror);
                                            NetworkResponse networkResponse = error.networkResponse;
                                            if (networkResponse == null) {
                                                if (error.getClass().equals(TimeoutError.class)) {
                                                    response = getContext().getString(R.string.txtUnknownerror);
                                                } else if (error.getClass().equals(NoConnectionError.class)) {
                                                    response = getContext().getString(R.string.txtFailedtoconnectserver);
                                                }
                                            } else {
                                                try {
                                                    if (networkResponse.statusCode == 404) {
                                                        response = getContext().getString(R.string.txtResourcenotfound);
                                                    } else if (networkResponse.statusCode == 401) {
                                                        response = getContext().getString(R.string.txtFailedtoLogin);
                                                    } else if (networkResponse.statusCode == 400) {
                                                        response = getContext().getString(R.string.txtCheckyourinputs);
                                                    } else if (networkResponse.statusCode == 500) {
                                                        response = getContext().getString(R.string.txtSomethingisgettingwrong);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.i("Error", response);
                                            Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                                            error.printStackTrace();
                                        }
                                    }) {
                                        // Form body: a fixed func value plus the user's key read
                                        // from the static field when Volley builds the request.
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("func", "delallviewd");
                                            params.put("key", key);
                                            return params;
                                        }
                                    };
                                    // Queued on the shared VolleyRequestQueue singleton; the queue
                                    // decides when the request actually goes out.
                                    VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                });
                // Declining only closes the dialog; nothing is sent.
                builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        // specify an adapter
        model.clear();
        // The adapter starts on the empty model with references to this fragment and the database;
        // onLoadFinished replaces it once rows arrive.
        adapter = new SpottedRecyclerAdapter(getContext(), model, this, database);
        recyclerView.setAdapter(adapter);
        // The loader is registered on the activity's loader manager with id 0, so it belongs to
        // the activity. Rows already stored locally can appear before the server fetch below
        // completes.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        fetchSpottedFromServer();
        return view;

    }

    /**
     * Posts the list request for the user's key. A result of 0 shows the empty state, and a result
     * of 1 hands the whole response string to processSpottedResponse.
     */
    protected void fetchSpottedFromServer() {
        progressBar.setVisibility(View.VISIBLE);
        // As in the delete flow, the thread only queues the request; its callbacks arrive on the
        // main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String URL = "https://api.example/view.php";
                StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("Spotted from server", response);
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            String result = jsonobject.getString("result");
                            switch (Integer.parseInt(result)) {
                                case 0:
                                    relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                    relativeLayoutfragmentSpoteed.setVisibility(View.GONE);
                                    btnDeleteAll.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    // The full response, including its result field, is parsed
                                    // again there row by row.
                                    processSpottedResponse(response);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A JSON error whose message is exactly "No value for 0" is treated as
                            // an empty result. Other parse errors are only printed.
                            if (e.getMessage().equals("No value for 0")) {
                                relativeLayoutfragmentSpoteed.setVisibility(View.GONE);
                                relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                btnDeleteAll.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The same error mapping as in the delete flow: generic text by default,
                        // specific text for no connection and for statuses 404, 401, 400 and 500.
                        if (getContext() == null) return;
                        progressBar.setVisibility(View.GONE);
                        String response = getContext().getString(R.string.txtUnknownerror);
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                response = getContext().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                response = getContext().getString(R.string.txtFailedtoconnectserver);
                            }
                        } else {
                            try {
                                if (networkResponse.statusCode == 404) {
                                    response = getContext().getString(R.string.txtResourcenotfound);
                                } else if (networkResponse.statusCode == 401) {
                                    response = getContext().getString(R.string.txtFailedtoLogin);
                                } else if (networkResponse.statusCode == 400) {
                                    response = getContext().getString(R.string.txtCheckyourinputs);
                                } else if (networkResponse.statusCode == 500) {
                                    response = getContext().getString(R.string.txtSomethingisgettingwrong);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("Error", response);
                        Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The func value for listing, with the same static key as in the delete
                        // request.
                        params.put("func", "getviews");
                        params.put("key", key);
                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
            }
        });
        thread.start();
    }

    /**
     * Rows are read under the keys "0", "1", and so on, up to length minus 1. A missing key throws
     * a JSONException that ends the loop in the catch, keeping any rows already stored.
     */
    protected void processSpottedResponse(String jsonstring) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            for (int i = 0; i <= object.length() - 1; i++) {
                JSONObject jsonobject = object.getJSONObject(String.valueOf(i));
                // When viewer_id differs from key, another user viewed this user: the row goes to
                // the spotted-me table, and that viewer's profile is fetched with type 2.
                // Otherwise the user viewed viewd_id: the row goes to the spotted table, and
                // viewd_id's profile is fetched with type 1.
                if (!jsonobject.getString("viewer_id").equals(key)) {
                    database.putInformationSpottedMe(database, jsonobject.getString("viewer_id"), jsonobject.getString("timestamp"), jsonobject.getString("user_del"));
                    // One profile request is queued for each row. The rows inserted just above are
                    // what insertIntoProfile later updates by id.
                    fetchProfile(jsonobject.getString("viewer_id"), 2);
                } else {
                    database.putInformationSpotted(database, jsonobject.getString("timestamp"), jsonobject.getString("user_del"), jsonobject.getString("viewd_id"));
                    fetchProfile(jsonobject.getString("viewd_id"), 1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // If even the first row "0" is missing, the server sent no rows, so the empty state is
            // shown.
            if (e.getMessage().equals("No value for 0")) {
                relativeLayoutfragmentSpoteed.setVisibility(View.GONE);
                relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                btnDeleteAll.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Queued straight from the calling thread without a worker thread. The id is sent as the key
     * parameter, and type is only passed through to insertIntoProfile to pick the table.
     */
    protected void fetchProfile(String id, final int type) {
        progressBar.setVisibility(View.VISIBLE);
        String URL = "https://api.example/profileuser.php";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                Log.w("Profile", response);
                // Empty bodies are ignored. A result of 0 is accepted silently with no update, and
                // only 1 writes profile data.
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonobj = new JSONObject(response);
                        String result = jsonobj.getString("result");
                        switch (Integer.parseInt(result)) {
                            case 0:

                                break;
                            case 1:
                                insertIntoProfile(response, type);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error-to-message mapping as the list and delete requests.
                if (getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                String response = getContext().getString(R.string.txtUnknownerror);
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        response = getContext().getString(R.string.txtUnknownerror);
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        response = getContext().getString(R.string.txtFailedtoconnectserver);
                    }
                } else {
                    try {
                        if (networkResponse.statusCode == 404) {
                            response = getContext().getString(R.string.txtResourcenotfound);
                        } else if (networkResponse.statusCode == 401) {
                            response = getContext().getString(R.string.txtFailedtoLogin);
                        } else if (networkResponse.statusCode == 400) {
                            response = getContext().getString(R.string.txtCheckyourinputs);
                        } else if (networkResponse.statusCode == 500) {
                            response = getContext().getString(R.string.txtSomethingisgettingwrong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", response);
                Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("func", "getpro");
                // The viewed or viewing user's id is sent under the key name, not the current
                // user's key.
                params.put("key", id);
                return params;
            }
        };
        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Formats the present moment with SimpleDateFormat in the device's default time zone and
     * locale, using a 24-hour clock (HH).
     */
    public static String getCurrentTime() {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is available in onCreate, so loader 0 is registered before the view exists.
        // The call in onCreateView then finds the existing loader with id 0.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }


    /**
     * Ignores id and args: the loader queries ContentProviderSpotted for three columns with no
     * filter and no sort order, so rows come in the provider's default order.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Uri uri;
        String[] projection;
        String selection;
        String[] selectionArgs;
        String sortOrder;
        uri = ContentProviderSpotted.CONTENT_URI;
        projection = new String[]{"viewd_id", "first_name", "country"};
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        return new CursorLoader(getContext(), uri, projection, selection, selectionArgs, sortOrder);

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor c) {
        try {
            // Dumps every row to the log. The moveToFirst below sets the position again before the
            // rows are read.
            Log.e("Spotted Cursor ", DatabaseUtils.dumpCursorToString(c));
            // The list is shown by default; the empty state replaces it only when the cursor is
            // null or has no rows.
            relativeLayoutfragmentSpoteed.setVisibility(View.VISIBLE);
            relativeLayoutResultNotFound.setVisibility(View.GONE);
            btnDeleteAll.setVisibility(View.VISIBLE);
            model.clear();
            if (c != null && c.moveToFirst()) {
                do {
                    HottiesModel record = new HottiesModel();
                    // A row whose viewd_id equals key still adds a record at the end of the loop,
                    // but with none of its fields set.
                    if (!c.getString(c.getColumnIndex("viewd_id")).equals(key)) {
                        // The literal text "null", in any case, stands for a missing value and is
                        // shown as "-".
                        if (!c.getString(c.getColumnIndex("first_name")).toLowerCase().equals("null")) {
                            record.setUser_name(c.getString(c.getColumnIndex("first_name")));
                        } else {
                            record.setUser_name("-");
                        }
                        if (!c.getString(c.getColumnIndex("viewd_id")).toLowerCase().equals("null")) {
                            record.setFavID(c.getString(c.getColumnIndex("viewd_id")));
                            // The thumbnail URL is a fixed base, then the id, then "-1.jpg". For
                            // example, id 42 ends in "42-1.jpg". A "null" id sets neither the id
                            // nor the thumbnail.
                            record.setmThumbnails("https://s3-us-west-2.amazonaws.com/photo-bucket/" + c.getString(c.getColumnIndex("viewd_id")) + "-1.jpg");
                        } else {
                            record.setFavID("-");
                        }
                        if (!c.getString(c.getColumnIndex("country")).toLowerCase().equals("null")) {
                            record.setAddress(c.getString(c.getColumnIndex("country")));
                        } else {
                            record.setAddress("-");
                        }
                    }
                    model.add(record);
                } while (c.moveToNext());
            } else {
                relativeLayoutfragmentSpoteed.setVisibility(View.GONE);
                relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                btnDeleteAll.setVisibility(View.GONE);
            }

            // A new adapter is built on every load instead of notifying the old one, so the list
            // always reflects the model as rebuilt here.
            adapter = new SpottedRecyclerAdapter(getContext(), model, this, database);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Nothing is released on reset; the model keeps its last rows until the next load.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Applies one profile response to the local rows. Loader 0 is restarted first so the list is
     * queried again through the content provider.
     */
    public void insertIntoProfile(String jsonstring, int type) {
        try {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);

            parentObject = new JSONObject(jsonstring);
            //we get the container object first which contains all thing
            for (int i = 0; i <= parentObject.length() - 1; i++) {
                int res;
                // now we get our json object from the container at index i
                JSONObject parentobj = parentObject.getJSONObject(String.valueOf(i));
                ContentValues values = new ContentValues();

                // first_name takes user_name unless user_id is the text "null", in which case "-"
                // is stored. country is replaced by "-" only when it is itself "null".
                if (!parentobj.getString("user_id").equals("null")) {
                    values.put("first_name", parentobj.getString("user_name"));
                } else {
                    values.put("first_name", "-");
                }
                if (!parentobj.getString("country").equals("null")) {
                    values.put("country", parentobj.getString("country"));
                } else {
                    values.put("country", "-");
                }
                // Type 1 updates ContentProviderSpotted rows whose viewd_id equals user_id; type 2
                // updates ContentProviderSpottedMe rows whose viewer_id equals user_id. Any other
                // type builds the values but writes nothing.
                switch (type) {
                    case 1:
                        values.put("viewd_id", parentobj.getString("user_id"));
                        // This is an update, not an insert, so it only fills rows already stored
                        // by putInformationSpotted. The logged count is 0 when no row matches.
                        res = getActivity().getContentResolver().update(ContentProviderSpotted.CONTENT_URI, values, "viewd_id=?", new String[]{parentobj.getString("user_id")});
                        Log.w("Spot", String.valueOf(res));
                        break;
                    case 2:
                        values.put("viewer_id", parentobj.getString("user_id"));
                        // Fills rows stored by putInformationSpottedMe. The logged count is the
                        // number of rows that matched the viewer id.
                        res = getActivity().getContentResolver().update(ContentProviderSpottedMe.CONTENT_URI, values, "viewer_id=?", new String[]{parentobj.getString("user_id")});
                        Log.w("Me", String.valueOf(res));
                        break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
