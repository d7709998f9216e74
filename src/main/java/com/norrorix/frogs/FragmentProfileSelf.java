/*
 * Shows a user's own profile screen: a horizontal strip of their photos, five collapsible sections
 * that each host a child fragment, and a pick, crop and upload flow for new photos. onCreateView
 * reads the user id from shared preferences and calls getProfileData, which posts to the profile
 * endpoint. A successful reply sets photonum, and insertIntoProfile rebuilds the photo strip,
 * copies each field into static strings with "null" and "-" both stored as "-", and writes the
 * profile into the local store. Tapping a photo opens a large view whose set-main and delete
 * actions post to the same endpoint and then fetch the profile again. flagClearCache is shared
 * between these network callbacks and the adapter: while it is true, bound photos skip Picasso's
 * caches, and it is cleared once the last item is bound.
 */
package com.norrorix.frogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many view and profile fields are static, so every instance shares them and each onCreateView
 * reassigns them. The static helper hideLayout therefore acts on the views of the most recently
 * created instance. Network callbacks touch these views after a request returns, so most listeners
 * first check that the fragment is still attached.
 */
public class FragmentProfileSelf extends Fragment {

    /**
     * Fetched once per onCreateView as a context-wide singleton. insertIntoProfile uses it only to
     * choose between updating an existing local profile row and inserting a new one.
     */
    DatabaseOperations databaseOperations;
    private RecyclerView horizontalList;
    /**
     * Request code for the gallery picker. onActivityResult matches it to tell the picker result
     * apart from the crop library's result, so its value must not equal
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static int RESULT_LOAD_IMAGE = 2;
    private Button btnUploadImage;
    private Button btnBasicInfo;
    private Button btnBio;
    private Button btnBelifesInterest;
    /**
     * Three public static layouts that the screen switches between. relativeLayoutProfileSelf
     * holds the profile sections, layoutMainImage holds the large single-photo view opened by
     * openMainImage, and imgLargeLayout holds the crop preview with the Done button. The callbacks
     * set exactly one of them visible at a time.
     */
    public static LinearLayout layoutMainImage;
    public static RelativeLayout basicInfoLayout;
    public static RelativeLayout relativeLayoutProfileSelf;

    /**
     * Each flag is 0 while its child fragment is not added and 1 after a click has added it, so
     * the next click removes it. They are instance fields, so a newly created fragment starts with
     * every section treated as collapsed.
     */
    private  int flagBasicInfo = 0;
    private  int flagBio = 0;
    private  int flagBelifesInterest = 0;
    private  int flagDescription = 0;

    /**
     * Read from shared preferences under "key", with "No name defined" when that entry is missing.
     * It is sent as the "key" parameter in the fetch and upload requests and forms part of every
     * remote photo URL built in setHorizontalRecyclerAdapter.
     */
    private static String user_id;
    private ProgressBar progressBar;
    private ProgressBar progressBarForImage;

    /**
     * insertIntoProfile fills these static profile strings, storing "-" when the server sends
     * "null" (in any case) or "-". They keep their last values across fragment instances until the
     * next successful fetch, and the local-database update path reads them all.
     */
    private static String name;
    private static String user_name;

    private static String dob;
    private static String headline;
    private static String location;
    private static String discription;
    private static String describe_personality;
    private static String seeking;
    private static String im_looking_for;
    private static String country;
    /**
     * Photo count taken from the server's "photonum" field, or 0 when that field reads "null". It
     * decides how many URLs the strip shows, caps uploads in the Done handler, and is compared
     * with the list size in the adapter.
     */
    private int photonum=0;
    public static RelativeLayout imgLargeLayout;
    private Button btnDone;
    private ImageView imgLarge;
    /**
     * Holds the most recently cropped image. The Done handler does not read this field; it takes
     * the bitmap back out of imgLarge.
     */
    private Bitmap bitmap;
    /**
     * Editor for the same "myPrefFile" preferences that hold the user id. insertIntoProfile uses
     * it to store the profile's gender.
     */
    SharedPreferences.Editor prefsEditor;
    private static String profile_id;
    private static String postal_code;
    private static String longest_relationship;
    private static String intent;
    private static String marital_status;
    private static String height;
    private static String do_u_smoke;
    private static String date_a_smoker;
    private static String body_type;
    private static String hair_color;
    private static String religon;
    private static String ethenticity;
    private static String proffession;
    private static String do_drugs;
    private static String do_u_drink;
    private static String own_car;
    private static String have_children;
    private static String want_children;
    private static String date_a_parent;
    private static String have_pets;
    private static String second_language;
    private static String income_level;
    private static String education;
    private static String eye_color;
    private static String date_someone_extrapounds;
    private static String ambition;
    private static String first_date;
    private static String interest;
    private static String gender;
    private static String date_country;
    private static String date_gender;
    private static String main_photo;
    private static String looking4;
    private static String hobbies;
    private static String age_range;
    private static String region;
    private static String do_u_drive;
    private static String date_none_driver;
    private static String date_education_level;
    private static String date_income_level;
    private static String sexuality;
    private static String lon;
    private static String lat;
    private static String horoscope;
    private ImageView mainImage;

    private Button btnDeleteImage;

    private ProfileSelfHorizontalRecyclerViewAdapter horizontalAdapter;

    /**
     * Rebuilt on every call to setHorizontalRecyclerAdapter. The adapter keeps a reference to the
     * list it was given, not to this field.
     */
    private ArrayList<String> urls;

    /**
     * Set to true after an upload succeeds, a delete or set-main call succeeds, or a fetch returns
     * result 1. While it is true, the adapter invalidates each bound URL and loads it with network
     * and memory caching off. It is set back to false when the last position is bound.
     */
    private boolean flagClearCache = false;
    /**
     * Same 0/1 attach flag as the ones above, for the Q&A child fragment.
     */
    private int flagQA = 0;
    private Button btnMainImage;
    private Button btnDescreption;
    private Button btnQA;
    /**
     * These booleans only choose which arrow icon a section button shows. Each click flips one of
     * them together with the matching int flag, so the icon and the attach state change in step.
     */
    boolean basicInfoExpanded = false;
    boolean bioExpanded = false;
    boolean belifesInterestExpanded = false;
    boolean descriptionExpanded = false;
    boolean qaExpanded = false;

    /**
     * Replaced with a new single-thread scheduler each time a delete succeeds. It is used to fetch
     * the profile again after a delay.
     */
    private ScheduledExecutorService scheduledExecutorService;


    /**
     * The fragment framework recreates fragments through this no-argument constructor, so any
     * state must come from preferences or the network and cannot be passed in here.
     */
    public FragmentProfileSelf() {
        // Required empty public constructor
    }

