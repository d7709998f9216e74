/*
 * Checks, under Robolectric, what the app does outside its screens' own requests. Push messages
 * must become channel2 notifications that open one screen per message type, with a counterkey
 * adding that user's photo. The home screen must start MyService and ScheduledJobService, and the
 * chat job must log in the stored user. The message sound chosen in the settings must end up on
 * channel1, and a language picked from the menu must survive a restart. Location state must drive
 * the GPS prompt and feed the login and search calls, and the permission and close dialogs must
 * behave as stated. Static state such as MyXMPP.instance is cleared around use so sessions do not
 * carry between tests.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the app does beside its screens' requests: push notifications, the background jobs, the
 * settings, the language, the location and the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * The application Robolectric builds for the test; shadowOf(app) reports the activities and
     * services it starts and grants it permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push message handed to the app as the push service's host does, on a thread of its own. */
    private static void push(MyFirebaseMessagingService service, String type, String counterkey) throws Exception {
        // Only type and counterkey vary between calls; the title is built from the type so the
        // caller can check EXTRA_TITLE as "Frogs " plus that type.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("counterkey", counterkey);
        data.put("title", "Frogs " + type);
        data.put("message", "Someone new " + type);
        data.put("subtitle", "");
        data.put("tickerText", type);
        data.put("sound", "1");
        data.put("vibrate", "1");
        Thread host = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        host.start();
        // Once the host thread has died, onMessageReceived has returned, so whatever notification
        // it posts exists before push returns.
        StandIn.waitFor(() -> !host.isAlive());
    }

    @Test
    public void eachPushTypeGivesANotificationThatOpensItsScreenAndACounterkeyBringsThatUsersPhoto() throws Exception {
        // LoginActivity is set up first because the next line expects channel2 to exist by then.
        Robolectric.buildActivity(LoginActivity.class).setup();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("channel2"));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The reference colour is the pixel at (5,5) of user 10001's photo; a notification whose
        // big picture came from that photo must show the same pixel.
        int annasColour = BitmapFactory.decodeStream(new URL("https://photos.example/pics/10001-1.jpg").openStream()).getPixel(5, 5);
        // Maps each push type to the activity its notification must open; several types share
        // MainActivity, and the keys are used exactly as spelled.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("match", MyMatchesActivity.class);
        screens.put("suggestion", MainActivity.class);
        screens.put("recommendation", MainActivity.class);
        screens.put("notification", MainActivity.class);
        screens.put("messge", MessagesActivity.class);
        screens.put("view", SpottedActivity.class);
        screens.put("nearme", NearMeActivity.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            // Each type is sent once with an empty counterkey and once with user 10001, checking
            // both the plain notification and the one with a photo.
            for (String counterkey : new String[]{"", "10001"}) {
                // getNotification(0) looks up id 0 with no tag, so cancelling first means a hit
                // can only come from this round's push.
                notifications.cancelAll();
                push(service, screen.getKey(), counterkey);
                Notification shown = shadowOf(notifications).getNotification(0);
                assertNotNull(screen.getKey() + " " + counterkey, shown);
                assertEquals("channel2", shown.getChannelId());
                assertEquals("Frogs " + screen.getKey(), shown.extras.getString(Notification.EXTRA_TITLE));
                Bitmap photo = shown.extras.getParcelable(Notification.EXTRA_PICTURE);
                // For "" the expected value is 0, which a missing picture gives; for "10001" the
                // picture's pixel at (5,5) must equal the reference colour read above.
                assertEquals(counterkey.isEmpty() ? 0 : annasColour, photo == null ? 0 : photo.getPixel(5, 5));
                // Sending the content intent starts its target activity, which
                // getNextStartedActivity then reports by class name.
                shown.contentIntent.send();
                assertEquals(screen.getValue().getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
        notifications.cancelAll();
        // The counterkey entry is stored as null here, and a notification must still be posted.
        push(service, "match", null); // a message without a counterkey
        assertNotNull(shadowOf(notifications).getNotification(0));
    }

    @Test
    public void theHomeScreenSchedulesTheChatAndDailyJobsAndTheChatJobLogsTheUserIn() {
        // User 10004 is stored under "key" in myPrefFile before the home screen starts, so the
        // chat job has a user to log in.
        app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit().putString("key", "10004").apply();
        MyXMPP.instance = null; // the chat session of this user, not of an earlier test's
        Robolectric.buildActivity(MainActivity.class).setup();
        // The two reads depend on the home screen starting the chat service before the daily job.
        Intent chatJob = shadowOf(app).getNextStartedService();
        Intent dailyJob = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), chatJob.getComponent().getClassName());
        assertEquals(ScheduledJobService.class.getName(), dailyJob.getComponent().getClassName());

        // A MyService is built from the exact intent the home screen sent and given one start
        // command with start id 1.
        ServiceController<MyService> chat = Robolectric.buildService(MyService.class, chatJob).create().startCommand(0, 1);
        // The checks below rely on the service having finished its work and stopped itself.
        StandIn.waitFor(() -> shadowOf(chat.get()).isStoppedBySelf());
        // The logged-in user must be the one stored in the preferences above.
        assertEquals("10004", MyXMPP.loginUser);
        assertNotNull(MyService.xmpp);
        // Cleared again so this test's session is not seen by later ones.
        MyXMPP.instance = null;
    }

    @Test
    public void theMessageSoundChosenInTheSettingsIsStoredAndIsTheSoundOfTheChatChannel() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling the main looper lets the preference list be built before one of its rows is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the message sound preference; clicking it must open the system ringtone
        // picker for a result.
        settings.getListView().performItemClick(null, 0, 0);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chime = Uri.parse("content://media/internal/audio/media/42");
        // The picker's answer is returned as the result of that same request, carrying the chosen
        // URI.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        // The choice is kept as the URI's string in the default shared preferences under
        // key_notifications_new_message_ringtone.
        assertEquals(chime.toString(), PreferenceManager.getDefaultSharedPreferences(app).getString("key_notifications_new_message_ringtone", null));
        // After LoginActivity has been set up, channel1's sound must equal the stored choice.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(chime, app.getSystemService(NotificationManager.class).getNotificationChannel("channel1").getSound());
    }

    @Test
    public void aLanguageFromTheMenuRestartsTheHomeScreenInItAndTheNextStartKeepsIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair is a row position in the language dialog and the content description the
        // search button must then carry.
        String[][] languages = {{"1", "खोजें"}, {"2", "शोधा"}};
        for (String[] language : languages) {
            // Opens the language dialog from the menu, selects the row and confirms with the
            // positive button.
            shadowOf(home).clickMenuItem(R.id.appLanguage);
            androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            choice.getListView().performItemClick(null, Integer.parseInt(language[0]), 0);
            choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing a language finishes the current home screen; its replacement is built from
            // the intent it started and must show the chosen language.
            assertTrue(home.isFinishing());
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            assertEquals(language[1], home.findViewById(R.id.imgbtnSearch).getContentDescription().toString());
        }

        // The next start of the app, in a device language of English.
        Locale.setDefault(Locale.US);
        // Device locale and resource qualifiers are switched to US English, and the txtLogin check
        // proves plain resources now resolve in English.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("Log in", app.getString(R.string.txtLogin));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button still shows the last language picked in the loop, so the chosen
        // language is kept apart from the device locale.
        assertEquals("लॉग इन करा", ((TextView) login.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void withLocationOffThePromptOpensItsSettingsAndALocationReachesLoginAndSearch() throws Exception {
        // Both location permissions are granted up front so the home screen reaches the location
        // check instead of asking for permissions.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        // With location off system-wide, the home screen's latest alert dialog must be the GPS
        // prompt.
        shadowOf(locations).setLocationEnabled(false);
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = homeScreen.get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txtGPSNotEnabled), shadowOf(prompt).getTitle().toString());
        // The positive button must open the system location settings screen.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Location on, the network provider on, and a last known fix at 19.076, 72.8777 that both
        // login and search must read.
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location mumbai = new Location(LocationManager.NETWORK_PROVIDER);
        mumbai.setLatitude(19.076);
        mumbai.setLongitude(72.8777);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, mumbai);
        // Counts of earlier loginauth and search calls, handed to nextCall as the index to start
        // from, so only calls made from here are checked.
        int logins = StandIn.calls("loginauth").size(), searches = StandIn.calls("search").size();
        Activity login = StandIn.logIn("clara", StandIn.PASSWORD, false);
        // Login sends gps as latitude and longitude joined by a dash: 19.076 and 72.8777 give
        // "19.076-72.8777".
        assertEquals("19.076-72.8777", StandIn.nextCall("loginauth", logins).getString("gps"));
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class).setup();
        searchScreen.get().findViewById(R.id.btnSearch).performClick();
        // Search sends the same fix as separate lat and lon strings.
        JSONObject params = StandIn.nextCall("search", searches);
        assertEquals("19.076", params.getString("lat"));
        assertEquals("72.8777", params.getString("lon"));
        // A screen's tracker listens until its view goes: then turning the provider off prompts no more.
        FragmentManager loginFragments = ((FragmentActivity) login).getSupportFragmentManager();
        // Removing the Login fragment ends its view; destroying the search and home screens ends
        // theirs.
        loginFragments.beginTransaction().remove(loginFragments.findFragmentByTag("Login")).commitNow();
        searchScreen.pause().stop().destroy();
        homeScreen.pause().stop().destroy();
        // The dialog that is latest before the provider goes off must still be latest after the
        // looper runs, so no tracker opened a new prompt.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theFirstStartAsksForPermissionsADenialSaysSoAndBackClosesTheAppOnYes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start must request permissions, fine location among them.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Every requested permission is answered as denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The toast text is compared exactly as the screen shows it.
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());

        // With fine location already granted, a new home screen must request nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        // Back asks in a dialog whether to close the app.
        again.onBackPressed();
        AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txtDoYouWantToCloseThisApplication), shadowOf(close).getMessage().toString());
        // The negative button leaves the screen running.
        close.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        // On a second back, the positive button finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
