/*
 * Builds the app's home screen: it sets up AdColony interstitials and an AdMob banner, reads the
 * stored user key and gender, saves the GPS position in public static fields, links seven image
 * buttons to their activities and registers a receiver that writes date rows into chats when the
 * time changes. On every resume it schedules two recurring FirebaseJobDispatcher jobs, posts a
 * search whose result fills a horizontal gallery of profile pictures, and sends an "active user"
 * request to the server. The static key and gen values set in onCreate are read later by the
 * search and ping requests, so onCreate must run before them. The options menu opens settings,
 * logs out, or offers a choice of three languages; choosing a language rewrites preferences and
 * restarts the activity. onDestroy unregisters the receiver, stops GPS use and sends a last-seen
 * status.
 */
package com.norrorix.frogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.CHANGE_NETWORK_STATE;
import static android.Manifest.permission.GET_TASKS;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.SET_WALLPAPER;
import static android.Manifest.permission.VIBRATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code for starting SettingsActivity from the options menu; it shares the value 1 with
     * PERMISSION_REQUEST_CODE, but permission results arrive through their own callback.
     */
    private static final int SETTINGS_RESULT = 1;
    private ImageButton btnMessages;
    private ImageButton btnProfile;
    private ImageButton btnSearch;
    private ImageButton btnHotties;
    private ImageButton btnMyMatches;
    private ImageButton btnSpotted;
    private ImageButton btnNearMe;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity activity;
    /**
     * Static so the static receiver can set it; the receiver fetches it again from its own context
     * on every broadcast.
     */
    static DatabaseOperations databaseOperations = null;
    String fcmToken;
    private AdView mAdView;
    /**
     * Last broadcast action the receiver handled, shared by all instances; a broadcast whose
     * action equals this one is ignored.
     */
    private static String mLastState = null;
    /**
     * Selected row of the language dialog: 0, 1 and 2 lead to languageEnglish, languageHindi and
     * languageMarathi, matching the stored LANGUAGE_* strings "0", "1" and "2".
     */
    public static int flag;
    /**
     * key and gender are loaded from myPrefFile in onCreate; gen is the opposite of gender and is
     * sent as the search filter, so it holds "any" only until onCreate runs.
     */
    public static String key, gender, gen = "any";
    LinearLayout imageGallery;
    /**
     * Both stay 0.0 when no location can be read, so lat and lon then become "0.0".
     */
    double longitude = 0.0;
    double latitude = 0.0;
    /**
     * String forms of latitude and longitude, set once in onCreate and not refreshed on resume.
     */
    public static String lat, lon;
    TrackGPSService gpsService;

    private HorizontalScrollView horizontalScrollView;
    private View view;
    /**
     * Editor for myPrefFile, created in onCreate; the language methods use it to store the "Lang"
     * value.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Tag of the 5–15 second job built in startServices; because it is reused with
     * setReplaceCurrent(false), a job already scheduled under this tag is not replaced on each
     * resume.
     */
    public static final String JOB_TAG = "MY_SERVICE";

    FirebaseJobDispatcher jobDispatcher;

    private ImageView toolbar_title;

    // Inserts a date row into every chat when the device time or time zone changes.
    public static final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is static and cannot use an activity field, so it gets the database
            // helper from the context that delivered the broadcast.
            databaseOperations = DatabaseOperations.getInstance(context);
            String action = intent.getAction();

            assert action != null;
            // Repeated identical actions are skipped: a second ACTION_TIME_CHANGED straight after
            // a first one inserts nothing, while any other action in between, such as a minute
            // tick, lets it through.
            if (!action.equals(mLastState)) {
                if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    // One date row is inserted per identifier returned; the "user" column supplies
                    // the chat identifier, and a null or empty cursor inserts nothing.
                    Cursor cursor_i = databaseOperations.getAllIdentifiers(databaseOperations);

                    if (cursor_i != null && cursor_i.moveToFirst())
                        do {
                            ContentValues contentValues = new ContentValues();
                            // Only identifier, msg (the current date from CommonMethods) and who
                            // (the literal "date") carry values; every other column is stored as
                            // an empty string.
                            contentValues.put("message_id", "");
                            contentValues.put("identifier", cursor_i.getString(cursor_i.getColumnIndexOrThrow("user")));
                            contentValues.put("msg", CommonMethods.getCurrentDate());
                            contentValues.put("who", "date");
                            contentValues.put("type", "");
                            contentValues.put("timestamp", "");
                            contentValues.put("deleted", "");
                            contentValues.put("message_status", "");
                            contentValues.put("user_name", "");
                            // The row is written through the content resolver and
                            // ContentProviderChat's URI, not through databaseOperations.
                            context.getContentResolver().insert(ContentProviderChat.CONTENT_URI, contentValues);

                        } while (cursor_i.moveToNext());
                }
                // Recorded for every action, including ACTION_TIME_TICK, which itself inserts no
                // rows.
                mLastState = action;
            }
        }
    };
    /**
     * Shared by every instance; it is filled once in the static block below and used for
     * registration in onCreate.
     */
    static IntentFilter timeChangeFilter = new IntentFilter();
    /**
     * Most recently filled interstitial; null until onRequestFilled runs, and onResume requests a
     * new one while it is null or expired.
     */
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions adOptions;

    static {
        // ACTION_TIME_TICK arrives each minute; it only updates mLastState, which resets the
        // duplicate check for the next time or zone change.
        timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    /**
     * Zone id passed to configure and to every requestInterstitial call, so all interstitials come
     * from one zone.
     */
    private static final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdColony is configured before any interstitial request, because requestInterstitial
        // relies on the configured app and zone.
        AdColonyAppOptions app_options = new AdColonyAppOptions()
                .setUserID("YOUR_ADCOLONY_APP_ID")
                .setKeepScreenOn(true);
        AdColony.configure(this, app_options, "YOUR_ADCOLONY_APP_ID", ZONE_ID);
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Keeps the filled ad in the activity so onResume can tell whether a new request
                // is needed.
                MainActivity.this.ad = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d("Adcolony", "onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d("Adcolony", "onOpened");
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Passing this listener again means the renewed ad is also stored in the ad field
                // by onRequestFilled.
                AdColony.requestInterstitial(ZONE_ID, this, adOptions);
                Log.d("Adcolony", "onExpiring");
            }
        };
        // Fixed metadata (age 26, male) is attached through adOptions to every interstitial
        // request, including re-requests from onExpiring and onResume.
        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserGender(AdColonyUserMetadata.USER_MALE);
        adOptions = new AdColonyAdOptions()
                .setUserMetadata(metadata);
        // First interstitial request; later ones come from onExpiring or from onResume when no
        // usable ad is held.
        AdColony.requestInterstitial(ZONE_ID, listener, adOptions);
        setContentView(R.layout.activity_main);
        // The Mobile Ads SDK is initialized with the app id resource before the banner request is
        // loaded below.
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("Admob", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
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
        if (mAdView != null) {
            // The banner load runs 2000 ms later on a Handler bound to the main thread, so the
            // rest of onCreate finishes first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdView.loadAd(adRequest);
                }
            }, 2000);
        }

        // Created here because startServices, called from onResume, uses it to schedule the short
        // recurring job.
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Toolbar myToolbar = findViewById(R.id.toolbar_layout);
        toolbar_title = myToolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        setSupportActionBar(myToolbar);
        // The built-in title is hidden; the toolbar shows the toolbar_title image view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // myPrefFile supplies key and gender; if they are missing, the literal default strings are
        // used, and these are then sent to the server as they are.
        final SharedPreferences prefs = this.getSharedPreferences(
                "myPrefFile", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        key = prefs.getString("key", "No key defined");
        gender = prefs.getString("gender", "No gender defined");
        // Example: "Male" becomes "male" and sets gen to "female"; any other value, including the
        // default "No gender defined", sets gen to "male".
        if (gender.toLowerCase().equals("male")) {
            gen = "female";
        } else {
            gen = "male";
        }

        activity = this;
        view = findViewById(R.id.root);
        imageGallery = findViewById(R.id.imageGallery);
        horizontalScrollView = findViewById(R.id.horizontal_scrollview);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);

        // Keeps its location tracking until stopUsingGPS in onDestroy.
        gpsService = new TrackGPSService(this);
        boolean canGetLocation;
        // From KitKat on, the service decides whether location is available; older versions use
        // FragmentLogin.checkNow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            canGetLocation = gpsService.canGetLocation();
        } else {
            canGetLocation = FragmentLogin.checkNow(this);
        }
        if (canGetLocation) {
            longitude = gpsService.getLongitude();
            latitude = gpsService.getLatitude();
        } else {
            // With no location, the settings alert is shown and both coordinates stay 0.0.
            gpsService.showSettingsAlert();
        }
        lat = String.valueOf(latitude);
        lon = String.valueOf(longitude);

        // Registered here and unregistered in onDestroy, so the receiver is active only while this
        // activity exists.
        registerReceiver(m_timeChangedReceiver, timeChangeFilter);

        // Each of the seven buttons starts its own activity with no extras and does not finish
        // this one.
        btnMessages = findViewById(R.id.imgbtnMessages);

        btnMessages.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessagesActivity.class);
                startActivity(intent);
            }
        });

        btnProfile = findViewById(R.id.imgbtnProfile);

        btnProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        btnHotties = findViewById(R.id.imgbtnhotties);

        btnHotties.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HottiesActivity.class);
                startActivity(intent);
            }
        });

        btnSearch = findViewById(R.id.imgbtnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        btnMyMatches = findViewById(R.id.imgbtnMyMatches);

        btnMyMatches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyMatchesActivity.class);
                startActivity(intent);
            }
        });

        btnSpotted = findViewById(R.id.imgbtnSpotted);
        btnSpotted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SpottedActivity.class);
                startActivity(intent);
            }
        });


        btnNearMe = findViewById(R.id.imgbtnNearMe);
        btnNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NearMeActivity.class);
                startActivity(intent);
            }
        });

        //permission
        if (!checkPermission()) {
            // checkPermission tests only fine location, but requestPermission asks for the whole
            // set of twelve permissions.
            requestPermission();
        }

        // The FCM token arrives asynchronously and is posted only when it is not null, together
        // with the key loaded from preferences.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        fcmToken = instanceIdResult.getToken();
                        if (fcmToken != null) {
                            sendTokenToServer(key, fcmToken);
                        }
                    }
                });
    }


    /**
     * Builds one gallery cell for a picture URL: Picasso loads a rounded, center-cropped square of
     * layout_height size, showing main_frog while loading and on error, and a click opens the
     * profile for that URL.
     */
    private View getImageView(String uri) {

        final ImageView im = new ImageView(getApplicationContext());
        Picasso.with(MainActivity.this).load(uri).centerCrop().transform(new Round_Corners(10, 0))
                .resizeDimen(R.dimen.layout_height, R.dimen.layout_height).placeholder(R.drawable.main_frog).error(R.drawable.main_frog).into(im);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each cell is one quarter of the screen width; for example, 1080 px gives 270 px wide
        // cells with a 10 px left margin.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(metrics.widthPixels / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(10, 0, 0, 0);
        im.setScaleType(ImageView.ScaleType.FIT_XY);
        im.setLayoutParams(parms);
        // The full URL is kept as the tag so the click handler can read it back from the view.
        im.setTag(uri);
        im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] separated;
                if (v.getTag().toString() != null) {
                    String element = v.getTag().toString().split("/")[4];
                    separated = element.split("-");
                }
                // FragmentProfile is started as an activity, with the full picture URL passed in
                // the "Link" extra.
                Intent intent = new Intent(getApplicationContext(), FragmentProfile.class);
                intent.putExtra("Link", v.getTag().toString());
                startActivity(intent);
                Log.w("Path", v.getTag().toString());
            }
        });
        return im;
    }

    /**
     * Posts a search for the opposite gender and shows the results in the gallery; a thread only
     * builds and enqueues the request, and Volley does the network work.
     */
    private void getDataSearch() {
        new Thread(() -> {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/search.php",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            Log.w("Search Main Activity", response);
                            int result;
                            try {
                                JSONObject obj = new JSONObject(response);
                                // "result" is parsed as an integer; only 1 fills the gallery,
                                // while other values, a JSON error or a non-numeric result leave
                                // the current gallery unchanged.
                                result = Integer.parseInt(obj.getString("result"));
                                if (result != 0) {
                                    if (result == 1) {
                                        addImagesToThegallery(response);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters
                    final Map<String, String> params = new HashMap<>();
                    params.put("func", "search");
                    params.put("key", key);
                    params.put("name", "any");
                    params.put("gender", gen);
                    params.put("agefrom", "18");
                    params.put("ageto", "100");
                    params.put("body", "any");
                    params.put("lon", "any");
                    params.put("lat", "any");
                    params.put("religion", "any");
                    params.put("horoscope", "any");
                    params.put("des", "10000000000");
                    return params;
                }
            };
            // Uses the activity field set in onCreate as the context for the queue.
            VolleyRequestQueue.getInstance(activity).addToRequestQueue(stringRequest);
        }).start();
    }


    /**
     * Fills the gallery from a search response whose records are stored under the keys "0", "1", …
     * next to the "result" key; a large response is shown directly, while a small one is filtered
     * by gender and padded.
     */
    private void addImagesToThegallery(String result) {
        try {
            ArrayList<String> temp = new ArrayList<>();
            final JSONObject jsonRootObject = new JSONObject(result);
            // Cleared first, so the search repeated on each resume replaces the images instead of
            // adding to them.
            imageGallery.removeAllViews();
            Log.w("Length", String.valueOf(jsonRootObject.length()));
            // length() includes the "result" key, so the loop reads records "0" to "length-2"; for
            // example, length 4 means records "0", "1" and "2".
            if (jsonRootObject.length() > 1) {
                for (int i = 0; i < jsonRootObject.length() - 1; i++) {
                    JSONObject record = jsonRootObject.getJSONObject(String.valueOf(i));
                    // With more than five keys (four or more records), every record except the
                    // user's own is shown at once, with no gender check and no padding.
                    if (jsonRootObject.length() > 5) {
                        if (!record.getString("user_id").equals(key)) {
                            imageGallery.addView(getImageView("https://images.example/pics/" + record.getString("user_id") + "-1.jpg"));

                        }
                    } else {
                        if (jsonRootObject.length() != 1) {
                            if (!record.getString("user_id").equals(key)) {
                                // Users of the user's own gender are left out (the search asks for the other).
                                if (!record.getString("gender").equalsIgnoreCase(gender)) {
                                    temp.add(record.getString("user_id"));

                                }
                            }
                        }
                    }

                }
                // Example: length 4 with two matching ids gives temp of size 2, which showImages
                // pads to five entries.
                if (jsonRootObject.length() <= 5) showImages(temp);
            } else {
                // A response with only the "result" key gives an empty list, which showImages
                // fills with the five padding ids.
                showImages(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the list of user ids to five entries and adds one gallery image per entry, each built
     * from the id plus "-1.jpg".
     */
    private void showImages(ArrayList<String> temp) {
        try {
            int length = temp.size();
            // Padding uses the position as the id: a list of two ids gets "2", "3" and "4" added,
            // giving five entries.
            for (int t = length; t <= 4; t++) {
                temp.add(String.valueOf(t));
            }
            for (int i = 0; i <= temp.size(); i++) {
                imageGallery.addView(getImageView("https://images.example/pics/" + temp.get(i) + "-1.jpg"));
            }
        } catch (
                Exception e) {
            // An exception while adding views is logged here and stops the remaining additions.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(m_timeChangedReceiver);
        gpsService.stopUsingGPS();
        try {
            // Sent only when the XMPP connection object exists; a NullPointerException raised
            // during the call is logged so teardown still finishes.
            if (MyService.xmpp != null) {
                MyService.xmpp.sendLastSeenStatus(ChatActivity.receiverUser, ChatActivity.getLongFriendlyDate(new Date()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Facebook logout happens as soon as back is pressed, before the dialog and whatever the
        // user answers.
        LoginManager.getInstance().logOut();
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.txtCloseApplication)
                .setMessage(R.string.txtDoYouWantToCloseThisApplication)
                .setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity finishes this activity and the ones below it in the same
                        // task; "No" only closes the dialog.
                        finishAffinity();
                    }
                })
                .setNegativeButton(R.string.txtNo, null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Settings opens with SETTINGS_RESULT as the request code.
                startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), SETTINGS_RESULT);
                break;
            case R.id.log_out:
                // The XMPP connection is closed and its shared instance cleared before the login
                // screen starts, so the next login creates a fresh one; CLEAR_TOP removes
                // activities above a LoginActivity already in the task.
                MyXMPP.disconnect();
                MyXMPP.instance = null;
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.appLanguage:

                // The stored choice preselects a row; an empty or unknown value leaves flag at its
                // previous static value, which is 0 on first use.
                String prefAppLanguage = PreferenceManager.getDefaultSharedPreferences(this)
                        .getString(KEY_APP_LANGUAGE, "");

                switch (prefAppLanguage) {
                    case LANGUAGE_ENGLISH:
                        flag = 0;
                        break;
                    case LANGUAGE_HINDI:
                        flag = 1;
                        break;
                    case LANGUAGE_MR:
                        flag = 2;
                        break;
                }

                // Item order must match the flag values 0, 1 and 2 that the Yes button dispatches
                // on.
                final CharSequence[] items = new CharSequence[]{"Default Language (English)", "\u0939\u093f\u0928\u094d\u0926\u0940", "\u092e\u0930\u093e\u0920\u0940"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // Tapping a row only records the choice in flag; nothing is applied until Yes is
                // pressed.
                builder.setSingleChoiceItems(items, flag, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            //executes if case is 0
                            flag = 0;
                            break;
                        case 1:
                            //executes if case is 1
                            flag = 1;
                            break;
                        case 2:
                            //executes if case is 2
                            flag = 2;
                            break;
                    }
                });
                // Yes applies the language recorded in flag; each language method restarts the
                // activity.
                Dialog mydialog = builder.setPositiveButton(R.string.txtYes, (dialog, which) -> {
                    switch (flag) {
                        case 0:
                            languageEnglish();
                            break;
                        case 1:
                            languageHindi();
                            break;
                        case 2:
                            languageMarathi();
                            break;
                    }

                }).setNegativeButton(R.string.txtNo, (dialog, which) -> dialog.dismiss()).create();
                mydialog.show();
                break;
        }


        // Reached after every case, so the superclass also sees the item, including unmatched
        // ones.
        return super.onOptionsItemSelected(item);
    }

    /**
     * AsyncTask that only builds and enqueues an "activematrix" POST for the current key; the
     * response is only logged.
     */
    public class matrixActiveUser extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/matrixuser.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.w("Matrix", response);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                error.printStackTrace();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("func", "activematrix");
                        params.put("type", "main");
                        params.put("key", key);

                        return params;
                    }
                };
                // doInBackground returns as soon as the request is queued; Volley performs the
                // network call and the callbacks.
                VolleyRequestQueue.getInstance(MainActivity.this).addToRequestQueue(stringRequest);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the jobs, the gallery search and the active-user ping are all
        // renewed each time the screen returns.
        startServices();
        getDataSearch();
        new matrixActiveUser().execute();
        // A new interstitial is requested only when none is held or the held one has expired.
        if(ad == null || ad.isExpired()) {
            AdColony.requestInterstitial(ZONE_ID, listener, adOptions);
        }
    }

    /**
     * Posts the FCM token for the given key; on failure it maps the Volley error to a string
     * resource, then logs and toasts it.
     */
    public void sendTokenToServer(final String key, final String fcmToken) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/firebaseidupdate.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.w("Firebase Notification", response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        String message = null;
                        NetworkResponse response = error.networkResponse;
                        // Starts as the unknown-error text, so the message is never null even for
                        // status codes or error types not matched below.
                        message = getApplicationContext().getString(R.string.txtUnknownerror);
                        if (response == null) {
                            // Exact class comparison: a subclass of TimeoutError or
                            // NoConnectionError keeps the unknown-error message.
                            if (error.getClass().equals(TimeoutError.class)) {
                                message = getApplicationContext().getString(R.string.txtUnknownerror);
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                message = getApplicationContext().getString(R.string.txtFailedtoconnectserver);
                            }

                        } else {
                            try {
                                if (response.statusCode == 404) {
                                    message = getApplicationContext().getString(R.string.txtResourcenotfound);
                                } else if (response.statusCode == 401) {
                                    message = getApplicationContext().getString(R.string.txtFailedtoLogin);
                                } else if (response.statusCode == 400) {
                                    message = getApplicationContext().getString(R.string.txtCheckyourinputs);
                                } else if (response.statusCode == 500) {
                                    message = getApplicationContext().getString(R.string.txtSomethingisgettingwrong);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Log.i("Error", message);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                final Map<String, String> params = new HashMap<>();
                params.put("func", "updatefireid");
                params.put("key", key);
                // The access key is sent as a fixed literal with every token update.
                params.put("accesskey", "YOUR_ACCESS_KEY");
                params.put("fbid", fcmToken);

                return params;
            }
        };
        VolleyRequestQueue.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }


    /**
     * Only ACCESS_FINE_LOCATION decides whether the permission request is made.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);

        return result == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        // The toast is shown only when a rationale is due for all twelve permissions; if even one
        // is not, the full request is made instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, READ_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_NETWORK_STATE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, CHANGE_NETWORK_STATE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_COARSE_LOCATION) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_WIFI_STATE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, INTERNET) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, SET_WALLPAPER) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, CAMERA) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, VIBRATE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, GET_TASKS)) {
            Toast.makeText(this, "Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                            ACCESS_FINE_LOCATION,
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE,
                            ACCESS_NETWORK_STATE,
                            CHANGE_NETWORK_STATE,
                            ACCESS_COARSE_LOCATION,
                            ACCESS_WIFI_STATE,
                            INTERNET,
                            SET_WALLPAPER,
                            CAMERA,
                            VIBRATE,
                            GET_TASKS},
                    PERMISSION_REQUEST_CODE);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only grantResults[0], the fine location result given the request order, is
                // checked; the other results are not examined.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //Code for deny
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Key in the default shared preferences that holds "0", "1" or "2" for the chosen language.
     */
    private static final String KEY_APP_LANGUAGE = "key_app_language";

    private static final String LANGUAGE_ENGLISH = "0";

    private static final String LANGUAGE_HINDI = "1";

    private static final String LANGUAGE_MR = "2";

    /**
     * Switches to the "en" locale, stores an empty "Lang" in myPrefFile and LANGUAGE_ENGLISH in
     * the default preferences, then restarts the activity.
     */
    private void languageEnglish() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        prefsEditor.putString("Lang", "").apply();
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString(KEY_APP_LANGUAGE, LANGUAGE_ENGLISH)
                .apply();
        getResources().updateConfiguration(config, null);
        // finish followed by startActivity replaces this activity with a new one, so the screen is
        // rebuilt with the new locale resources.
        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);
    }

    /**
     * Same steps as languageEnglish with the "hi" locale, storing "hi" in "Lang" and
     * LANGUAGE_HINDI in the default preferences.
     */
    private void languageHindi() {
        Locale locale = new Locale("hi");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString(KEY_APP_LANGUAGE, LANGUAGE_HINDI)
                .apply();
        prefsEditor.putString("Lang", "hi").apply();
        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);
    }

    /**
     * Same steps with the "mr" locale, storing "mr" in "Lang" and LANGUAGE_MR in the default
     * preferences.
     */
    private void languageMarathi() {
        Locale locale = new Locale("mr");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);

        prefsEditor.putString("Lang", "mr").apply();
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString(KEY_APP_LANGUAGE, LANGUAGE_MR)
                .apply();

        Intent refresh = new Intent(this, MainActivity.class);
        finish();
        startActivity(refresh);
    }

    /**
     * Schedules two recurring jobs that survive reboot and need any network: MyService under
     * JOB_TAG within 5–15 s, and ScheduledJobService through createJob; neither replaces a job
     * already scheduled under the same tag.
     */
    public void startServices() {

        // Converting seconds to seconds leaves the value as 15, the upper bound of the window.
        int myInt = (int) TimeUnit.SECONDS.toSeconds(15);
        Job myJob = jobDispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(MyService.class)
                // uniquely identifies the job
                .setTag(JOB_TAG)
                // recurring job
                .setRecurring(true)
                // persist past a device reboot
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow(5, myInt))
                // don't overwrite an existing job with the same tag
                .setReplaceCurrent(false)
                // retry with exponential backoff
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                // constraints that need to be satisfied for the job to run
                .setConstraints(
                        Constraint.ON_ANY_NETWORK
                )
                .build();

        // mustSchedule throws if scheduling fails instead of returning a result code.
        jobDispatcher.mustSchedule(myJob);

        // The second job uses a new dispatcher rather than the jobDispatcher field.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job job = createJob(dispatcher);
        dispatcher.mustSchedule(job);

    }

    /**
     * Builds, without scheduling, a reboot-persistent recurring ScheduledJobService job tagged
     * "JobService" that needs any network and runs within a 5 s to 24 h window.
     */
    public static Job createJob(FirebaseJobDispatcher dispatcher) {
        // Upper bound of the execution window: 24 hours in seconds
        int myInt = (int) TimeUnit.HOURS.toSeconds(24);
        return dispatcher.newJobBuilder()
                .setService(ScheduledJobService.class) // the JobService that will be called
                .setLifetime(Lifetime.FOREVER)//Set persist after reboot.
                .setRecurring(true)
                .setTag("JobService")  //uniquely identifies the job
                .setTrigger(Trigger.executionWindow(5, myInt))//myInt => Desired Seconds.
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setReplaceCurrent(false)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
    }

}