    /**
     * Looks up the views, opens preferences, sizes the photo strip and wires the section toggles.
     * It then starts the profile fetch before wiring the Done button. Because getProfileData only
     * queues a request, the response is always handled after this method has returned the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
       View v= inflater.inflate(R.layout.fragment_profile_self, container, false);
        // Needs a context, so it works only while the fragment is attached, which holds during
        // onCreateView.
        databaseOperations = DatabaseOperations.getInstance(getContext());

        progressBar =  v.findViewById(R.id.progressBar);
        imgLarge =  v.findViewById(R.id.imgLarge);
        btnDone =  v.findViewById(R.id.btnDone);
        progressBarForImage =  v.findViewById(R.id.progressBarForImage);
        layoutMainImage = v.findViewById(R.id.layoutMainImage);
        basicInfoLayout = v.findViewById(R.id.basicInfoLayout);
        relativeLayoutProfileSelf = v.findViewById(R.id.relativeLayoutProfileSelf);
        imgLargeLayout = v.findViewById(R.id.imgLargeLayout);
        // Both the reader and the editor open the private "myPrefFile" file. The user id is read
        // here, and gender is written back later through prefsEditor.
        SharedPreferences prefs = getContext().getSharedPreferences("myPrefFile", getContext().MODE_PRIVATE);
        prefsEditor = getContext().getSharedPreferences("myPrefFile", getContext().MODE_PRIVATE).edit();
        mainImage = v.findViewById(R.id.mainImage);
        btnMainImage = v.findViewById(R.id.btnMainImage);
        btnDeleteImage = v.findViewById(R.id.btnDeleteImage);
        // Starts with the large-photo view and the request spinner hidden, so the profile sections
        // are what shows first.
        layoutMainImage.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // user_id is static, so this assignment also changes the id that any still-pending
        // callback from an earlier instance will use.
        user_id = prefs.getString("key","No name defined");
        btnUploadImage = v.findViewById(R.id.uploadImage);
        btnBasicInfo = v.findViewById(R.id.btnBasicInfo);
        btnBio = v.findViewById(R.id.btnBio);
        btnBelifesInterest = v.findViewById(R.id.btnBelifesInterest);
        btnDescreption = v.findViewById(R.id.btnDescreption);
        btnQA= v.findViewById(R.id.btnQA);
        horizontalList = v.findViewById(R.id.horizontal_recycler);


        // Reads the default display's metrics to size the photo strip relative to the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;

        ViewGroup.LayoutParams params = horizontalList.getLayoutParams();
        // The strip takes a third of the screen height, rounded down by integer division. For
        // example, a 2400 px tall display gives an 800 px strip, and 1920 px gives 640 px.
        params.height = height/3;
        horizontalList.setLayoutParams(params);

        // Starts the photo flow: picker, then crop, then the preview, where btnDone sends the
        // image.
        btnUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });


        // Toggles the basic-info section. It flips the arrow icon, then adds a new
        // FragmentBasicInfo into basicInfoLayout under the tag "basicInfo" or removes the one
        // found by that tag. The add and the lookup must use the same tag string. Any exception
        // from the lookup or the transaction is printed and swallowed, so the click then does
        // nothing more.
        btnBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {
                    Drawable img1 ;

                    // Collapsed to expanded shows the up arrow, and the else branch restores the
                    // down arrow.
                    if (!basicInfoExpanded){
                        img1  = getResources().getDrawable( R.drawable.arrow_up_drop_circle_outline );
                        basicInfoExpanded = true;
                        btnBasicInfo.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                    }else {
                        img1  = getResources().getDrawable( R.drawable.ic_arrow_down_drop_circle_outline );
                        btnBasicInfo.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        basicInfoExpanded = false;
                    }



                    // get the FragmentManager
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    FragmentTransaction trans = fragmentManager.beginTransaction(); // create FragmentTransaction instance


                    // Looked up before the branch, but only the remove branch uses it. On the add
                    // path it is whatever fragment already carries that tag, or null.
                    FragmentBasicInfo basicInfo = (FragmentBasicInfo) fragmentManager.findFragmentByTag("basicInfo");

                    // Example: the first click adds a fresh instance and sets the flag to 1, the
                    // second click removes it and sets 0, and a third click adds another new
                    // instance, so the section's state is not kept between openings.
                    if (flagBasicInfo == 0) {

                        trans.add(R.id.basicInfoLayout, new FragmentBasicInfo(), "basicInfo");
                        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        flagBasicInfo =1;
                    }else {
                            trans.remove(basicInfo);
                            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                        flagBasicInfo = 0;
                    }

                    // commit only schedules the transaction, so the child fragment appears or
                    // disappears after the main thread processes it, not when this line returns.
                    trans.commit(); // commit the changes


                }catch (Exception ex) {
                    ex.printStackTrace();
                }


            }


        });

        // Same toggle pattern for the bio section, using the container bioLayout and the tag
        // "bio".
        btnBio.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {
                    Drawable img1 ;

                    if (!bioExpanded){
                        img1  = getResources().getDrawable( R.drawable.arrow_up_drop_circle_outline );
                        btnBio.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        bioExpanded = true;
                    }else {
                        img1  = getResources().getDrawable( R.drawable.ic_arrow_down_drop_circle_outline );
                        btnBio.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        bioExpanded = false;
                    }



                // get the FragmentManager
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction trans = fragmentManager.beginTransaction(); // create FragmentTransaction instance


                // Must match the tag passed to trans.add below, or the remove branch would get a
                // different or null fragment.
                FragmentBio bio = (FragmentBio) fragmentManager.findFragmentByTag("bio");

                if (flagBio == 0) {

                    trans.add(R.id.bioLayout, new FragmentBio(), "bio");
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    flagBio =1;
                }else {
                    trans.remove(bio);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    flagBio = 0;
                }

                trans.commit(); // commit the changes

                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Same toggle pattern for the beliefs and interests section, using the container
        // BelifesInterestLayout and the tag "BelifesInterest".
        btnBelifesInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {

                    Drawable img1 ;

                    if (!belifesInterestExpanded){
                        img1  = getResources().getDrawable( R.drawable.arrow_up_drop_circle_outline );
                        btnBelifesInterest.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        belifesInterestExpanded = true;
                    }else {
                        img1  = getResources().getDrawable( R.drawable.ic_arrow_down_drop_circle_outline );
                        btnBelifesInterest.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        belifesInterestExpanded = false;
                    }

                // get the FragmentManager
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction trans = fragmentManager.beginTransaction(); // create FragmentTransaction instance


                // The tag is case-sensitive and must stay identical to the one used in trans.add.
                FragmentBelifesInterest belifesInterest = (FragmentBelifesInterest) fragmentManager.findFragmentByTag("BelifesInterest");

                if (flagBelifesInterest == 0) {

                    trans.add(R.id.BelifesInterestLayout, new FragmentBelifesInterest(), "BelifesInterest");
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    flagBelifesInterest =1;
                }else {
                    trans.remove(belifesInterest);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    flagBelifesInterest = 0;
                }

                trans.commit(); // commit the changes


                }catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        // Same toggle pattern for the description section. Its tag string is the same text as its
        // container's id name, "DescreptionLayout".
        btnDescreption.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                try {


                    Drawable img1 ;

                    if (!descriptionExpanded){
                        img1  = getResources().getDrawable( R.drawable.arrow_up_drop_circle_outline );
                        btnDescreption.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        descriptionExpanded = true;
                    }else {
                        img1  = getResources().getDrawable( R.drawable.ic_arrow_down_drop_circle_outline );
                        btnDescreption.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        descriptionExpanded = false;
                    }

                // get the FragmentManager
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                FragmentTransaction trans = fragmentManager.beginTransaction(); // create FragmentTransaction instance


                FragmentDescription description = (FragmentDescription) fragmentManager.findFragmentByTag("DescreptionLayout");

                // flagDescription tracks whether the description panel is attached.
                if (flagDescription == 0) {

                    trans.add(R.id.DescreptionLayout, new FragmentDescription(), "DescreptionLayout");
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    flagDescription =1;
                }else {
                    trans.remove(description);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                    flagDescription = 0;
                }

                trans.commit(); // commit the changes

                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Same toggle pattern for the Q&A section, using the container QALayout and the tag
        // "fragmentQA".
        btnQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Drawable img1 ;

                    if (!qaExpanded){
                        img1  = getResources().getDrawable( R.drawable.arrow_up_drop_circle_outline );
                        btnQA.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        qaExpanded = true;
                    }else {
                        img1  = getResources().getDrawable( R.drawable.ic_arrow_down_drop_circle_outline );
                        btnQA.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
                        qaExpanded = false;
                    }


                    // get the FragmentManager
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    FragmentTransaction trans = fragmentManager.beginTransaction(); // create FragmentTransaction instance


                    FragmentQA fqa = (FragmentQA) fragmentManager.findFragmentByTag("fragmentQA");

                    // flagQA tracks whether the Q&A panel is attached.
                    if (flagQA == 0) {

                        trans.add(R.id.QALayout, new FragmentQA(), "fragmentQA");
                        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        flagQA =1;
                    }else {
                        trans.remove(fqa);
                        trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);

                        flagQA = 0;
                    }

                    trans.commit(); // commit the changes

                }catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });



        // Queues the profile fetch for the id just read from preferences. Volley delivers the
        // reply later on the main thread, and that reply fills the photo strip and the profile
        // fields.
        getProfileData(user_id);


        // Sends the cropped preview to the server. The limit check uses the photonum from the last
        // fetch: a count of 6 still uploads, while 7 or more shows the no-space message. The cast
        // to BitmapDrawable relies on imgLarge holding the bitmap that onActivityResult set after
        // cropping.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //check the photonum value to ensure we can still store more images on the server
                if (photonum<=6){
                    //get the bitmap shown in the large image view
                    Bitmap bitmap = ((BitmapDrawable)imgLarge.getDrawable()).getBitmap();
                    // JPEG at quality 100 into memory, which is the same encoding
                    // getFileDataFromBitmap uses.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    //set the bitmap into bytearrayoutputstream
                    bitmap.compress(Bitmap.CompressFormat.JPEG,  100, stream);

                    //creating the byte array
                    byte[] imageInByte = stream.toByteArray();

                    //send the uploadImage() method the imageInByte
                    uploadImage(imageInByte);
                }else {
                    // Nothing is sent in this case, and the preview stays visible.
                    Toast.makeText(getActivity(), R.string.txtYoudonthaveenoughspacetostoretheimageonserverDeletesomeoldimagestostorenewimages , Toast.LENGTH_LONG).show();
                }


            }

        });

        return v;
    }

    /**
     * Opens the system image picker over external storage images. The result comes back to
     * onActivityResult with RESULT_LOAD_IMAGE as its request code.
     */
    private void showFileChooser() {
        //create an intent for picking an image
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //start the image activity for result
        startActivityForResult(intent, RESULT_LOAD_IMAGE);

    }

