package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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

    private final Context app = RuntimeEnvironment.getApplication();

    /** The own profile of the account with this key, as its session opens it. */
    private ProfileActivity openProfile(String key) {
        app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit().putString("key", key).apply();
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /** StandIn.waitFor with the clock going: Picasso hands on its pictures after a delay of Robolectric's clock. */
    private static void waitFor(BooleanSupplier condition) {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The centre colour of the picture an image view shows, 0 for none. */
    private static int colour(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int colour(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    private static String photo(String key, int number) {
        return "https://s3-us-west-2.amazonaws.com/profile-pics/" + key + "-" + number + ".jpg";
    }

    /** A picture of one colour in the gallery: its Uri. */
    private Uri picture(int colour) throws Exception {
        Bitmap picture = Bitmap.createBitmap(1500, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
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
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return profile.findViewById(R.id.imgLarge);
    }

    /** Uploads a picture of the colour, which the server keeps as photo number n; the strip shows it there. */
    private int upload(ProfileActivity profile, String key, int n, int colour) throws Exception {
        int uploads = StandIn.calls("uploadbase64").size();
        pickAndCrop(profile, picture(colour));
        profile.findViewById(R.id.btnDone).performClick();
        StandIn.nextCall("uploadbase64", uploads);
        int stored = colour(photo(key, n));
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        waitFor(() -> {
            list.scrollToPosition(n - 1);
            View item = list.getLayoutManager().findViewByPosition(n - 1);
            return list.getAdapter().getItemCount() == n && item != null
                    && colour(((ImageView) item.findViewById(R.id.imageview)).getDrawable()) == stored;
        });
        return stored;
    }

    private static int[] strip(ProfileActivity profile) {
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        int[] colours = new int[list.getChildCount()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = colour(((ImageView) list.getChildAt(i).findViewById(R.id.imageview)).getDrawable());
        }
        return colours;
    }

    @Test
    public void theOwnProfileShowsEachPhotoOrThePlaceholderAndKeepsTheProfileRow() throws Exception {
        ProfileActivity anna = openProfile("10001");
        int first = colour("https://s3-us-west-2.amazonaws.com/profile-pics/10001-1.jpg");
        int second = colour("https://s3-us-west-2.amazonaws.com/profile-pics/10001-2.jpg");
        waitFor(() -> Arrays.equals(new int[]{first, second}, strip(anna)));

        String key = StandIn.register("p" + System.nanoTime(), "Male");
        ProfileActivity fresh = openProfile(key);
        int placeholder = colour(app.getResources().getDrawable(R.drawable.no_photo));
        waitFor(() -> Arrays.equals(new int[]{placeholder}, strip(fresh)));
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        Cursor row = db.getALLInformationProfile(db, key);
        assertTrue(row.moveToFirst());
        assertEquals("-", row.getString(row.getColumnIndex("do_u_drive")));
    }

    @Test
    public void anUploadIsCroppedTo5By3SentAndShownUntilThePhotoLimit() throws Exception {
        String key = StandIn.register("p" + System.nanoTime(), "Male");
        ProfileActivity profile = openProfile(key);
        int placeholder = colour(app.getResources().getDrawable(R.drawable.no_photo));
        waitFor(() -> Arrays.equals(new int[]{placeholder}, strip(profile)));

        ImageView preview = pickAndCrop(profile, picture(Color.RED));
        assertTrue(preview.isShown());
        Bitmap cropped = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(1024, cropped.getWidth());
        assertEquals(614, cropped.getHeight());
        int uploads = StandIn.calls("uploadbase64").size();
        profile.findViewById(R.id.btnDone).performClick();
        StandIn.nextCall("uploadbase64", uploads);
        int stored = colour(photo(key, 1));
        assertTrue(Color.red(stored) > 200 && Color.green(stored) < 60 && Color.blue(stored) < 60);
        waitFor(() -> Arrays.equals(new int[]{stored}, strip(profile)));
        assertEquals(app.getString(R.string.txtImageUploadedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.isShown());

        for (int n = 2; n <= 7; n++) {
            upload(profile, key, n, Color.rgb(30 * n, 0, 255));
        }
        pickAndCrop(profile, picture(Color.GREEN));
        profile.findViewById(R.id.btnDone).performClick();
        assertEquals(app.getString(R.string.txtYoudonthaveenoughspacetostoretheimageonserverDeletesomeoldimagestostorenewimages),
                ShadowToast.getTextOfLatestToast());
        assertEquals(uploads + 7, StandIn.calls("uploadbase64").size());
    }

    @Test
    public void aPhotoOpensLargeBecomesTheMainPhotoAndIsDeleted() throws Exception {
        String key = StandIn.register("p" + System.nanoTime(), "Male");
        ProfileActivity profile = openProfile(key);
        waitFor(() -> strip(profile).length == 1 && strip(profile)[0] != 0);
        int red = upload(profile, key, 1, Color.RED), blue = upload(profile, key, 2, Color.BLUE);
        RecyclerView list = profile.findViewById(R.id.horizontal_recycler);
        ImageView large = profile.findViewById(R.id.mainImage);

        list.getChildAt(1).performClick();
        waitFor(() -> colour(large.getDrawable()) == blue);
        assertTrue(large.isShown());
        profile.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(large.isShown());
        assertTrue(list.isShown());

        list.getChildAt(1).performClick();
        int mains = StandIn.calls("mainimg").size();
        profile.findViewById(R.id.btnMainImage).performClick();
        assertEquals(key + "-2.jpg", StandIn.nextCall("mainimg", mains).getString("img2main"));
        waitFor(() -> Arrays.equals(new int[]{blue, red}, strip(profile)));
        assertFalse(large.isShown());
        assertEquals(blue, colour(photo(key, 1)));

        list.getChildAt(1).performClick();
        int deletes = StandIn.calls("deleteimg").size();
        profile.findViewById(R.id.btnDeleteImage).performClick();
        assertEquals(key + "-2.jpg", StandIn.nextCall("deleteimg", deletes).getString("imgname"));
        waitFor(() -> Arrays.equals(new int[]{blue}, strip(profile)));
        assertEquals(app.getString(R.string.txtImageDeletedSuccessfully), ShadowToast.getTextOfLatestToast());
    }
}
