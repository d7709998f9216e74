/*
 * Shows the signed-in user's favourite profiles in a list, with a local table as the source the
 * list is drawn from and a server as the source that fills that table. On view creation it reads
 * the user's key from shared preferences and, when FragmentLogin.checkNow allows it, posts a
 * getfav request. Each returned id that is not the user's own key and not yet stored leads to a
 * getpro request, whose reply is written through DOP before showData rebuilds model from the table
 * and notifies the adapter. The delete-all button posts deleteallfav after a confirmation dialog.
 * model is emptied on pause and stop and refilled on start, and key, parentObject, DOP and adapter
 * are static, so every instance of the class shares them.
 */
package com.norrorix.frogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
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

import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHotties extends Fragment {
    /**
     * Banner view whose ad load is delayed by two seconds in onCreateView.
     */
    AdView adView;
    /**
     * Static, so showData and the delete-all callback notify whichever adapter the most recent
     * onCreateView built over model.
     */
    private static HottiesRecyclerAdapter adapter;
    /**
     * Assigned the hosting activity in each onCreateView; being static, it holds the activity of
     * the last created view.
     */
    public static Context context;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read from the preferences file in each onCreateView; gen is set to the opposite of gender,
     * and any stored gender other than male, compared case-insensitively, gives male.
     */
    private static String key, gender, gen;
    /**
     * The list container and the not-found panel are switched as a pair, and btnDeleteAll is
     * hidden on each path that shows the panel.
     */
    private RelativeLayout relativeLayoutResultNotFound, relativeLayoutfragment_hotties;
    private ProgressBar progressBar;
    private Paint paint = new Paint();
    /**
     * Holds the last parsed reply; addFavorate and insertIntoHotties each overwrite it before
     * walking its numbered entries.
     */
    private static JSONObject parentObject;
    /**
     * Shared database helper set in onCreateView; every local read and write here goes through it,
     * and it is passed to its own methods as the first argument.
     */
    private static DatabaseOperations DOP;
    /**
     * The adapter's backing list; showData is the only method that adds to it, and it is cleared
     * on view creation, pause, stop and start.
     */
    private ArrayList<HottiesModel> model;
    private Button btnDeleteAll;

    /**
     * Walks the getfav reply's entries keyed 0, 1, 2 and so on, each holding a favourite's id in
     * favorate_users. The user's own key is skipped, an id missing from the local table starts one
     * getpro request, and an id already stored only calls showData, so the list can be rebuilt
     * once per stored favourite. A lookup of an absent entry throws JSONException to the caller's
     * catch.
     */
    private void addFavorate(String json) throws JSONException {
        parentObject = new JSONObject(json);
        for (int i = 0; i < parentObject.length(); i++) {
            // Entries are fetched by the loop index turned into a string, so the reply's numbered
            // keys must run without gaps from 0.
            JSONObject childObject = parentObject.getJSONObject("" + i);
            if (!childObject.getString("favorate_users").equals(key)) {
                if (!DOP.isExistFavorate(DOP, childObject.getString("favorate_users"))) {
                    // The profile request is asynchronous; its row is stored and the list
                    // refreshed later, in insertIntoHotties.
                    getProfileFromServer(childObject.getString("favorate_users"));
                } else showData();
            }
        }
    }

    /**
     * Posts func getfav with the user's key and routes the reply: result 1 goes to addFavorate,
     * and any other result shows the not-found panel and hides delete-all. The worker thread only
     * builds and queues the request; Volley delivers both listeners on the main thread, which is
     * why they can change views directly.
     */
    private void getFavorateFromServer() {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //Connect to Server
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/cfavorate.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Hotties from server", response);
                            progressBar.setVisibility(View.GONE);

                            try {
                                JSONObject mainObject = new JSONObject(response);
                                // result arrives as a string field and is parsed to int; a missing
                                // or non-numeric value throws into the catch below, which leaves
                                // the views as they were unless the message matches.
                                int result = Integer.parseInt(mainObject.getString("result"));

                                if(result != 1) {
                                    relativeLayoutfragment_hotties.setVisibility(View.GONE);
                                    relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                    btnDeleteAll.setVisibility(View.GONE);
                                } else {
                                    addFavorate(response);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Android's org.json reports an absent key as No value for
                                // followed by the key, so this matches a reply with result 1 but
                                // no entry 0, that is an empty favourites list, and switches to
                                // the not-found panel.
                                if(e.getMessage().equals("No value for 0")){
                                    relativeLayoutfragment_hotties.setVisibility(View.GONE);
                                    relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                    btnDeleteAll.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Returns early when the fragment has no activity, since every message
                            // below is read from the activity's resources.
                            if (getActivity() == null) return;
                            progressBar.setVisibility(View.GONE);

                            // networkResponse is null when no HTTP reply arrived, so the cause is
                            // told apart by error class; otherwise the status code picks the text
                            // and any unlisted code keeps the generic one. For example a 401 reply
                            // shows the failed-login text and a 503 reply the unknown-error text.
                            NetworkResponse networkResponse = error.networkResponse;
                            String errorMessage = getActivity().getString(R.string.txtUnknownerror);

                            //Handle error
                            if (networkResponse == null) {
                                // A timeout yields the same unknown-error text as the default, so
                                // only a lost connection gets its own message in this branch.
                                if (error.getClass().equals(TimeoutError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                } else if (error.getClass().equals(NoConnectionError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else {
                                try {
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
                    }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "getfav");
                        params.put("key", key);

                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
            }
        }).start();
    }

    /**
     * Posts func getpro for one favourite's id and, on result 1, hands the reply to
     * insertIntoHotties. Each call shows the progress bar and each reply hides it, so with several
     * profile requests in flight the bar disappears at the first reply.
     */
    private void getProfileFromServer(String fav) {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //Connect to Server
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/profileuser.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.w("Profile from server", response);
                            progressBar.setVisibility(View.GONE);

                            try {
                                JSONObject mainObject = new JSONObject(response);
                                int result = Integer.parseInt(mainObject.getString("result"));

                                if(result != 1) {
                                    // One missing profile hides the list only while no other
                                    // favourite is listed.
                                    if (!model.isEmpty()) return;
                                    relativeLayoutfragment_hotties.setVisibility(View.GONE);
                                    relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                    btnDeleteAll.setVisibility(View.GONE);
                                } else {
                                    // The profile reply is parsed again from the raw string, using
                                    // the same numbered-entry layout as the getfav reply.
                                    insertIntoHotties(response);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if(e.getMessage().equals("No value for 0")){
                                    relativeLayoutfragment_hotties.setVisibility(View.GONE);
                                    relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                    btnDeleteAll.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            progressBar.setVisibility(View.GONE);

                            NetworkResponse networkResponse = error.networkResponse;
                            String errorMessage = getActivity().getString(R.string.txtUnknownerror);

                            //Handle error
                            if (networkResponse == null) {
                                if (error.getClass().equals(TimeoutError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                } else if (error.getClass().equals(NoConnectionError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else {
                                try {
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
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("func", "getpro");
                            // Unlike the other requests, the key parameter here carries the
                            // favourite's id, not the signed-in user's key.
                            params.put("key", fav);

                            return params;
                        }
                    };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
            }
        }).start();
    }

    /**
     * Stores each numbered profile entry whose user_id is not yet in the local table, calling
     * showData each time putInformationHotties returns true, so a reply with two new profiles
     * rebuilds the list twice. Entries already stored are left unchanged, and a JSON error stops
     * the loop and is only printed.
     */
    private void insertIntoHotties(String json) {
        try {
            parentObject = new JSONObject(json);
            for (int i = 0; i < parentObject.length() ; i++) {
                JSONObject childObject = parentObject.getJSONObject("" + i);
                if(!DOP.isExistFavorate(DOP, childObject.getString("user_id"))){
                    Log.w("Favorate Users", childObject.getString("user_id"));
                    if(DOP.putInformationHotties(DOP, childObject.getString("user_id"), childObject.getString("user_name"), childObject.getString("country"))) showData();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds model from every row of the local table and then notifies the adapter. A row whose
     * user_id equals key is left out and instead shows the not-found panel and hides delete-all,
     * while any other row adds an entry and shows the list; since each row sets the views, their
     * final state follows the last row read.
     */
    private void showData() {
        try {
            Cursor cursor = DOP.getAllInformationHotties(DOP);

            // model is cleared only when the cursor has a first row, so an empty table or a null
            // cursor leaves model unchanged and just shows the not-found panel.
            if ((cursor != null) && (cursor.moveToFirst())) {
                model.clear();
                do {
                    HottiesModel modelhotties = new HottiesModel();
                    // Example: with key 42 and rows for ids 42 and 57, the row for 42 is skipped
                    // and model ends with the single entry for 57.
                    if (!cursor.getString(cursor.getColumnIndex("user_id")).equals(key)) {

                        // A column holding the text null, in any letter case, is shown as a dash;
                        // the same rule is applied to the id and the country below.
                        if (!cursor.getString(cursor.getColumnIndex("first_name")).toLowerCase().equals("null")) {
                            modelhotties.setUser_name(cursor.getString(cursor.getColumnIndex("first_name")));
                        } else modelhotties.setUser_name("-");

                        if (!cursor.getString(cursor.getColumnIndex("user_id")).toLowerCase().equals("null")) {
                            modelhotties.setFavID(cursor.getString(cursor.getColumnIndex("user_id")));
                        } else modelhotties.setFavID("-");

                        if (!cursor.getString(cursor.getColumnIndex("country")).toLowerCase().equals("null")) {
                            modelhotties.setAddress(cursor.getString(cursor.getColumnIndex("country")));
                        } else modelhotties.setAddress("-");

                        model.add(modelhotties);
                        btnDeleteAll.setVisibility(View.VISIBLE);
                        relativeLayoutResultNotFound.setVisibility(View.GONE);
                        relativeLayoutfragment_hotties.setVisibility(View.VISIBLE);
                    } else {
                        btnDeleteAll.setVisibility(View.GONE);
                        relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                    }
                } while (cursor.moveToNext());
            } else {
                btnDeleteAll.setVisibility(View.GONE);
                relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
            }
            // The whole body sits in one try, so an exception from any column lookup skips both
            // the close and the adapter refresh and is only printed.
            if (cursor != null) cursor.close();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts func deletefav with the user's key and the given favourite id and only reports the
     * outcome: result 1 shows a success toast, other results show nothing, and neither the local
     * table nor model is changed here.
     */
    public void deleteFavorateFromServer(final String favid) {
        progressBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                //Connect to Server
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/cfavorate.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.w("Fragment Hotties", response);
                                progressBar.setVisibility(View.GONE);

                                try {
                                    JSONObject mainObject = new JSONObject(response);
                                    int result = Integer.parseInt(mainObject.getString("result"));

                                    if (result == 1) {
                                        Toast.makeText(getContext(), R.string.txtDeletedSuccessfully, Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (getActivity() == null) return;
                                progressBar.setVisibility(View.GONE);

                                NetworkResponse networkResponse = error.networkResponse;
                                String errorMessage = getActivity().getString(R.string.txtUnknownerror);

                                //Handle error
                                if (networkResponse == null) {
                                    if (error.getClass().equals(TimeoutError.class)) {
                                        errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                    } else if (error.getClass().equals(NoConnectionError.class)) {
                                        errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                    }
                                } else {
                                    try {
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
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "deletefav");
                        params.put("key", key);
                        params.put("favid", favid);
                        return params;
                    }
                };
                VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
            }
        }).start();
    }

    /**
     * Builds the view, loads the user's key and gender, wires the delete-all dialog, sets the
     * panels from the local table, starts the server sync when allowed, and finally attaches a
     * fresh adapter over the emptied model. The adapter is created after the request is queued,
     * which works because Volley runs its callbacks on the main thread only after this method has
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotties, container, false);
        // DOP and model are set before anything else, since the panel check below and the later
        // server callbacks read them.
        DOP = DatabaseOperations.getInstance(getContext());
        model = new ArrayList<>();
        this.context = getActivity();
        btnDeleteAll = view.findViewById(R.id.btnDeleteAll);

        //Initialize Admob
        MobileAds.initialize(getActivity(), getString(R.string.ADMOB_APP_ID));
        adView = view.findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });

        if (adView != null) {
            // The Handler is created on the thread running onCreateView, the main thread, so the
            // ad load runs there two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(adRequest);
                }
            }, 2000);
        }

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        relativeLayoutResultNotFound = view.findViewById(R.id.relativeLayoutResultNotFound);
        relativeLayoutfragment_hotties = view.findViewById(R.id.fragment_hotties);
        recyclerView = view.findViewById(R.id.recycler_view);

        // ## ## SharedPreferences - Start ## ##
        SharedPreferences sharedpreferences = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        // Missing preferences fall back to fixed placeholder texts, which are then sent as the key
        // in every request.
        key = sharedpreferences.getString("key", "No name defined");
        gender = sharedpreferences.getString("gender", "No gender defined");

        if (gender.toLowerCase().equals("male")) {
            gen = "female";
        } else {
            gen = "male";
        }
        // ## ## SharedPreferences - End ## ##

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only the Yes button starts the delete-all request,
                // and No just cancels the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.txtConfirmDelete);
                builder.setMessage(R.string.txtAreYouSureToDeleteThis);
                builder.setIcon(R.drawable.ic_delete_black);
                builder.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The bar is hidden only for result 0 or 1 or on a Volley error, so a
                        // reply with any other result leaves it showing.
                        progressBar.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //Connect to Server
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/cfavorate.php",
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                Log.w("Delete All Hotties", response);

                                                try {
                                                    JSONObject mainObject = new JSONObject(response);
                                                    // result 0 reports a failed delete; result 1 clears
                                                    // everything locally and resets the view.
                                                    int result = Integer.parseInt(mainObject.getString("result"));

                                                    if(result == 0) {
                                                        progressBar.setVisibility(View.GONE);
                                                        Toast.makeText(getContext(), R.string.txtFailedtoDelete, Toast.LENGTH_LONG).show();
                                                    } else if (result == 1) {
                                                        progressBar.setVisibility(View.GONE);
                                                        Toast.makeText(getContext(), R.string.txtDeletedSuccessfully, Toast.LENGTH_LONG).show();
                                                        // Deleting through the content provider with no
                                                        // selection removes every row of the local table;
                                                        // model is not cleared here, but the detach and
                                                        // attach below destroy and recreate the view, so
                                                        // onCreateView builds a new model and adapter.
                                                        getContext().getContentResolver().delete(ContentProviderHotties.CONTENT_URI, null, null);
                                                        recyclerView.invalidate();
                                                        adapter.notifyDataSetChanged();
                                                        relativeLayoutfragment_hotties.setVisibility(View.GONE);
                                                        relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                                        btnDeleteAll.setVisibility(View.GONE);
                                                        // Detaching and reattaching the same fragment forces
                                                        // its view to be rebuilt, so the panels are set
                                                        // again from the now empty table.
                                                        getFragmentManager().beginTransaction().detach(FragmentHotties.this).attach(FragmentHotties.this).commit();
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                if (getActivity() == null) return;
                                                progressBar.setVisibility(View.GONE);

                                                NetworkResponse networkResponse = error.networkResponse;
                                                String errorMessage = getActivity().getString(R.string.txtUnknownerror);

                                                //Handle error
                                                if (networkResponse == null) {
                                                    if (error.getClass().equals(TimeoutError.class)) {
                                                        errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                                    } else if (error.getClass().equals(NoConnectionError.class)) {
                                                        errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                                    }
                                                } else {
                                                    try {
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
                                        }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("func", "deleteallfav");
                                            params.put("key", key);

                                            return params;
                                        }
                                    };
                                    VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        
                    }
                });
                builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Closing the dialog this way sends nothing to the server.
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });

        //Check Database
        if (DOP.getAllHotties(DOP).getCount() == 0) {
            btnDeleteAll.setVisibility(View.GONE);
            relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
        } else {
            btnDeleteAll.setVisibility(View.VISIBLE);
            relativeLayoutResultNotFound.setVisibility(View.GONE);
        }

        // The sync runs only when FragmentLogin.checkNow returns true for this context; otherwise
        // the list comes only from the local table, read in onStart.
        if (FragmentLogin.checkNow(getContext())) {
            getFavorateFromServer();
        }

        // model is emptied before the adapter wraps it, so the list starts blank until showData
        // fills it.
        model.clear();
        adapter = new HottiesRecyclerAdapter(getContext(), model, this, DOP);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (model != null) {
            model.clear();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the list on every start and fills it again from the local table, as pause and
        // stop emptied it.
        if (model != null) {
            model.clear();
            showData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (model != null) {
            model.clear();
        }
    }
}
