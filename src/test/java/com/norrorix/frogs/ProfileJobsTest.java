/*
 * Drives the own and the other user's profile screens under Robolectric against the backend that
 * StandIn reaches, each test opening ProfileActivity for an account key put in the "myPrefFile"
 * preferences. Each action is checked three ways: the parameters of the server call StandIn
 * recorded, what the screen shows, and the column of the local profile row kept by
 * DatabaseOperations. Calls of a func are counted before an action and awaited past that count
 * afterwards, so a check never reads an earlier call. Pictures are compared by their centre pixel
 * colour, which lets a test follow one photo from the gallery file through the cropper and upload
 * into the server's copy and the strip.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The own profile (ProfileActivity, FragmentProfileSelf): its photo strip, uploads through the
 * cropper, the large photo, the five panels; and another user's profile (FragmentProfile).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProfileJobsTest.PlatformMedia.class)
public class ProfileJobsTest {

    /** MediaStore's getBitmap as the platform has it, the picture at the Uri (Robolectric's answers a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Shared by the preferences, string resources, database and cache directory used below.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by newProfile, or directly by the test that registers its own account; column() reads
     * key, so it needs one of these to have run first.
     */
    private String key, name;

    /** The own profile of the account with this key, as its session opens it. */
    private ProfileActivity openProfile(String key) {
        // apply() updates the in-memory preferences at once, so the activity built on the next
        // line already sees this key.
        app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit().putString("key", key).apply();
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have been started when this returns.
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** The own profile of a new account (its key and name kept), once the profile has reached the local row. */
    private ProfileActivity newProfile(String gender) throws Exception {
        // nanoTime gives each call a different user name, so repeated runs register new accounts
        // rather than reusing old ones.
        name = "p" + System.nanoTime();
        key = StandIn.register(name, gender);
        ProfileActivity profile = openProfile(key);
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        // The profile reaches the local row on the app's network threads; without this wait
        // column() would fail its moveToFirst check and the panels could show empty values.
        StandIn.waitFor(() -> db.isProfileUserExist(db, key));
        return profile;
    }

    /** Presses a panel's button; the panel it opens in the container, null when it closes. */
    private static View panel(ProfileActivity profile, int button, int container) {
        // The click only posts work; idling runs it, and getChildAt(0) is null when the container
        // is empty, which is how tests see that a second press closed the panel.
        profile.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) profile.findViewById(container)).getChildAt(0);
    }

    /**
     * For example label(R.string.txtGender, "Male") gives that resource's text followed by " :
     * Male", the form the panels' text views are checked against.
     */
    private String label(int name, String value) {
        return app.getString(name) + " : " + value;
    }

    private static String chosen(View panel, int spinner) {
        return ((Spinner) panel.findViewById(spinner)).getSelectedItem().toString();
    }

    /**
     * The loop does not stop at a match, so with duplicate entries the last one wins; an absent
     * entry leaves the selection as it was, and the later value checks catch that.
     */
    private static void choose(View panel, int spinner, String entry) {
        Spinner list = panel.findViewById(spinner);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(entry)) {
                list.setSelection(i);
            }
        }
        // Lets work posted by the selection change run before the caller reads the panel or
        // presses Save.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the panel's Save; the parameters of the call it makes. */
    private static JSONObject save(View panel, String func) throws Exception {
        // Counting first makes nextCall wait for a call beyond this count; otherwise an earlier
        // save's parameters could satisfy it.
        int saves = StandIn.calls(func).size();
        panel.findViewById(R.id.btnSave).performClick();
        return StandIn.nextCall(func, saves);
    }

    /** The values of the named parameters, joined by "|". */
    private static String values(JSONObject params, String... names) throws Exception {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            // The separator goes only before the second and later values; a missing parameter
            // makes getString throw and the test fail. Names gender and height with Male and 180
            // give "Male|180".
            joined.append(joined.length() > 0 ? "|" : "").append(params.getString(name));
        }
        return joined.toString();
    }

    /** A column of the account's local profile row. */
    private String column(String name) {
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        try (Cursor row = db.getALLInformationProfile(db, key)) {
            // Fails the test when the account has no local row yet; the cursor is closed by the
            // try block either way.
            assertTrue(row.moveToFirst());
            return row.getString(row.getColumnIndex(name));
        }
    }

    /** A picture of one colour in the gallery: its Uri. */
    private Uri picture(int colour) throws Exception {
        // One colour over the whole picture keeps the centre pixel near that colour after JPEG
        // compression, cropping and scaling.
        Bitmap picture = Bitmap.createBitmap(1500, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        // The same file is overwritten on each call, so an earlier Uri from this method now points
        // at the newest picture.
        File file = new File(app.getCacheDir(), "picked.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Upload: picks the picture in the gallery, lets the cropper crop it; the preview it shows. */
    private static ImageView pickAndCrop(ProfileActivity profile, Uri picture) {
        profile.findViewById(R.id.uploadImage).performClick();
        ShadowActivity screen = shadowOf(profile);
        // The upload button is expected to ask for a pick first; receiving RESULT_OK with the Uri
        // stands for the gallery's answer.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The cropper is built with the exact intent the profile started, and its result code and
        // intent are handed back unchanged, so the profile gets the crop as it would from a real
        // cropper.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return profile.findViewById(R.id.imgLarge);
    }

    /** Uploads a picture of the colour, which the server keeps as photo number n; the strip shows it there. */
    private int upload(ProfileActivity profile, String key, int n, int colour) throws Exception {
        // Counted before Done so the wait below only accepts the call this upload makes.
        int uploads = StandIn.calls("uploadbase64").size();
        pickAndCrop(profile, picture(colour));
        profile.findViewById(R.id.btnDone).performClick();
        StandIn.nextCall("uploadbase64", uploads);
        // The stored colour, not the one given, is compared and returned, because compression and
        // cropping shift it a little.
        int stored = StandIn.colour(StandIn.photo(key, n));
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        StandIn.waitFor(() -> {
            // The strip lays out only visible items and findViewByPosition is null for others, so
            // each turn scrolls position n - 1 into view; for n = 3 it waits for three items and
            // position 2 showing the stored colour.
            list.scrollToPosition(n - 1);
            View item = list.getLayoutManager().findViewByPosition(n - 1);
            return list.getAdapter().getItemCount() == n && item != null
                    && StandIn.colour(((ImageView) item.findViewById(R.id.imageview)).getDrawable()) == stored;
        });
        return stored;
    }

    private static int[] strip(ProfileActivity profile) {
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        // Only child views laid out at this moment are read, in their on-screen order, so the
        // result covers what is visible, not the whole adapter.
        int[] colours = new int[list.getChildCount()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = StandIn.colour(((ImageView) list.getChildAt(i).findViewById(R.id.imageview)).getDrawable());
        }
        return colours;
    }

    @Test
    public void theOwnProfileShowsEachPhotoOrThePlaceholderAndKeepsTheProfileRow() throws Exception {
        // Account 10001's strip must show the server's photos 1 and 2 in that order.
        ProfileActivity anna = openProfile("10001");
        int first = StandIn.colour(StandIn.photo("10001", 1)), second = StandIn.colour(StandIn.photo("10001", 2));
        StandIn.waitFor(() -> Arrays.equals(new int[]{first, second}, strip(anna)));

        ProfileActivity fresh = newProfile("Male");
        // A new account with no photo shows one item, the placeholder drawable, read the same way
        // as photos.
        int placeholder = StandIn.colour(app.getResources().getDrawable(R.drawable.no_photo));
        StandIn.waitFor(() -> Arrays.equals(new int[]{placeholder}, strip(fresh)));
        assertEquals(name, column("user_name"));
        // An answer never given is kept in the row as "-".
        assertEquals("-", column("do_u_drive"));
    }

    @Test
    public void aCroppedUploadIsSentAndShownUntilThePhotoLimit() throws Exception {
        ProfileActivity profile = newProfile("Male");

        // After cropping, the large preview is shown until Done is pressed.
        ImageView preview = pickAndCrop(profile, picture(Color.RED));
        assertTrue(preview.isShown());
        int uploads = StandIn.calls("uploadbase64").size();
        profile.findViewById(R.id.btnDone).performClick();
        StandIn.nextCall("uploadbase64", uploads);
        int stored = StandIn.colour(StandIn.photo(key, 1));
        // Ranges rather than equality, since the red comes back altered by compression; the strip
        // is then checked against the exact stored value.
        assertTrue(Color.red(stored) > 200 && Color.green(stored) < 60 && Color.blue(stored) < 60);
        StandIn.waitFor(() -> Arrays.equals(new int[]{stored}, strip(profile)));
        assertEquals(app.getString(R.string.txtImageUploadedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isShown());

        // Six more uploads make seven photos; rgb(30 * n, 0, 255) gives each its own colour, for
        // example (60, 0, 255) for n = 2 and (210, 0, 255) for n = 7.
        for (int n = 2; n <= 7; n++) {
            upload(profile, key, n, Color.rgb(30 * n, 0, 255));
        }
        // An eighth picture goes through pick and crop but Done shows the no-space toast, and the
        // count of upload calls stays at the seven made.
        pickAndCrop(profile, picture(Color.GREEN));
        profile.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.txtYoudonthaveenoughspacetostoretheimageonserverDeletesomeoldimagestostorenewimages),
                ShadowToast.getTextOfLatestToast());
        assertEquals(uploads + 7, StandIn.calls("uploadbase64").size());
    }

    @Test
    public void aPhotoOpensLargeBecomesTheMainPhotoAndIsDeleted() throws Exception {
        ProfileActivity profile = newProfile("Male");
        int red = upload(profile, key, 1, Color.RED), blue = upload(profile, key, 2, Color.BLUE);
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        ImageView large = profile.findViewById(R.id.mainImage);

        // The second strip item is the blue photo; a click opens it in the large view.
        list.getChildAt(1).performClick();
        StandIn.waitFor(() -> StandIn.colour(large.getDrawable()) == blue);
        assertTrue(large.isShown());
        // Back closes only the large view, returning to the strip without finishing the activity.
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(large.isShown());
        assertTrue(list.isShown());
        assertFalse(profile.isFinishing());

        list.getChildAt(1).performClick();
        int mains = StandIn.calls("mainimg").size();
        profile.findViewById(R.id.btnMainImage).performClick();
        // Server photo names follow key-number.jpg, the same pattern StandIn.photo builds URLs
        // from, so the second photo is key-2.jpg.
        assertEquals(key + "-2.jpg", StandIn.nextCall("mainimg", mains).getString("img2main"));
        // Making it main moves blue to the front, and the server's photo 1 becomes blue.
        StandIn.waitFor(() -> Arrays.equals(new int[]{blue, red}, strip(profile)));
        assertFalse(large.isShown());
        assertEquals(blue, StandIn.colour(StandIn.photo(key, 1)));

        // After the reorder the second item is red, so this deletes the red photo, which is now
        // key-2.jpg.
        list.getChildAt(1).performClick();
        int deletes = StandIn.calls("deleteimg").size();
        profile.findViewById(R.id.btnDeleteImage).performClick();
        assertEquals(key + "-2.jpg", StandIn.nextCall("deleteimg", deletes).getString("imgname"));
        StandIn.waitFor(() -> Arrays.equals(new int[]{blue}, strip(profile)));
        assertEquals(app.getString(R.string.txtImageDeletedSuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBioPanelShowsEditsAndSavesItsValues() throws Exception {
        ProfileActivity profile = newProfile("Male");
        View bio = panel(profile, R.id.btnBio, R.id.bioLayout);
        assertEquals(label(R.string.txtGender, "Male"), StandIn.text(bio, R.id.tvGender));
        assertEquals(label(R.string.txtEyeColor, "-"), StandIn.text(bio, R.id.tvEyeColor));
        bio.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gender spinner starts at the value the account registered with.
        assertEquals("Male", chosen(bio, R.id.spinnerGender));
        choose(bio, R.id.spinnerHeight, "180");
        choose(bio, R.id.spinnerEyeColor, "Blue");
        choose(bio, R.id.spinnerHairColor, "Black");
        choose(bio, R.id.spinnerBody, "Athletic");
        assertEquals("Male|180|Blue|Black|Athletic", values(save(bio, "savebio"), "gender", "height", "eyecolor", "haircolor", "body"));
        StandIn.waitFor(() -> StandIn.text(bio, R.id.tvEyeColor).equals(label(R.string.txtEyeColor, "Blue")));
        // The height label adds the centimetre unit after the number.
        assertEquals(label(R.string.txtHeight, "180 " + app.getString(R.string.txtCm)), StandIn.text(bio, R.id.tvHeight));
        assertEquals("Athletic", column("body_type"));
        assertNull(panel(profile, R.id.btnBio, R.id.bioLayout));
        // Reopening builds the panel again, so the hair colour shown comes from the saved data,
        // not the old view.
        View again = panel(profile, R.id.btnBio, R.id.bioLayout);
        assertEquals(label(R.string.txtHairColor, "Black"), StandIn.text(again, R.id.tvHairColor));
    }

    @Test
    public void theBeliefsAndDescriptionPanelsShowEditAndSaveTheirValues() throws Exception {
        ProfileActivity profile = newProfile("Female");
        View beliefs = panel(profile, R.id.btnBelifesInterest, R.id.BelifesInterestLayout);
        assertEquals(label(R.string.txtReligion, "-"), StandIn.text(beliefs, R.id.tvReligion));
        beliefs.findViewById(R.id.btnEdit).performClick();
        choose(beliefs, R.id.spinnerReligion, "Buddhist");
        ((TextView) beliefs.findViewById(R.id.edtHobbies)).setText("Rock-climbing");
        ((TextView) beliefs.findViewById(R.id.edtInterest)).setText("Hip-hop");
        assertEquals("Buddhist|Rock-climbing|Hip-hop", values(save(beliefs, "savebni"), "religion", "hobbies", "interest"));
        StandIn.waitFor(() -> StandIn.text(beliefs, R.id.tvHobbies).equals(label(R.string.txtHobbies, "Rock-climbing")));
        // The column name is spelled as the local table has it.
        assertEquals("Buddhist", column("religon"));
        beliefs.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buddhist", chosen(beliefs, R.id.spinnerReligion));

        View description = panel(profile, R.id.btnDescreption, R.id.DescreptionLayout);
        description.findViewById(R.id.btnEdit).performClick();
        ((TextView) description.findViewById(R.id.edtDescription)).setText("Calm and easy-going");
        ((TextView) description.findViewById(R.id.edtLooking)).setText("Someone kind");
        assertEquals("Calm and easy-going|Someone kind", values(save(description, "savedesc"), "description", "looking"));
        StandIn.waitFor(() -> StandIn.text(description, R.id.tvLooking).equals(label(R.string.txtWhatAreYouLookingFor, "Someone kind")));
        assertEquals("Calm and easy-going", column("describe_personality"));
        // After a save the panel leaves edit mode, so Save is hidden until Edit is pressed again.
        assertFalse(description.findViewById(R.id.btnSave).isShown());
        description.findViewById(R.id.btnEdit).performClick();
        // Edit fills the fields with the saved text.
        assertEquals("Someone kind", StandIn.text(description, R.id.edtLooking));
        assertNull(panel(profile, R.id.btnDescreption, R.id.DescreptionLayout));
    }

    @Test
    public void theQAPanelShowsEditsAndSavesEveryAnswer() throws Exception {
        ProfileActivity profile = newProfile("Male");
        View qa = panel(profile, R.id.btnQA, R.id.QALayout);
        assertEquals(label(R.string.txtSexuality, "-"), StandIn.text(qa, R.id.tvSexuality));
        qa.findViewById(R.id.btnEdit).performClick();
        ((TextView) qa.findViewById(R.id.edtHeadline)).setText("Hello there");
        ((TextView) qa.findViewById(R.id.edtFirstDate)).setText("A picnic");
        choose(qa, R.id.spinnerDrive, "Yes");
        choose(qa, R.id.spinnerDrink, "Sometimes");
        choose(qa, R.id.spinnerSeeking, "Friendship");
        choose(qa, R.id.spinnerSexuality, "Straight");
        // Order follows the names given to values(), not the order the fields were filled in.
        assertEquals("Hello there|Yes|Sometimes|A picnic|Friendship|Straight",
                values(save(qa, "saveqa"), "headline", "drive", "drink", "perfectd", "seeking", "sexuality"));
        StandIn.waitFor(() -> StandIn.text(qa, R.id.tvSexuality).equals(label(R.string.txtSexuality, "Straight")));
        assertEquals(label(R.string.txtDrive, "Yes"), StandIn.text(qa, R.id.tvDrive));
        assertEquals(label(R.string.txtWhatsYourPerfectDate, "A picnic"), StandIn.text(qa, R.id.tvFirstDate));
        assertEquals("A picnic", column("first_date"));
        qa.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sometimes", chosen(qa, R.id.spinnerDrink));
        assertEquals("Friendship", chosen(qa, R.id.spinnerSeeking));
        assertNull(panel(profile, R.id.btnQA, R.id.QALayout));
    }

    @Test
    public void theBasicInfoPanelSavesTheNameAndTheBirthDate() throws Exception {
        ProfileActivity profile = newProfile("Female");
        View basic = panel(profile, R.id.btnBasicInfo, R.id.basicInfoLayout);
        // Name, country and birth date come from the registration StandIn.register made, which
        // sends Canada and 1990-05-01.
        assertEquals(label(R.string.name, name), StandIn.text(basic, R.id.tvName));
        assertEquals(label(R.string.txtCountry, "Canada"), StandIn.text(basic, R.id.tvCountry));
        basic.findViewById(R.id.btnEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Canada", chosen(basic, R.id.spinnerCountry));
        ((TextView) basic.findViewById(R.id.edtRegion)).setText("Toronto");
        // Saving only a new region still sends the kept birth date unchanged as age.
        assertEquals(name + "|1990-05-01|Canada|Toronto", values(save(basic, "savebasic"), "name", "age", "country", "region"));
        StandIn.waitFor(() -> StandIn.text(basic, R.id.tvRegion).equals(label(R.string.txtRegion, "Toronto")));

        LocalDate born = LocalDate.now().minusYears(30);
        basic.findViewById(R.id.btnEdit).performClick();
        // Focusing the age field opens a date picker dialog rather than a keyboard.
        basic.findViewById(R.id.edtAge).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence getMonthValue() - 1.
        picker.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(born.toString(), save(basic, "savebasic").getString("age"));
        // The date exactly thirty years back is shown as age 30, while the server and row keep the
        // date itself.
        StandIn.waitFor(() -> StandIn.text(basic, R.id.tvAge).equals(label(R.string.txtAge, "30")));
        assertEquals(born.toString(), column("dob"));
        assertNull(panel(profile, R.id.btnBasicInfo, R.id.basicInfoLayout));
    }

    @Test
    public void theBasicInfoPanelSavesADashedRegionAndABirthDateWhereNoneWasKept() throws Exception {
        name = "p" + System.nanoTime();
        key = StandIn.register(name, "Female");
        // Posting age "-" straight to the server leaves an account with no birth date before the
        // profile first loads.
        StandIn.request("POST", "/profileuser.php", "func=savebasic&key=" + key + "&age=-");
        ProfileActivity profile = openProfile(key);
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        StandIn.waitFor(() -> db.isProfileUserExist(db, key));
        View basic = panel(profile, R.id.btnBasicInfo, R.id.basicInfoLayout);
        assertEquals(label(R.string.txtAge, "-"), StandIn.text(basic, R.id.tvAge));
        basic.findViewById(R.id.btnEdit).performClick();
        basic.findViewById(R.id.edtAge).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 4, 7);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) basic.findViewById(R.id.edtRegion)).setText("North-East");
        assertEquals("1990-05-07|North-East", values(save(basic, "savebasic"), "age", "region"));
        StandIn.waitFor(() -> "North-East".equals(column("region")));
    }

    @Test
    public void aSaveAnsweredAfterTheProfileClosedIsTakenQuietly() throws Exception {
        newProfile("Male");
        AtomicInteger answered = new AtomicInteger();
        // Counts every finished request whose URL starts with the app server's address, so the
        // loop can wait for the save's answer after the screen is gone.
        VolleyRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().startsWith("https://app-server.example/")) {
                answered.incrementAndGet();
            }
        });
        for (int status : new int[]{500, 200}) {
            // Built without openProfile, so it opens the account that newProfile left in the
            // preferences.
            ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
            View qa = panel(screen.get(), R.id.btnQA, R.id.QALayout);
            qa.findViewById(R.id.btnEdit).performClick();
            ((TextView) qa.findViewById(R.id.edtHeadline)).setText("Status " + status);
            if (status != 200) {
                // The first round's save is answered with 500, the second with 200.
                StandIn.failNext("saveqa", status);
            }
            int before = answered.get();
            qa.findViewById(R.id.btnSave).performClick();
            // The activity is destroyed before the answer arrives; the wait then lets that answer
            // be handled with no screen left.
            screen.pause().stop().destroy();
            StandIn.waitFor(() -> answered.get() > before);
        }
        // Only the successful second save reaches the local row.
        assertEquals("Status 200", column("headline"));
    }

    @Test
    public void aNearMeRowOpensThatUsersProfileWithDetailsAndMainPhoto() throws Exception {
        // Account 10004 with the gender the nearby list is loaded for.
        app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit().putString("key", "10004").putString("gender", "Male").apply();
        NearMeActivity near = Robolectric.buildActivity(NearMeActivity.class).setup().get();
        GridView grid = near.findViewById(R.id.grid_view_near_me);
        StandIn.waitFor(() -> grid.getChildCount() > 0);
        String id = ((NearMe) grid.getItemAtPosition(0)).getUser_id();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(near).getNextStartedActivity();
        assertEquals(id, opened.getStringExtra("id"));
        int profiles = StandIn.calls("getpro").size();
        // FragmentProfile is started as an activity from the intent the grid sent, carrying the
        // user id in "id".
        FragmentProfile other = Robolectric.buildActivity(FragmentProfile.class, opened).setup().get();
        assertEquals(id, StandIn.nextCall("getpro", profiles).getString("key"));
        JSONObject asked = StandIn.calls("getpro").get(profiles);
        // The recorded reply is the server's answer as text; the profile is the object under "0",
        // which the screen's name and details are checked against.
        JSONObject profile = new JSONObject(asked.getString("reply")).getJSONObject("0");
        int main = StandIn.colour(StandIn.photo(id, 1));
        TextView shownName = other.findViewById(R.id.tvName), details = other.findViewById(R.id.tvDetails);
        // Waits for both the main photo, the server's photo 1 of that user, and a non-empty name.
        StandIn.waitFor(() -> StandIn.colour(((ImageView) other.findViewById(R.id.imgProfile)).getDrawable()) == main && shownName.length() > 0);
        assertEquals(profile.getString("user_name"), shownName.getText().toString());
        assertTrue(details.getText().toString().contains(profile.getString("dob")));
        assertTrue(details.getText().toString().contains(profile.getString("country")));
    }
}