    /**
     * Handles two stages in turn. The picker result starts the crop activity, and the crop result
     * is decoded and shown in the preview layout. A cancelled pick, or a request code matching
     * neither branch, does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Calling super first lets the base Fragment handle the result as well, before this method
        // acts on the two request codes it knows.
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick continues to cropping. data.getData() is the URI of the chosen
        // image.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {

            // start cropping activity for pre-acquired image saved on the device
            cropImage(data.getData());

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop outcome from the returned intent before checking resultCode, so both
            // the success and error branches can use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // URI of the cropped output image written by the crop library.
                Uri resultUri = result.getUri();

                try {
                    //getting bitmap object from uri
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);

                    //displaying selected image to imageview
                    imgLargeLayout.setVisibility(View.VISIBLE);
                    layoutMainImage.setVisibility(View.GONE);
                    relativeLayoutProfileSelf.setVisibility(View.GONE);
                    imgLarge.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The error is read from the result, but no message is shown, so a failed crop
                // leaves the screen as it was.
                Exception error = result.getError();
            }
        }


    }


    /**
     * Opens the crop screen with guidelines, a rectangle fixed to a 5:3 ratio, fit-center scaling
     * and JPEG output. The minimum crop size and the requested output size are both 1024 by 786.
     * Passing this fragment to start makes the result arrive in this fragment's onActivityResult
     * under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void cropImage(Uri imageUri) {
        // start the crop activity for the picked image
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(5,3)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setFixAspectRatio(true)
                .setMinCropResultSize(1024,786)
                .setRequestedSize(1024,786)
                .start(getContext(), this);


    }
    /**
     * Static, so other code can call it without an instance. It closes the large-photo view and
     * shows the profile sections of whichever instance last assigned the static layouts. It would
     * throw if no view had been created yet.
     */
    public static void hideLayout (){
        layoutMainImage.setVisibility(View.GONE);
        relativeLayoutProfileSelf.setVisibility(View.VISIBLE);
    }

