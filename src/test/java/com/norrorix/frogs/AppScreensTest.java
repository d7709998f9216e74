/*
 * Robolectric tests for app navigation: each starts from a freshly set-up home screen, presses a
 * button or menu item, checks the intent it started, then builds the target activity from that
 * intent. The @Before step idles the main looper and clears started activities, so each test sees
 * only the starts it causes. The log-out test seeds a session key and a profile row, then checks
 * both are gone once the login screen is set up.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts at its login screen, and the home screen's buttons and menu open their screens.
 * Nobody is logged in here, so the screens show their empty or error states.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private MainActivity main;

    @Before
    public void openHome() {
        // Idling runs work queued during setup, and the clear afterwards drops any start that
        // setup itself requested.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clearNextStartedActivities();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a home button and starts the screen it asks for, which must show the given view (once its loader is done). */
    private void opens(int button, Class<? extends Activity> screen, int shownView) {
        main.findViewById(button).performClick();
        // Consumes the next start request, so each call of opens checks exactly the intent its
        // button produced.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        // On screens with loaders the view shows only after loading ends, so this waits instead of
        // asserting at once.
        StandIn.waitFor(() -> opened.findViewById(shownView).isShown());
    }

    @Test
    public void theAppStartsAtTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry from the manifest, so the test fails if the launcher
        // activity changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        idle();
        assertTrue(login.findViewById(R.id.btnLogin).isShown());
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        // With nobody logged in, each target is checked by a view of its empty or default state,
        // e.g. the no-chat-history text for messages.
        opens(R.id.imgbtnMessages, MessagesActivity.class, R.id.tvNoChatHistory);
        opens(R.id.imgbtnProfile, ProfileActivity.class, R.id.uploadImage);
        opens(R.id.imgbtnhotties, HottiesActivity.class, R.id.relativeLayoutResultNotFound);
        opens(R.id.imgbtnSearch, SearchActivity.class, R.id.btnSearch);
        opens(R.id.imgbtnMyMatches, MyMatchesActivity.class, R.id.btnLike);
        opens(R.id.imgbtnSpotted, SpottedActivity.class, R.id.tabs);
        opens(R.id.imgbtnNearMe, NearMeActivity.class, R.id.grid_view_near_me);
    }

    @Test
    public void settingsMenuOpensTheSettings() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
    }

    @Test
    public void logOutMenuGoesBackToTheLoginScreenWithTheSessionGone() {
        SharedPreferences session = main.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE);
        session.edit().putString("key", "10004").apply();
        ContentValues profile = new ContentValues();
        profile.put("user_id", "10004");
        // A profile row is inserted through the content provider so the test can check that
        // log-out empties the table.
        main.getContentResolver().insert(ContentProviderProfile.CONTENT_URI, profile);

        shadowOf(main).clickMenuItem(R.id.log_out);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Only the CLEAR_TOP bit is checked; other flags may be set too.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertFalse(session.contains("key"));
        // Null projection and selection query every row, so a count of 0 means the provider's
        // whole table is empty.
        try (Cursor cursor = main.getContentResolver().query(ContentProviderProfile.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
