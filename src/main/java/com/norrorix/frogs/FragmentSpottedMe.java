/*
 * Shows the list of viewers stored for this user, read through ContentProviderSpottedMe by a
 * CursorLoader with id 1, and lets the user clear that list both on the server and locally.
 * onCreateView inflates the layout, starts a delayed banner ad, reads the user key and gender from
 * preferences, sets up the RecyclerView over the shared model list and starts the loader.
 * onLoadFinished then copies each cursor row into a SpottedModelClass, switches between the list
 * and empty-state layouts, and installs a fresh adapter. The delete-all button asks for
 * confirmation and sends a Volley POST carrying the stored key. On a result of 1 it deletes the
 * local rows for that key and notifies the provider URI, so the loader reloads the list.
 */
package com.norrorix.frogs;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the loader callbacks itself, so the same instance is passed to initLoader and
 * restartLoader and receives each reloaded cursor.
 */
public class FragmentSpottedMe extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The list layout and the not-found layout are toggled as a pair, with btnDeleteAll shown only
     * alongside the list.
     */
    private RelativeLayout relativeLayoutfragmentSpottedMe,relativeLayoutResultNotFound;
    private DatabaseOperations DOP;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SpottedMeRecyclerAdapter adapter;
    /**
     * Created once per onCreateView and shared by reference with each adapter; onLoadFinished
     * clears and refills it in place.
     */
    private ArrayList<SpottedModelClass> model;
    private AdView mAdView;
    private Button btnDeleteAll;
    /**
     * Static, so every instance of this fragment shares them and each onCreateView overwrites them
     * with the current preference values; getParams and the local delete read key from here.
     */
    private static String key, gender, gen;
    private ProgressBar progressBar;
    private Paint paint = new Paint();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =inflater.inflate(R.layout.fragment_spotted_me,container,false);

        // Initialises the ads SDK with the app id from resources before the banner request is
        // built.
        MobileAds.initialize(getActivity(), getString(R.string.ADMOB_APP_ID));

        // Add ads
        mAdView=view.findViewById(R.id.adView);

        // Built once and reused by the delayed load below; final so the Runnable can capture it.
        final AdRequest adRequest=new AdRequest.Builder().build();

        // Set an AdListener
        mAdView.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Only a successful load is logged; failures, clicks and the other events are
                // ignored here.
                Log.d("Admob","onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdClicked() {}
        });

        if (mAdView != null)
        {
            // A Handler created without a looper argument posts to the current thread, here the
            // main thread, so loadAd runs on the UI thread 2000 ms after the view is built.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mAdView.loadAd(adRequest);
                }
            },2000);
        }


        btnDeleteAll=view.findViewById(R.id.btnDeleteAll);
        // Shared database helper, passed to each adapter and used for the local delete once the
        // server confirms.
        DOP=DatabaseOperations.getInstance(getContext());

        progressBar=view.findViewById(R.id.progressBar);
        // Hidden until a delete request starts; both the response and the error callbacks hide it
        // again.
        progressBar.setVisibility(View.INVISIBLE);

        //get Constant Layout id declare from here
        relativeLayoutResultNotFound=view.findViewById(R.id.relativeLayoutResultNotFound);
        relativeLayoutfragmentSpottedMe=view.findViewById(R.id.fragmentSpottedMe);

        model=new ArrayList<>();
        recyclerView=view.findViewById(R.id.recycler_view);

        //for key
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        // Missing preferences fall back to the given placeholder strings, so key and gender are
        // never null here.
        key=sharedPreferences.getString("key", "No name defined");
        gender=sharedPreferences.getString("gender","No gender defined");
        // The comparison ignores case, so "Male" or "MALE" give gen "female"; any other value,
        // including the fallback text, gives "male".
        if(gender.toLowerCase().equals("male"))
        {
            gen="female";
        }
        else
        {
            gen="male";
        }


        // A fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(container.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        btnDeleteAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Built on each tap; nothing is sent until the positive button is pressed.
                AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.txtConfirmDelete);
                builder.setMessage(R.string.txtAreYouSureToDeleteThis);
                builder.setIcon(R.drawable.ic_delete_black);
                builder.setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        progressBar.setVisibility(View.VISIBLE);

                        // The worker thread only builds the request and adds it to the queue; the
                        // network call itself happens inside the queue, not on this thread.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // Request a string response from the provided URL.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/view.php",
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String serverResponse) {


                                                    Log.w("Spotted Me",serverResponse);
                                                    // Hidden before parsing, so the bar goes away even
                                                    // when the reply cannot be parsed.
                                                    progressBar.setVisibility(View.GONE);
                                                    try
                                                    {
                                                        JSONObject jsonObject = new JSONObject(serverResponse);

                                                        // The result is read as a string and then parsed, so
                                                        // {"result":"1"} and {"result":1} both give 1; a
                                                        // missing field, a non-number or non-JSON text
                                                        // throws and is caught below with no toast.
                                                        int resultId=Integer.parseInt(jsonObject.getString("result"));
                                                        // 0 reports failure and changes nothing, 1 is
                                                        // success, and any other number only hides the
                                                        // progress bar.
                                                        if(resultId==0)
                                                        {
                                                            Toast.makeText(getContext(),R.string.txtFailedtoDelete,Toast.LENGTH_LONG).show();

                                                        }
                                                        else if(resultId==1)
                                                        {
                                                            Toast.makeText(getContext(),R.string.txtDeletedSuccessfully,Toast.LENGTH_LONG).show();
                                                            // Local rows are deleted only after the server
                                                            // confirms, using the same key that was sent in the
                                                            // request.
                                                            DOP.deleteAllFromSpottedMe(DOP,key);
                                                            getContext().getContentResolver().notifyChange(ContentProviderSpottedMe.CONTENT_URI, null);
                                                            recyclerView.invalidate();
                                                            // Detaching and reattaching the fragment rebuilds
                                                            // its view through onCreateView, which reruns
                                                            // initLoader; the change notice above reloads the list.
                                                            getFragmentManager().beginTransaction().detach(FragmentSpottedMe.this).attach(FragmentSpottedMe.this).commit();

                                                            // The empty state is set at once rather than waiting
                                                            // for the reload; a later onLoadFinished that finds
                                                            // rows sets it back.
                                                            btnDeleteAll.setVisibility(View.GONE);
                                                            relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                                                            relativeLayoutfragmentSpottedMe.setVisibility(View.GONE);

                                                            // Refreshes the current adapter in place over the
                                                            // shared model list.
                                                            adapter.notifyDataSetChanged();
                                                        }


                                                    }
                                                    catch (Exception e)
                                                    {
                                                        // Parse failures are only logged; the list and
                                                        // layouts stay as they were.
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error)
                                        {
                                            // Messages come from the activity's resources, so
                                            // nothing is shown once the fragment is detached, and
                                            // the progress bar is then left as it is.
                                            if (getActivity() == null) return;
                                            progressBar.setVisibility(View.GONE);
                                            String message=getActivity().getString(R.string.txtUnknownerror);// default error message
                                            // Without a network response there is no HTTP status,
                                            // so the message is chosen from the error class
                                            // instead.
                                            NetworkResponse networkResponse=error.networkResponse;
                                            if(networkResponse==null)
                                            {
                                                // Classes are matched exactly with equals, so a
                                                // subclass of NoConnectionError, or any other error
                                                // type, keeps the default message.
                                                if(error.getClass().equals(TimeoutError.class))
                                                {
                                                    // Timeouts fall back to the generic message
                                                    message=getActivity().getString(R.string.txtUnknownerror);
                                                }
                                                else if(error.getClass().equals(NoConnectionError.class))
                                                {
                                                    message=getActivity().getString(R.string.txtFailedtoconnectserver);
                                                }
                                            }
                                            else
                                            {
                                                try
                                                {
                                                    // Only 404, 401, 400 and 500 have their own
                                                    // messages; a 503, for example, keeps the default
                                                    // unknown-error text.
                                                    if(networkResponse.statusCode==404)
                                                    {
                                                        message=getActivity().getString(R.string.txtResourcenotfound);
                                                    }
                                                    else if(networkResponse.statusCode==401)
                                                    {
                                                        message=getActivity().getString(R.string.txtFailedtoLogin);
                                                    }
                                                    else if(networkResponse.statusCode==400)
                                                    {
                                                        message=getActivity().getString(R.string.txtCheckyourinputs);
                                                    }
                                                    else if(networkResponse.statusCode==500)
                                                    {
                                                        message=getActivity().getString(R.string.txtSomethingisgettingwrong);
                                                    }

                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.i("Error",message);
                                            Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();

                                            // The toast is shown first, then the full stack trace
                                            // is printed.
                                            error.printStackTrace();
                                        }
                                    })
                                    {
                                        @Override
                                        protected Map<String, String> getParams()
                                        {
                                            // Sent as the form body of the POST: func names the
                                            // server action, and key is the static value read in
                                            // onCreateView.
                                            Map<String,String> parameter=new HashMap<String, String>();
                                            parameter.put("func", "delallviewdme");
                                            parameter.put("key",key);

                                            return parameter;
                                        }
                                    };

                                    // Adds the request to the shared queue held by
                                    // VolleyRequestQueue, which performs the call and runs the
                                    // listeners above.
                                    VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
                                }
                                catch (Exception e)
                                {
                                    // Only failures while building or enqueuing the request land
                                    // here; network and parse errors go to the listeners.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                builder.setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the dialog without sending anything.
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // The list was just created, so it is already empty; the adapter starts over it and the
        // loader fills it.
        model.clear();
        //  set up the RecyclerView
        adapter=new SpottedMeRecyclerAdapter(getActivity(),model,this,DOP);
        recyclerView.setAdapter(adapter);

        // Loader id 1 is registered on the activity's LoaderManager, apart from FragmentSpotted's
        // id 0 in the same activity. setUserVisibleHint restarts the same id.
        getActivity().getSupportLoaderManager().initLoader(1,null,this);
        return view;
    }

    /**
     * The id and args are ignored, since this fragment uses only loader id 1. The query always
     * covers the whole provider URI with four columns, no selection and no sort order, so the
     * provider decides the row order.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args)
    {
        Uri uri=ContentProviderSpottedMe.CONTENT_URI;

        final String[] resultColumn = new String[]
                {
                        "viewer_id",
                        "first_name",
                        "country",
                        "timestamp"
                };

        // Construct a new query as a CursorLoader object
        return new CursorLoader(getContext(),uri,resultColumn,null,null,null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor)
    {
        try
        {

            // Logs every row before the list is rebuilt; the loop below moves to the first row
            // itself with moveToFirst.
            Log.e("Me Cursor",DatabaseUtils.dumpCursorToString(cursor));

            // Cleared in place because the current adapter still holds this same list.
            model.clear();

            //inflate database od spotted me
            relativeLayoutfragmentSpottedMe.setVisibility(View.VISIBLE);
            relativeLayoutResultNotFound.setVisibility(View.GONE);
            btnDeleteAll.setVisibility(View.VISIBLE);

            // A null cursor or one with no rows fails this test, so both show the empty state.
            if(cursor!=null && cursor.moveToFirst())
            {
                do
                {
                    SpottedModelClass spottedModelClass=new SpottedModelClass();

                    // Each column is copied as text, and a cell holding the literal text NULL is
                    // shown as "-"; a row with first_name NULL and country DE gives name "-" and
                    // address "DE".
                    if(!cursor.getString(cursor.getColumnIndex("first_name")).equals("NULL"))
                    {
                        spottedModelClass.setUser_name(cursor.getString(cursor.getColumnIndex("first_name")));
                    }
                    else {
                        spottedModelClass.setUser_name("-");
                    }

                    if(!cursor.getString(cursor.getColumnIndex("viewer_id")).equals("NULL"))
                    {
                        spottedModelClass.setUserID(cursor.getString(cursor.getColumnIndex("viewer_id")));
                    }
                    else {
                        spottedModelClass.setUserID("-");
                    }

                    if(!cursor.getString(cursor.getColumnIndex("country")).equals("NULL"))
                    {
                        spottedModelClass.setAddress(cursor.getString(cursor.getColumnIndex("country")));
                    }
                    else
                    {
                        spottedModelClass.setAddress("-");
                    }

                    if(!cursor.getString(cursor.getColumnIndex("timestamp")).equals("NULL"))
                    {
                        spottedModelClass.setTime(cursor.getString(cursor.getColumnIndex("timestamp")));
                    }
                    else
                    {
                        spottedModelClass.setTime("-");
                    }

                    // Rows are added in cursor order, which is the order the adapter shows them
                    // in.
                    model.add(spottedModelClass);
                }
                while (cursor.moveToNext());
            }


            else
            {
                relativeLayoutfragmentSpottedMe.setVisibility(View.GONE);
                relativeLayoutResultNotFound.setVisibility(View.VISIBLE);
                btnDeleteAll.setVisibility(View.GONE);
            }

            // A new adapter is set after every load, built over the same model list and the
            // current context.
            adapter=new SpottedMeRecyclerAdapter(getContext(),model,this,DOP);
            recyclerView.setAdapter(adapter);
        }
        catch (Exception e)
        {
            // A failure while reading rows is only logged, leaving in the model list whatever rows
            // were added before it.
            e.printStackTrace();
        }

    }


    /**
     * Restarts the loader whenever the fragment becomes visible in its pager, so the list is
     * reloaded on each show. A pager may mark it visible before it is attached; onCreateView's
     * initLoader then loads the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && getActivity() != null)
        {
            getActivity().getSupportLoaderManager().restartLoader(1,null,this);
        }
    }

    /**
     * Nothing to release: onLoadFinished copied the cursor's values into model objects, so the
     * list does not hold the cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader)
    {

    }
}