    /**
     * Encodes a bitmap as JPEG at quality 100, the same encoding the Done handler builds inline.
     */
    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }



    /**
     * Shows the spinner, Base64-encodes the JPEG bytes and posts them as form parameters. With
     * Base64.DEFAULT the output is wrapped with line breaks every 76 characters. The reply's
     * result code picks a message, and on success the profile is fetched again so the new photo
     * appears in the strip.
     */
    private void uploadImage(final byte[] imageInByte){

        //show progress bar
        progressBar.setVisibility(View.VISIBLE);

        //create Base64 string of the byte array
        final String encodedImage = Base64.encodeToString(imageInByte, Base64.DEFAULT);
        // Writes the whole encoded payload to the log at warning level.
        Log.w("Image upload", encodedImage);

        //start Volley request to upload image to the server
        StringRequest uploadRequest = new StringRequest(Request.Method.POST, "https://profiles.example/profileuser.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // If the fragment was detached while the request was in flight, it returns
                        // before touching views or a context.
                        if (getActivity() == null) return;
                        progressBar.setVisibility(View.GONE);
                        Log.w("Image upload", response);
                        try {
                            JSONObject jObj = new JSONObject(response);

                            // The result field is read as a string and parsed. Non-numeric text
                            // throws NumberFormatException, which the catch below swallows,
                            // leaving no message shown.
                            int result = Integer.parseInt(jObj.getString("result"));


                            //checking the result
                            switch (result){

                                case 0: Toast.makeText(getContext(),R.string.txtSomethingisgettingwrong, Toast.LENGTH_LONG).show();
                                    break;
                                // On success, flagClearCache makes the rebuilt strip skip cached
                                // images, and the refetch gives the new photonum. The layout
                                // changes then close the preview and return to the profile
                                // sections.
                                case 1: Toast.makeText(getContext(),R.string.txtImageUploadedSuccessfully, Toast.LENGTH_LONG).show();
                                    flagClearCache = true;
                                    getProfileData(user_id);
                                    imgLargeLayout.setVisibility(View.GONE);
                                    layoutMainImage.setVisibility(View.GONE);
                                    relativeLayoutProfileSelf.setVisibility(View.VISIBLE);

                                    break;

                                case 4: Toast.makeText(getContext(),R.string.txtWrongFormat, Toast.LENGTH_LONG).show();
                                    break;
                                case 5: Toast.makeText(getContext(),R.string.txtImageSizeToBig, Toast.LENGTH_LONG).show();
                                    break;
                                case 6: Toast.makeText(getContext(),R.string.txtFailerToSave, Toast.LENGTH_LONG).show();
                                    break;
                                // Code 7 also closes the preview, while the other failure codes
                                // leave it open so Done can be pressed again.
                                case 7: Toast.makeText(getContext(),R.string.txtImageCanNotBeUploadedTryDifferentImage, Toast.LENGTH_LONG).show();
                                imgLargeLayout.setVisibility(View.GONE);
                                layoutMainImage.setVisibility(View.GONE);
                                relativeLayoutProfileSelf.setVisibility(View.VISIBLE);
                                    break;

                                case 66: Toast.makeText(getContext(),R.string.txtImageSizeShouldBeLess, Toast.LENGTH_LONG).show();
                                    break;
                            }

                        }catch (JSONException | NumberFormatException ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            if (getActivity() == null) return;
                            // Picks a message for a failed request. Without an HTTP response, a
                            // timeout keeps the generic message and a no-connection error gets its
                            // own. With a response, only 404, 401, 400 and 500 change the message.
                            // The comparisons use exact classes, so subclasses of these errors
                            // fall through to the default.
                            NetworkResponse networkResponse = error.networkResponse;
                            String errorMessage = getActivity().getString(R.string.txtUnknownerror);
                            if (networkResponse == null) {
                                if (error.getClass().equals(TimeoutError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtUnknownerror);
                                } else if (error.getClass().equals(NoConnectionError.class)) {
                                    errorMessage = getActivity().getString(R.string.txtFailedtoconnectserver);
                                }
                            } else {
                                try {
                                    // Example: a 403 status matches none of these branches and
                                    // shows the generic unknown-error text.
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

            // Volley sends these as form-encoded POST parameters. "func" selects the upload
            // action, "key" carries the user id, and "img64" carries the encoded image.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("func", "uploadbase64");
                params.put("key", user_id);
                params.put("img64", encodedImage);
                return params;
            }

        };

        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue singleton. Callbacks run on the main thread when
        // the request finishes.
        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(uploadRequest);


    }

    //fetch the profile data from the server
    public void getProfileData(final String user_id){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://profiles.example/profileuser.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w("Profile Self", response);

                            try {

                            // A reply that is not JSON, or lacks "result", throws JSONException
                            // and is logged. photonum and the strip then stay as they were.
                            JSONObject jObj = new JSONObject(response);

                            int result = Integer.parseInt(jObj.getString("result"));
                            try {
                                // Compares case-insensitively, so "null" or "NULL" gives 0.
                                // Example: "3" parses to 3. If the field is missing or holds
                                // non-numeric text, the exception is caught here and photonum
                                // keeps its previous value.
                                if (!jObj.getString("photonum").toLowerCase().equals("null")){
                                    photonum = Integer.parseInt(jObj.getString("photonum"));
                                }else {
                                    photonum = 0;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }




                            //checking the result
                            switch (result){

                                case 0:
                                break;
                                // The flag is set before insertIntoProfile rebuilds the adapter,
                                // so the fresh bind loads every photo past the caches.
                                case 1:   flagClearCache = true;
                                    insertIntoProfile(response);

                                    break;

                            }

                        }catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    }
                },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = getActivity().getString(R.string.txtUnknownerror);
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
        }){
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                    // "getpro" selects the profile read, and "key" is the id given to this method.
                    params.put("func", "getpro");
                params.put("key",user_id );



                return params;
            }

        };



        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Parses the reply a second time and rebuilds the photo strip first, so the strip updates even
     * if a later field is missing. Every profile field is then read from the object under "0". A
     * missing key throws JSONException, which the outer catch swallows, skipping all later fields
     * and the local database write.
     */
    private void insertIntoProfile(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);

                setHorizontalRecyclerAdapter();


                // The reply's top level carries result and photonum, and the profile fields are
                // nested under the key "0".
                JSONObject jObj_user_information = jsonObject.getJSONObject("0");//the profile fields are under the key "0"
                // Normalization rule used for every field: "null" in any letter case, or "-",
                // becomes "-", and anything else is kept as sent. For example, "Paris" stays
                // "Paris" and "NULL" becomes "-". name and user_name are both read from the
                // server's "user_name" field.
                if (jObj_user_information.getString("user_name").toLowerCase().equals("null")|| jObj_user_information.getString("user_name").equals("-")) {
                name = "-";
            }else {
                  name = jObj_user_information.getString("user_name");
            }

            if (jObj_user_information.getString("user_name").toLowerCase().equals("null")|| jObj_user_information.getString("user_name").equals("-")) {
                user_name = "-";
            }else {
                user_name = jObj_user_information.getString("user_name");
            }

            if (jObj_user_information.getString("dob").toLowerCase().equals("null")|| jObj_user_information.getString("dob").equals("-")) {
                dob = "-";
            }else {
                dob = jObj_user_information.getString("dob");
            }

                if (jObj_user_information.getString("location").toLowerCase().equals("null")|| jObj_user_information.getString("location").equals("-")) {
                location = "-";
            }else {
                location = jObj_user_information.getString("location");
            }

                if (jObj_user_information.getString("discription").toLowerCase().equals("null")|| jObj_user_information.getString("discription").equals("-")) {
                discription = "-";
            }else {
                discription = jObj_user_information.getString("discription");
            }

                if (jObj_user_information.getString("headline").toLowerCase().equals("null")|| jObj_user_information.getString("headline").equals("-")) {
                headline = "-";
            }else {
                headline = jObj_user_information.getString("headline");
            }


                if (jObj_user_information.getString("describe_personality").toLowerCase().equals("null")|| jObj_user_information.getString("describe_personality").equals("-")) {
                describe_personality = "-";
            }else {
                describe_personality = jObj_user_information.getString("describe_personality");
            }

                if (jObj_user_information.getString("seeking").toLowerCase().equals("null")|| jObj_user_information.getString("seeking").equals("-")) {
                seeking = "-";
            }else {
                seeking = jObj_user_information.getString("seeking");
            }

                if (jObj_user_information.getString("im_looking_for").toLowerCase().equals("null")|| jObj_user_information.getString("im_looking_for").equals("-")) {
                im_looking_for = "-";
            }else {
                im_looking_for = jObj_user_information.getString("im_looking_for");
            }

                if (jObj_user_information.getString("country").toLowerCase().equals("null")|| jObj_user_information.getString("country").equals("-")) {
                country = "-";
            }else {
                country = jObj_user_information.getString("country");
            }

                if (jObj_user_information.getString("profile_id").toLowerCase().equals("null")|| jObj_user_information.getString("profile_id").equals("-")) {
                profile_id = "-";
            }else {
                profile_id = jObj_user_information.getString("profile_id");
            }

                if (jObj_user_information.getString("postal_code").toLowerCase().equals("null")|| jObj_user_information.getString("postal_code").equals("-")) {
                postal_code = "-";
            }else {
                postal_code = jObj_user_information.getString("postal_code");
            }

                if (jObj_user_information.getString("longest_relationship").toLowerCase().equals("null")|| jObj_user_information.getString("longest_relationship").equals("-")) {
                longest_relationship = "-";
            }else {
                longest_relationship = jObj_user_information.getString("longest_relationship");
            }

               if (jObj_user_information.getString("intent").toLowerCase().equals("null")|| jObj_user_information.getString("intent").equals("-")) {
                intent = "-";
            }else {
                intent = jObj_user_information.getString("intent");
            }
                if (jObj_user_information.getString("marital_status").toLowerCase().equals("null")|| jObj_user_information.getString("marital_status").equals("-")) {
                marital_status = "-";
            }else {
                marital_status = jObj_user_information.getString("marital_status");
            }

                // This static height field is separate from the local height variable in
                // onCreateView, which holds the screen's pixel height.
                if (jObj_user_information.getString("height").toLowerCase().equals("null")|| jObj_user_information.getString("height").equals("-")) {
                height = "-";
            }else {
                height = jObj_user_information.getString("height");
            }

                if (jObj_user_information.getString("do_u_smoke").toLowerCase().equals("null")|| jObj_user_information.getString("do_u_smoke").equals("-")) {
                do_u_smoke = "-";
            }else {
                do_u_smoke = jObj_user_information.getString("do_u_smoke");
            }

                if (jObj_user_information.getString("date_a_smoker").toLowerCase().equals("null")|| jObj_user_information.getString("date_a_smoker").equals("-")) {
                date_a_smoker = "-";
            }else {
                date_a_smoker = jObj_user_information.getString("date_a_smoker");
            }

                if (jObj_user_information.getString("body_type").toLowerCase().equals("null")|| jObj_user_information.getString("body_type").equals("-")) {
                body_type = "-";
            }else {
                body_type = jObj_user_information.getString("body_type");
            }
                if (jObj_user_information.getString("hair_color").toLowerCase().equals("null")|| jObj_user_information.getString("hair_color").equals("-")) {
                hair_color = "-";
            }else {
                hair_color = jObj_user_information.getString("hair_color");
            }
                if (jObj_user_information.getString("religon").toLowerCase().equals("null")|| jObj_user_information.getString("religon").equals("-")) {
                religon = "-";
            }else {
                religon = jObj_user_information.getString("religon");
            }
                if (jObj_user_information.getString("ethenticity").toLowerCase().equals("null")|| jObj_user_information.getString("ethenticity").equals("-")) {
                ethenticity = "-";
            }else {
                ethenticity = jObj_user_information.getString("ethenticity");
            }
                if (jObj_user_information.getString("proffession").toLowerCase().equals("null")|| jObj_user_information.getString("proffession").equals("-")) {
                proffession = "-";
            }else {
                proffession = jObj_user_information.getString("proffession");
            }
                if (jObj_user_information.getString("do_drugs").toLowerCase().equals("null")|| jObj_user_information.getString("do_drugs").equals("-")) {
                do_drugs = "-";
            }else {
                do_drugs = jObj_user_information.getString("do_drugs");
            }
                if (jObj_user_information.getString("do_u_drink").toLowerCase().equals("null")|| jObj_user_information.getString("do_u_drink").equals("-")) {
                do_u_drink = "-";
            }else {
                do_u_drink = jObj_user_information.getString("do_u_drink");
            }
                if (jObj_user_information.getString("own_car").toLowerCase().equals("null")|| jObj_user_information.getString("own_car").equals("-")) {
                own_car = "-";
            }else {
                own_car = jObj_user_information.getString("own_car");
            }
                if (jObj_user_information.getString("have_children").toLowerCase().equals("null")|| jObj_user_information.getString("have_children").equals("-")) {
                have_children = "-";
            }else {
                have_children = jObj_user_information.getString("have_children");
            }
                if (jObj_user_information.getString("want_children").toLowerCase().equals("null")|| jObj_user_information.getString("want_children").equals("-")) {
                want_children = "-";
            }else {
                want_children = jObj_user_information.getString("want_children");
            }
                if (jObj_user_information.getString("date_a_parent").toLowerCase().equals("null")|| jObj_user_information.getString("date_a_parent").equals("-")) {
                date_a_parent = "-";
            }else {
                date_a_parent = jObj_user_information.getString("date_a_parent");
            }
                if (jObj_user_information.getString("have_pets").toLowerCase().equals("null")|| jObj_user_information.getString("have_pets").equals("-")) {
                have_pets = "-";
            }else {
                have_pets = jObj_user_information.getString("have_pets");
            }
                if (jObj_user_information.getString("second_language").toLowerCase().equals("null")|| jObj_user_information.getString("second_language").equals("-")) {
                second_language = "-";
            }else {
                second_language = jObj_user_information.getString("second_language");
            }
                if (jObj_user_information.getString("income_level").toLowerCase().equals("null")|| jObj_user_information.getString("income_level").equals("-")) {
                income_level = "-";
            }else {
                income_level = jObj_user_information.getString("income_level");
            }
                if (jObj_user_information.getString("education").toLowerCase().equals("null")|| jObj_user_information.getString("education").equals("-")) {
                education = "-";
            }else {
                education = jObj_user_information.getString("education");
            }
                if (jObj_user_information.getString("eye_color").toLowerCase().equals("null")|| jObj_user_information.getString("eye_color").equals("-")) {
                eye_color = "-";
            }else {
                eye_color = jObj_user_information.getString("eye_color");
            }
                if (jObj_user_information.getString("date_someone_extrapounds").toLowerCase().equals("null")|| jObj_user_information.getString("date_someone_extrapounds").equals("-")) {
                date_someone_extrapounds = "-";
            }else {
                date_someone_extrapounds = jObj_user_information.getString("date_someone_extrapounds");
            }
                if (jObj_user_information.getString("ambition").toLowerCase().equals("null")|| jObj_user_information.getString("ambition").equals("-")) {
                ambition = "-";
            }else {
                ambition = jObj_user_information.getString("ambition");
            }
                if (jObj_user_information.getString("first_date").toLowerCase().equals("null")|| jObj_user_information.getString("first_date").equals("-")) {
                first_date = "-";
            }else {
                first_date = jObj_user_information.getString("first_date");
            }
                if (jObj_user_information.getString("interest").toLowerCase().equals("null")|| jObj_user_information.getString("interest").equals("-")) {
                interest = "-";
            }else {
                interest = jObj_user_information.getString("interest");
            }

                // Gender is also saved to preferences with apply, which writes asynchronously.
                // When the server value normalizes to "-", the preferences keep whatever gender
                // was stored before.
                if (jObj_user_information.getString("gender").toLowerCase().equals("null")|| jObj_user_information.getString("gender").equals("-")) {
                gender = "-";
            }else {
                gender = jObj_user_information.getString("gender");
                prefsEditor.putString("gender",gender);
                prefsEditor.apply();
            }
                if (jObj_user_information.getString("date_country").toLowerCase().equals("null")|| jObj_user_information.getString("date_country").equals("-")) {
                date_country = "-";
            }else {
                date_country = jObj_user_information.getString("date_country");
            }
                if (jObj_user_information.getString("date_gender").toLowerCase().equals("null")|| jObj_user_information.getString("date_gender").equals("-")) {
                date_gender = "-";
            }else {
                date_gender = jObj_user_information.getString("date_gender");
            }
                if (jObj_user_information.getString("main_photo").toLowerCase().equals("null")|| jObj_user_information.getString("main_photo").equals("-")) {
                main_photo = "-";
            }else {
                main_photo = jObj_user_information.getString("main_photo");
            }

                if (jObj_user_information.getString("age_range").toLowerCase().equals("null")|| jObj_user_information.getString("age_range").equals("-")) {
                age_range = "-";
            }else {
                age_range = jObj_user_information.getString("age_range");
            }
                if (jObj_user_information.getString("hobbies").toLowerCase().equals("null")|| jObj_user_information.getString("hobbies").equals("-")) {
                hobbies = "-";
            }else {
                hobbies = jObj_user_information.getString("hobbies");
            }
                if (jObj_user_information.getString("region").toLowerCase().equals("null")|| jObj_user_information.getString("region").equals("-")) {
                region = "-";
            }else {
                region = jObj_user_information.getString("region");
            }
                if (jObj_user_information.getString("looking4").toLowerCase().equals("null")|| jObj_user_information.getString("looking4").equals("-")) {
                looking4 = "-";
            }else {
                looking4 = jObj_user_information.getString("looking4");
            }
                if (jObj_user_information.getString("do_u_drive").toLowerCase().equals("null")|| jObj_user_information.getString("do_u_drive").equals("-")) {
                do_u_drive = "-";
            }else {
                do_u_drive = jObj_user_information.getString("do_u_drive");
            }
                if (jObj_user_information.getString("date_none_driver").toLowerCase().equals("null")|| jObj_user_information.getString("date_none_driver").equals("-")) {
                date_none_driver = "-";
            }else {
                date_none_driver = jObj_user_information.getString("date_none_driver");
            }
                if (jObj_user_information.getString("date_education_level").toLowerCase().equals("null")|| jObj_user_information.getString("date_education_level").equals("-")) {
                date_education_level = "-";
            }else {
                date_education_level = jObj_user_information.getString("date_education_level");
            }
                if (jObj_user_information.getString("date_income_level").toLowerCase().equals("null")|| jObj_user_information.getString("date_income_level").equals("-")) {
                date_income_level = "-";
            }else {
                date_income_level = jObj_user_information.getString("date_income_level");
            }
                if (jObj_user_information.getString("sexuality").toLowerCase().equals("null")|| jObj_user_information.getString("sexuality").equals("-")) {
                sexuality = "-";
            }else {
                sexuality = jObj_user_information.getString("sexuality");
            }
                if (jObj_user_information.getString("lon").toLowerCase().equals("null")|| jObj_user_information.getString("lon").equals("-")) {
                lon = "-";
            }else {
                lon = jObj_user_information.getString("lon");
            }

                if (jObj_user_information.getString("lat").toLowerCase().equals("null")|| jObj_user_information.getString("lat").equals("-")) {
                lat = "-";
            }else {
                lat = jObj_user_information.getString("lat");
            }

                if (jObj_user_information.getString("horoscope").toLowerCase().equals("null")|| jObj_user_information.getString("horoscope").equals("-")) {
                horoscope = "-";
            }else {
                horoscope = jObj_user_information.getString("horoscope");
            }

                // An existing local row is updated from the normalized static fields, using the
                // user id from preferences. Any exception from the update is printed, and the
                // fragment continues.
                if (databaseOperations.isProfileUserExist(databaseOperations,user_id)){
                                try{
                                    databaseOperations.updateInformationProfile(databaseOperations,name,dob,location,discription,headline,describe_personality,
                                            seeking,im_looking_for,country,profile_id,postal_code,longest_relationship,intent,marital_status,
                                            height,do_u_smoke,date_a_smoker,body_type,hair_color,religon,ethenticity,proffession,do_drugs,do_u_drink,
                                            own_car,have_children,want_children,date_a_parent,have_pets,second_language,income_level,education,
                                            eye_color,date_someone_extrapounds,ambition,first_date,interest,gender,date_country,date_gender,
                                            main_photo,user_id,age_range,hobbies,region,looking4,do_u_drive,date_none_driver,date_education_level,
                                            date_income_level,sexuality,lon,lat,horoscope,user_name);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }

                            }else {
                                //store the user data from the server in the local database
                                try {
                                    // A new local row is built straight from the server's raw
                                    // strings, not the normalized fields, so a "null" value is
                                    // stored as that text. Here user_id comes from the reply
                                    // itself, first_name takes the server's user_name, and
                                    // type_profile "self" marks the row.
                                    ContentValues contentValuesInformation = new ContentValues();
                                    contentValuesInformation.put("first_name", jObj_user_information.getString("user_name"));
                                    contentValuesInformation.put("dob", jObj_user_information.getString("dob"));
                                    contentValuesInformation.put("location", jObj_user_information.getString("location"));
                                    contentValuesInformation.put("discription", jObj_user_information.getString("discription"));
                                    contentValuesInformation.put("headline", jObj_user_information.getString("headline"));
                                    contentValuesInformation.put("describe_personality", jObj_user_information.getString("describe_personality"));
                                    contentValuesInformation.put("seeking", jObj_user_information.getString("seeking"));
                                    contentValuesInformation.put("im_looking_for", jObj_user_information.getString("im_looking_for"));
                                    contentValuesInformation.put("country", jObj_user_information.getString("country"));
                                    contentValuesInformation.put("profile_id", jObj_user_information.getString("profile_id"));
                                    contentValuesInformation.put("postal_code", jObj_user_information.getString("postal_code"));
                                    contentValuesInformation.put("longest_relationship", jObj_user_information.getString("longest_relationship"));
                                    contentValuesInformation.put("intent", jObj_user_information.getString("intent"));
                                    contentValuesInformation.put("marital_status", jObj_user_information.getString("marital_status"));
                                    contentValuesInformation.put("height", jObj_user_information.getString("height"));
                                    contentValuesInformation.put("do_u_smoke", jObj_user_information.getString("do_u_smoke"));
                                    contentValuesInformation.put("date_a_smoker", jObj_user_information.getString("date_a_smoker"));
                                    contentValuesInformation.put("body_type", jObj_user_information.getString("body_type"));
                                    contentValuesInformation.put("hair_color", jObj_user_information.getString("hair_color"));
                                    contentValuesInformation.put("religon", jObj_user_information.getString("religon"));
                                    contentValuesInformation.put("ethenticity", jObj_user_information.getString("ethenticity"));
                                    contentValuesInformation.put("proffession", jObj_user_information.getString("proffession"));
                                    contentValuesInformation.put("do_drugs", jObj_user_information.getString("do_drugs"));
                                    contentValuesInformation.put("do_u_drink", jObj_user_information.getString("do_u_drink"));
                                    contentValuesInformation.put("own_car", jObj_user_information.getString("own_car"));
                                    contentValuesInformation.put("have_children", jObj_user_information.getString("have_children"));
                                    contentValuesInformation.put("want_children", jObj_user_information.getString("want_children"));
                                    contentValuesInformation.put("date_a_parent", jObj_user_information.getString("date_a_parent"));
                                    contentValuesInformation.put("have_pets", jObj_user_information.getString("have_pets"));
                                    contentValuesInformation.put("second_language", jObj_user_information.getString("second_language"));
                                    contentValuesInformation.put("income_level", jObj_user_information.getString("income_level"));
                                    contentValuesInformation.put("education", jObj_user_information.getString("education"));
                                    contentValuesInformation.put("eye_color", jObj_user_information.getString("eye_color"));
                                    contentValuesInformation.put("date_someone_extrapounds", jObj_user_information.getString("date_someone_extrapounds"));
                                    contentValuesInformation.put("ambition", jObj_user_information.getString("ambition"));
                                    contentValuesInformation.put("first_date", jObj_user_information.getString("first_date"));
                                    contentValuesInformation.put("interest", jObj_user_information.getString("interest"));
                                    contentValuesInformation.put("gender", jObj_user_information.getString("gender"));
                                    contentValuesInformation.put("date_country", jObj_user_information.getString("date_country"));
                                    contentValuesInformation.put("date_gender", jObj_user_information.getString("date_gender"));
                                    contentValuesInformation.put("main_photo", jObj_user_information.getString("main_photo"));
                                    contentValuesInformation.put("user_id", jObj_user_information.getString("user_id"));

                                    contentValuesInformation.put("age_range", jObj_user_information.getString("age_range"));
                                    contentValuesInformation.put("hobbies", jObj_user_information.getString("hobbies"));
                                    contentValuesInformation.put("region", jObj_user_information.getString("region"));
                                    contentValuesInformation.put("looking4", jObj_user_information.getString("looking4"));
                                    contentValuesInformation.put("do_u_drive", jObj_user_information.getString("do_u_drive"));
                                    contentValuesInformation.put("date_none_driver", jObj_user_information.getString("date_none_driver"));
                                    contentValuesInformation.put("date_education_level", jObj_user_information.getString("date_education_level"));
                                    contentValuesInformation.put("date_income_level", jObj_user_information.getString("date_income_level"));
                                    contentValuesInformation.put("sexuality", jObj_user_information.getString("sexuality"));
                                    contentValuesInformation.put("lon", jObj_user_information.getString("lon"));
                                    contentValuesInformation.put("lat", jObj_user_information.getString("lat"));
                                    contentValuesInformation.put("lon", jObj_user_information.getString("lon"));
                                    contentValuesInformation.put("horoscope", jObj_user_information.getString("horoscope"));
                                    contentValuesInformation.put("user_name", jObj_user_information.getString("user_name"));

                                    contentValuesInformation.put("type_profile", "self");

                                    // Inserted through the profile content provider. Any
                                    // exception, including a detached fragment with no activity,
                                    // is caught and printed.
                                    getActivity().getContentResolver().insert(ContentProviderProfile.CONTENT_URI, contentValuesInformation);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }



                }catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    /**
     * Builds the URL list from photonum and installs a new adapter. A count of 0 gives one local
     * placeholder URI, and 1 to 24 gives that many remote photo URLs numbered from 1. Above 24 the
     * method returns early and keeps the old adapter. A negative count goes through the second
     * branch, where the loop runs zero times and produces an empty strip.
     */
    private void setHorizontalRecyclerAdapter(){

        urls = new ArrayList<>();
        if (photonum==0){

            // A fixed android.resource URI inside the app package, shown as the single item when
            // there are no photos.
            Uri uri = Uri.parse("android.resource://com.norrorix.frogs/2131231774");
            urls.add(uri.toString());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            horizontalList.setLayoutManager(linearLayoutManager);
            horizontalAdapter = new ProfileSelfHorizontalRecyclerViewAdapter(getActivity(), urls, this);
        }else if (photonum <=24){
            // Example: photonum 3 gives user_id-1.jpg, user_id-2.jpg and user_id-3.jpg, in that
            // order.
            for (int i=1;i<=photonum;i++){

                // The URL has exactly four slashes before the file name, so splitting on "/" puts
                // the file name at index 4. Both the card click and openMainImage rely on that
                // position.
                urls.add("https://s3-us-west-2.amazonaws.com/profile-pics/" + user_id+"-" +i+".jpg");

            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            horizontalList.setLayoutManager(linearLayoutManager);
            horizontalAdapter = new ProfileSelfHorizontalRecyclerViewAdapter(getActivity(), urls, this);
        }else {
                return;
        }

        // Setting a new adapter rebinds every visible item, and that bind is where flagClearCache
        // takes effect.
        horizontalList.setAdapter(horizontalAdapter);

    }



    /**
     * An inner, non-static class, so it reads the fragment's flagClearCache, photonum and
     * progressBarForImage directly, and clears flagClearCache itself.
     */
    public class ProfileSelfHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<ProfileSelfHorizontalRecyclerViewAdapter.ViewHolder> {

        private Activity activity;
        ArrayList<String> urls;
        FragmentProfileSelf fragmentProfile;

        /**
         * Keeps the list it is given. Later rebuilds of the fragment's urls field create a new
         * list and a new adapter instead of changing this one.
         */
        public ProfileSelfHorizontalRecyclerViewAdapter(Activity activity, ArrayList<String> urls,FragmentProfileSelf fragmentProfile) {
            super();
            this.activity = activity;
            this.urls = urls;
            this.fragmentProfile = fragmentProfile;

        }
        @Override
        public ProfileSelfHorizontalRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //This method is called when a new ViewHolder is created, which can be bound to a different item in the data set.
            View v = activity.getLayoutInflater().inflate(R.layout.profile_self_horizontal_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ProfileSelfHorizontalRecyclerViewAdapter.ViewHolder holder, final int position) {

                // With no photos, the list still holds one placeholder URI while photonum is 0, so
                // the sizes differ and this branch runs.
                if (flagClearCache && urls.size()!=photonum){
                    //disable the cache to load a new instance of the image
                    Picasso.with(activity).invalidate(urls.get(position));
                    // progressBarForImage is one shared view for the whole fragment. Each fresh
                    // load shows it, and any successful load hides it.
                    progressBarForImage.setVisibility(View.VISIBLE);
                    Picasso.with(activity).load(urls.get(position))
                            .fit()
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.main_frog)
                            .error(R.drawable.main_frog)
                            .into(holder.imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (progressBarForImage!=null){
                                        progressBarForImage.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onError() {


                                }
                            });

                }else if (flagClearCache && urls.size()==photonum){
                    Picasso.with(activity).invalidate(urls.get(position));
                    progressBarForImage.setVisibility(View.VISIBLE);

                    Picasso.with(activity).load(urls.get(position))
                            .fit()
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.main_frog)
                            .error(R.drawable.main_frog)
                            .into(holder.imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    if (progressBarForImage!=null){
                                        progressBarForImage.setVisibility(View.GONE);
                                    }

                                }

                                @Override
                                public void onError() {


                                }
                            });


                }else {

                    // Normal path once flagClearCache is false: Picasso may serve the image from
                    // its memory or disk cache.
                    Picasso.with(activity).load(urls.get(position))
                            .fit()
                            .placeholder(R.drawable.main_frog)
                            .error(R.drawable.main_frog)
                            .into(holder.imageView);

                }
                //stop clearing the cache once the last item has been bound
                if (position==urls.size()-1){
                    flagClearCache = false;
                }


                // Opens the large view for the tapped photo. The key is the file name up to its
                // first "-": for example, "abc-4.jpg" gives "abc". The placeholder URI splits into
                // only four parts, so reading index 4 throws, the exception is caught, and nothing
                // opens.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = urls.get(position);
                            String[] parts = url.split("/");
                            String fileName = parts[4];//the format will be fr-4.jpg, fr is the key,
                            String[] fileParts = fileName.split("-");
                            String key = fileParts[0];
                            //items whose key is 111 are not opened
                            if (!key.equals("111")){
                                fragmentProfile.openMainImage(key,url);
                                // Commits an otherwise empty transaction with a back-stack entry,
                                // so pressing Back pops it. A successful delete or set-main pops
                                // that entry itself.
                                FragmentManager fragmentManager = fragmentProfile.getFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.addToBackStack("fragmentProfileSelf"); // if written, this transaction will be added to backstack
                                fragmentTransaction.commit();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }
                });

        }


        /**
         * One card per URL, so the placeholder strip has one item and a strip with photos has one
         * per photo.
         */
        @Override
        public int getItemCount(){
            return urls.size();
        }

        /**
         * Caches the card's image and clickable container so each bind skips the view lookups.
         */
        protected class ViewHolder extends RecyclerView.ViewHolder{

            private ImageView imageView;
            private CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                // initialize with your view holder layout.xml
                imageView=itemView.findViewById(R.id.imageview);
                cardView = itemView.findViewById(R.id.cardView);


            }
        }
    }

    /**
     * Hides the profile sections and shows the large view. It drops Picasso's memory-cache entry
     * for the URL before loading, so the photo is fetched again. It then replaces both action
     * buttons' listeners with ones bound to this call's key and URL, so earlier photos' handlers
     * no longer apply.
     */
    public void openMainImage(final String key, final String url){
        relativeLayoutProfileSelf.setVisibility(View.INVISIBLE);
        layoutMainImage.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).invalidate(url);//reFresh the url to make sure picasso does not use cash version
        Picasso.with(getContext())
                .load(url)
                .error(R.drawable.main_frog)
                .placeholder(R.drawable.main_frog)
                .into(mainImage);
        btnMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: for a URL ending in "abc-4.jpg", that file name is sent as the
                    // image to make main.
                    String[] parts = url.split("/");
                    String fileName = parts[4];//the format will be fr-4.jpg, fr is the key,

                    setAsMainImage(key,fileName);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        btnDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The same index-4 split gives the file name that the server is asked to
                    // delete.
                    String[] parts = url.split("/");
                    String fileName = parts[4];//the format will be fr-4.jpg, fr is the key,
                    deleteImage(key, fileName);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Posts "deleteimg" with the key and file name. On success it returns to the sections, pops
     * the back-stack entry added by the card click, and fetches the profile again after a delay so
     * the strip shows the remaining photos.
     */
    private void deleteImage(final String key, final String img_name){
        //start creating String request via Volley
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://profiles.example/profileuser.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns early for a detached fragment. Without this, the toast and
                // getFragmentManager calls would have no context to use.
                if (getActivity() == null) return;
                Log.w("Fragment Delete Image", response);

                try{
                    //change the response format to json object
                    JSONObject jsonObject = new JSONObject(response);
                    //read the result code
                    int result = Integer.parseInt(jsonObject.getString("result"));
                    //checking the result
                    switch (result){
                        // Failure hides the spinner. Result codes other than 0 and 1 match no case
                        // and leave the spinner showing.
                        case 0:
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(),R.string.txtFailedtoDelete, Toast.LENGTH_LONG).show();
                            break;
                        // On success the flag is set before the delayed refetch, so the rebuilt
                        // strip loads every photo past the caches.
                        case 1:
                            Toast.makeText(getContext(),R.string.txtImageDeletedSuccessfully, Toast.LENGTH_LONG).show();
                            flagClearCache = true;
                            progressBar.setVisibility(View.GONE);
                            layoutMainImage.setVisibility(View.INVISIBLE);
                            relativeLayoutProfileSelf.setVisibility(View.VISIBLE);
                            // Each successful delete creates a new single-thread scheduler and
                            // runs the refetch 3 seconds later on its thread. getProfileData only
                            // builds and queues a Volley request, and Volley still delivers the
                            // reply on the main thread.
                            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                            scheduledExecutorService.schedule(new Runnable() {
                                public void run() {
                                    getProfileData(user_id);
                                }
                            }, 3, TimeUnit.SECONDS);

                            // Pops the back-stack entry that the card click pushed when this large
                            // view opened.
                            getFragmentManager().popBackStack();
                            break;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }





            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a fixed delete-failed toast, then a second toast with the message mapped
                // from the error type or status code.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(),R.string.txtImageCanNotBeDeletedAtTheMoment, Toast.LENGTH_LONG).show();
                NetworkResponse networkResponse = error.networkResponse;
                        String errorMessage = getActivity().getString(R.string.txtUnknownerror);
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
        }){
            // "deleteimg" selects the action, "key" is the part of the file name before the first
            // "-", and "imgname" is the full file name.
            @Override
            protected Map<String,String> getParams(){

                //creating parameters for the post request
                Map<String,String> parameters = new HashMap<>();
                //add parameter
                    parameters.put("func", "deleteimg");
                parameters.put("key",key );
                parameters.put("imgname", img_name);
                //returning parameters
                return parameters;
            }


        };



        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);

    }

    /**
     * Posts "mainimg" with the key and file name. On success it returns to the profile sections,
     * pops the back-stack entry, and fetches the profile again at once.
     */
    private void setAsMainImage (final String key, final String img_name) {
        //start creating String request via Volley
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://profiles.example/profileuser.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Log.w("Fragment Main Image", response);
                // Unlike deleteImage, the spinner is hidden for every parsed reply before the
                // result code is checked.
                progressBar.setVisibility(View.GONE);
                try{
                    //change the response format to json object
                    JSONObject jsonObject = new JSONObject(response);
                    //read the result code
                    int result = Integer.parseInt(jsonObject.getString("result"));
                    //checking the result
                    switch (result){
                        case 0:
                            Toast.makeText(getContext(),R.string.txtImageCanNotBeSetAsMain, Toast.LENGTH_LONG).show();
                            break;
                        // The refetch here is immediate, and flagClearCache makes the rebuilt
                        // strip reload its images past the caches.
                        case 1:
                            flagClearCache = true;
                            Toast.makeText(getContext(),R.string.txtImageSetAsMainSuccessfully, Toast.LENGTH_LONG).show();
                            layoutMainImage.setVisibility(View.INVISIBLE);
                            relativeLayoutProfileSelf.setVisibility(View.VISIBLE);
                            getProfileData(user_id);
                            getFragmentManager().popBackStack();
                            break;
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }





            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                NetworkResponse networkResponse = error.networkResponse;
                // A fixed set-main failure toast comes first, then the mapped error message as a
                // second toast.
                Toast.makeText(getContext(),R.string.txtImageCanNotBeSetAsMain, Toast.LENGTH_LONG).show();
                String errorMessage = getActivity().getString(R.string.txtUnknownerror);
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
        }){
            // "mainimg" selects the action, and "img2main" carries the file name taken from the
            // photo URL.
            @Override
            protected Map<String,String> getParams(){

                //creating parameters for the post request
                Map<String,String> parameters = new HashMap<>();
                //add parameter
                    parameters.put("func", "mainimg");
                parameters.put("key",key );
                parameters.put("img2main", img_name);
                //returning parameters
                return parameters;
            }


        };



        VolleyRequestQueue.getInstance(getContext()).addToRequestQueue(request);


    }


}
