/*
 * Drives the browsing screens end to end under Robolectric. Each test logs a user in with
 * StandIn.home, opens a screen from a home-screen button, waits on the views, then checks the
 * requests StandIn recorded. The row helpers flatten each list child into one "|"-joined string,
 * so a whole list compares as an unordered set. Request checks count the calls of a func before an
 * action, so that StandIn.nextCall, given that count, returns the call the action made. The
 * screens' own lookups, such as the local database and Volley's queue, come from the application
 * context in the field.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Favourites, search, near me, matches and profile views through the real screens against the
 * backend stand-in. Native graphics, so that the shown candidate's photo can be told apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseJobsTest {

    /**
     * Robolectric's application, used for string resources, the local database, system services
     * and the shared Volley queue.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs the user in through the login screen, then presses the home screen's button: the screen it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(String user, int button) throws Exception {
        // StandIn.home logs the named user in and gives back the home screen's controller, already
        // set up.
        MainActivity home = StandIn.home(user).get();
        home.findViewById(button).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // target screen itself from the intent's class name and passes the same intent on, extras
        // included.
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The cast is unchecked: the caller's T must be the class the button starts, or using the
        // result fails with a ClassCastException. setup runs create, start and resume, so the
        // screen's first requests are already under way.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The texts of each row or cell that a list or grid shows, joined with "|". */
    private static Set<String> rows(ViewGroup list) {
        // Running the main looper's posted work first lets adapter updates and layout finish, so
        // the children read below show the latest data and not the previous contents.
        shadowOf(Looper.getMainLooper()).idle();
        // A set, so row order does not matter, and two rows with identical text count once.
        Set<String> rows = new HashSet<>();
        // Only attached children are read, which means only the rows that are laid out; rows of a
        // long list that are scrolled off are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth-first walk: a TextView yields its text, and a group yields its children's non-empty
     * results joined by "|". A row holding name, country and id text views gives "Anna|United
     * Kingdom|10001". Other leaves, such as an ImageView, yield "" and are dropped by their
     * parent.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        // The instanceof check inside the loop condition makes any view that is neither text nor
        // group end at once with an empty join.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Blank texts are skipped, so an empty field adds no "||" to the row string.
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join("|", texts);
    }

    private static Set<String> set(String... rows) {
        return new HashSet<>(Arrays.asList(rows));
    }

    /** Long-presses the row that shows the text and answers Yes. */
    private static void longPressAndConfirm(ViewGroup list, String text) {
        // Every row whose joined text contains the given text gets long-pressed, not only the
        // first match; the callers pass names that appear in exactly one row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performLongClick();
            }
        }
        // The long press opens a confirmation, and yes clicks the positive button of the most
        // recent dialog, cast to the AndroidX AlertDialog.
        yes();
    }

    /** Answers Yes in the confirmation that is showing. */
    private static void yes() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Whole years from the birth date to today, so the expected rows stay right as time passes;
     * one day before a birthday the count is still one lower.
     */
    private static String age(String dob) {
        return String.valueOf(Period.between(LocalDate.parse(dob), LocalDate.now()).getYears());
    }

    /**
     * Seeds two favourites for key 10005 straight through the server API, then opens the list as
     * erik; the later checks assert that 10005 is the key the app sends for this user.
     */
    @Test
    public void hottiesListsTheFavouritesAndALongPressOrDeleteAllRemovesThem() throws Exception {
        StandIn.request("POST", "/cfavorate.php", "func=insertfav&key=10005&favid=10001");
        StandIn.request("POST", "/cfavorate.php", "func=insertfav&key=10005&favid=10002");
        Set<String> both = set("Anna|United Kingdom|10001", "Bella|United Kingdom|10002");
        ViewGroup first = open("erik", R.id.imgbtnhotties).get().findViewById(R.id.recycler_view);
        // Favourites and their profiles arrive asynchronously, so the rows are polled until both
        // show.
        StandIn.waitFor(() -> rows(first).equals(both));

        // The next visit lists the favourites that the local table holds, asking for no profile again,
        // and still after the user went to another screen and came back.
        int profiles = StandIn.calls("getpro").size();
        // Built directly, without going through home: the login from the first open is still in
        // place.
        ActivityController<HottiesActivity> screen = Robolectric.buildActivity(HottiesActivity.class).setup();
        Activity hotties = screen.get();
        ViewGroup list = hotties.findViewById(R.id.recycler_view);
        StandIn.waitFor(() -> rows(list).equals(both));
        // An unchanged count of getpro calls shows that the second visit drew its rows from the
        // local table and not from the server.
        assertEquals(profiles, StandIn.calls("getpro").size());
        // A full stop and restart of the same screen; the steps below keep using this list view,
        // so it must still be live afterwards.
        screen.pause().stop().restart().start().resume();

        // The count taken here makes nextCall wait for the deletefav call after this index, not an
        // earlier one.
        int deletes = StandIn.calls("deletefav").size();
        longPressAndConfirm(list, "Bella");
        JSONObject delete = StandIn.nextCall("deletefav", deletes);
        assertEquals("10005", delete.getString("key"));
        assertEquals("10002", delete.getString("favid"));
        // No wait here: rows runs the looper first, and by then the Bella row must already be
        // gone.
        assertEquals(set("Anna|United Kingdom|10001"), rows(list));

        int deleteAlls = StandIn.calls("deleteallfav").size();
        hotties.findViewById(R.id.btnDeleteAll).performClick();
        // This confirmation is answered through ShadowAlertDialog's latest alert dialog, unlike
        // yes, which casts to the AndroidX dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10005", StandIn.nextCall("deleteallfav", deleteAlls).getString("key"));
        StandIn.waitFor(() -> hotties.findViewById(R.id.relativeLayoutResultNotFound).isShown());
        assertEquals(set(), rows(hotties.findViewById(R.id.recycler_view)));
        // Asks the server directly: a getfav reply that begins with result "0" shows that the
        // server side holds no favourites for 10005 either.
        assertTrue(StandIn.request("POST", "/cfavorate.php", "func=getfav&key=10005").startsWith("{\"result\":\"0\""));
    }

    @Test
    public void searchShowsTheMatchesATapAddsAFavouriteAndOpensTheProfileAndBackGivesTheForm() throws Exception {
        // harry's key is 10008, which the insertfav check below expects.
        ActivityController<Activity> screen = open("harry", R.id.imgbtnSearch);
        Activity search = screen.get();
        Spinner ageTo = search.findViewById(R.id.ageTo);
        // Picks the last entry of the age-to spinner, which the request then sends as ageto 100.
        ageTo.setSelection(ageTo.getCount() - 1);
        // Lets the spinner's selection callback run before the search is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        int searches = StandIn.calls("search").size();
        search.findViewById(R.id.btnSearch).performClick();
        JSONObject params = StandIn.nextCall("search", searches);
        // Fields left untouched go out with the form's defaults: gender female, name any and
        // agefrom 18.
        assertEquals("female", params.getString("gender"));
        assertEquals("any", params.getString("name"));
        assertEquals("18", params.getString("agefrom"));
        assertEquals("100", params.getString("ageto"));
        // The expected cells come from the reply that was actually recorded. Users sit under the
        // keys "0" to "n-2", and one more key makes length n; a reply with three users and that
        // extra key has length 4, so i runs over 0, 1 and 2.
        List<JSONObject> calls = StandIn.calls("search");
        JSONObject reply = new JSONObject(calls.get(calls.size() - 1).getString("reply"));
        Set<String> expected = new HashSet<>();
        for (int i = 0; i < reply.length() - 1; i++) {
            JSONObject user = reply.getJSONObject(String.valueOf(i));
            expected.add(user.getString("first_name") + "|" + user.getString("dob") + "|" + user.getString("country") + "|" + user.getString("user_id"));
        }
        // Makes sure the reply really listed Anna, so the grid check below cannot pass on an empty
        // result.
        assertTrue(expected.contains("Anna|1994-03-14|United Kingdom|10001"));
        GridView grid = search.findViewById(R.id.gvSearchResults);
        // getCount covers every item, while rows covers only the attached cells; together they
        // show that the grid holds exactly these users.
        StandIn.waitFor(() -> grid.getCount() == expected.size() && expected.containsAll(rows(grid)));
        // The search form's container is hidden while results show.
        assertFalse(search.findViewById(R.id.linearLayout).isShown());

        int favourites = StandIn.calls("insertfav").size();
        // The id is read from the first cell before the tap and then compared with both the
        // favourite request and the profile intent.
        String id = ((TextView) grid.getChildAt(0).findViewById(R.id.txtUserID)).getText().toString();
        // One tap both posts insertfav and starts the profile screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        JSONObject favourite = StandIn.nextCall("insertfav", favourites);
        assertEquals("10008", favourite.getString("key"));
        assertEquals(id, favourite.getString("favid"));
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(FragmentProfile.class.getName(), profile.getComponent().getClassName());
        assertEquals(id, profile.getStringExtra("id"));

        // Back from the results returns to the form instead of finishing the screen.
        search.onBackPressed();
        assertTrue(search.findViewById(R.id.linearLayout).isShown());
        assertFalse(grid.isShown());

        ((TextView) search.findViewById(R.id.user_name)).setText("Nobody");
        // A name that matches no user gets an empty result and shows the no-user message.
        search.findViewById(R.id.btnSearch).performClick();
        TextView none = search.findViewById(R.id.txtNoUserFound);
        StandIn.waitFor(none::isShown);
        assertEquals(app.getString(R.string.txtNoUserFoundTryDifferentSearch), none.getText().toString());
        search.onBackPressed();
        assertTrue(search.findViewById(R.id.linearLayout).isShown());
        // The second back, from the no-result view, also returns to the form and leaves the
        // activity open.
        assertFalse(search.isFinishing());

        // A failed search whose reply comes after the user left the screen is dropped.
        AtomicInteger finished = new AtomicInteger();
        // The listener goes on the app's shared Volley queue, which calls it when a request
        // finishes, with an error too; only the search URL is counted.
        VolleyRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> {
            // The comparison is exact, so it has to be the full URL the app builds for its search.
            if (request.getUrl().equals("https://app.example/search.php")) {
                finished.incrementAndGet();
            }
        });
        // StandIn answers the next search with HTTP 500.
        StandIn.failNext("search", 500);
        search.findViewById(R.id.btnSearch).performClick();
        // The screen is destroyed before the failing reply arrives; the test passes once that
        // request has finished without an exception from the destroyed screen.
        screen.pause().stop().destroy();
        // Exactly one finished search is expected: the failing one started just above.
        StandIn.waitFor(() -> finished.get() == 1);
    }

    @Test
    public void nearMeShowsTheOtherGenderAroundTheDeviceOrSaysThereIsNobody() throws Exception {
        // The permissions are granted before the screen opens, so the screen can read the device's
        // location when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location london = new Location(LocationManager.NETWORK_PROVIDER);
        london.setLatitude(51.5074);
        london.setLongitude(-0.1278);
        // The screen's position comes from the network provider's last known location, which is
        // enabled and set here and sent as lat and lon.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, london);
        int calls = StandIn.calls("nearme").size();
        Activity near = open("anna", R.id.imgbtnNearMe).get();
        JSONObject call = StandIn.nextCall("nearme", calls);
        // Coordinates are compared as the strings sent in the request.
        assertEquals("51.5074", call.getString("lat"));
        assertEquals("-0.1278", call.getString("lon"));
        // anna's key is 10001.
        assertEquals("10001", call.getString("key"));
        GridView grid = near.findViewById(R.id.grid_view_near_me);
        // Near-me cells read name|age|country|id, with the ages computed at run time by age.
        Set<String> men = set("David|" + age("1991-11-23") + "|United Kingdom|10004", "Erik|" + age("1988-01-30") + "|United Kingdom|10005",
                "Felix|" + age("1996-05-09") + "|United Kingdom|10006", "Harry|" + age("1993-12-01") + "|United Kingdom|10008",
                "Ivan|" + age("1999-02-11") + "|United Kingdom|10009");
        // containsAll allows other cells to show as well, but no cell may start with Bella or
        // George.
        StandIn.waitFor(() -> rows(grid).containsAll(men) && rows(grid).stream().noneMatch(row -> row.startsWith("Bella") || row.startsWith("George")));

        // A point far from all the seeded users. A fresh screen is built after the location is
        // set, so it reads this new position.
        Location sea = new Location(LocationManager.NETWORK_PROVIDER);
        sea.setLatitude(30.0);
        sea.setLongitude(-40.0);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, sea);
        // Built directly: anna is still logged in from the open above.
        Activity nobody = Robolectric.buildActivity(NearMeActivity.class).setup().get();
        StandIn.waitFor(() -> nobody.findViewById(R.id.txtNoUsersAreAvailable).isShown());
    }

    private List<String> liked() {
        // The database singleton is also passed as the first argument of its own query methods,
        // which take it that way.
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.getAllILikeUserID(db)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    @Test
    public void myMatchesRecordsTheShownCandidateSendsLikesInThreesAndShowsWhoLikesMeAndTheMatches() throws Exception {
        // Both counts are taken before the screen opens, because opening it already sends
        // getprofilechoices and getmatches.
        int choices = StandIn.calls("getprofilechoices").size(), matches = StandIn.calls("getmatches").size();
        ActivityController<MyMatchesActivity> screen = open("anna", R.id.imgbtnMyMatches);
        Activity activity = screen.get();
        // Waits for the choices request that the opening made; its recorded reply is then read
        // below.
        StandIn.nextCall("getprofilechoices", choices);
        List<JSONObject> calls = StandIn.calls("getprofilechoices");
        JSONObject reply = new JSONObject(calls.get(calls.size() - 1).getString("reply"));
        // The first five candidates, under the keys "0" to "4"; the test needs the reply to hold
        // at least five.
        String[] candidate = new String[5];
        for (int i = 0; i < 5; i++) {
            candidate[i] = reply.getJSONObject(String.valueOf(i)).getString("user_id");
        }
        ImageView shown = activity.findViewById(R.id.imgMyMatchesProfile);
        // StandIn.photo gives a user's photo and StandIn.colour reduces an image to a single
        // colour value, so the shown drawable identifies the candidate; this depends on the native
        // graphics mode.
        int first = StandIn.colour(StandIn.photo(candidate[0], 1));
        StandIn.waitFor(() -> StandIn.colour(shown.getDrawable()) == first);
        // Like, dislike, like, like on candidates 0 to 3; after each press the next candidate's
        // photo must show before the following press.
        int[] pressed = {R.id.btnLike, R.id.btnDislike, R.id.btnLike, R.id.btnLike};
        for (int i = 0; i < pressed.length; i++) {
            activity.findViewById(pressed[i]).performClick();
            int next = StandIn.colour(StandIn.photo(candidate[i + 1], 1));
            StandIn.waitFor(() -> StandIn.colour(shown.getDrawable()) == next);
        }
        // Only the liked ids, in order, are stored locally: candidates 0, 2 and 3; the dislike of
        // candidate 1 leaves no row.
        assertEquals(Arrays.asList(candidate[0], candidate[2], candidate[3]), liked());

        GridView likesMe = activity.findViewById(R.id.grid_view_likeU);
        // Likes-me cells read name|age|country and carry no id.
        StandIn.waitFor(() -> rows(likesMe).equals(set("David|" + age("1991-11-23") + "|United Kingdom", "Felix|" + age("1996-05-09") + "|United Kingdom")));
        StandIn.nextCall("getmatches", matches);
        DatabaseOperations db = DatabaseOperations.getInstance(app);
        // David, 10004, must be stored as a match locally before the matches tab is opened.
        StandIn.waitFor(() -> db.isExistMyMatch(db, "10004"));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // In the matches tab the age is followed by a space and the years-old string.
        Set<String> david = set("David|" + age("1991-11-23") + " " + app.getString(R.string.txtYearsold) + "|United Kingdom");
        StandIn.waitFor(() -> rows(activity.findViewById(R.id.grid_view_my_matches)).equals(david));

        int sends = StandIn.calls("insertchoices").size();
        // Destroying the screen sends the three stored likes as choice1 to choice3 in one
        // insertchoices request.
        screen.pause().stop().destroy();
        JSONObject sent = StandIn.nextCall("insertchoices", sends);
        assertEquals(candidate[0], sent.getString("choice1"));
        assertEquals(candidate[2], sent.getString("choice2"));
        assertEquals(candidate[3], sent.getString("choice3"));
        // The local likes are cleared asynchronously after the send, so this is polled.
        StandIn.waitFor(() -> liked().isEmpty());

        // The next visit goes on with the candidate after the last one shown; the one passed over is no match.
        matches = StandIn.calls("getmatches").size();
        // Four presses moved from candidate 0 to candidate 4, so the next visit must start on
        // candidate 4's photo.
        Activity again = Robolectric.buildActivity(MyMatchesActivity.class).setup().get();
        int fifth = StandIn.colour(StandIn.photo(candidate[4], 1));
        StandIn.waitFor(() -> StandIn.colour(((ImageView) again.findViewById(R.id.imgMyMatchesProfile)).getDrawable()) == fifth);
        StandIn.nextCall("getmatches", matches);
        // Lets the handling of the getmatches reply finish before the tab switch.
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Still only David, so the disliked candidate was not added as a match.
        StandIn.waitFor(() -> rows(again.findViewById(R.id.grid_view_my_matches)).equals(david));
    }

    /** The root of the Spotted tab (list R.id.fragmentSpotted) or of the Spotted me tab (R.id.fragmentSpottedMe). */
    private static ViewGroup tab(Activity screen, int list) {
        // Both tabs use the same child ids, such as recycler_view and btnDeleteAll, so lookups
        // start at the parent of the tab's list view to reach the right tab.
        return (ViewGroup) screen.findViewById(list).getParent();
    }

    @Test
    public void spottedListsWhoIViewedAndWhoViewedMeAndDeletesOneOrAllOfEach() throws Exception {
        // david's key is 10004, the viewer or viewed id the deletes below expect.
        Activity spotted = open("david", R.id.imgbtnSpotted).get();
        ViewGroup viewed = tab(spotted, R.id.fragmentSpotted).findViewById(R.id.recycler_view);
        StandIn.waitFor(() -> rows(viewed).equals(set("Anna|United Kingdom|10001")));
        ((ViewPager) spotted.findViewById(R.id.viewPager)).setCurrentItem(1);
        ViewGroup viewers = tab(spotted, R.id.fragmentSpottedMe).findViewById(R.id.recycler_view);
        // Rows in the Spotted me tab also hold the view's date and time texts.
        String anna = "Anna|United Kingdom|10001|2026-11-03|09:15:47", erik = "Erik|United Kingdom|10005|2026-11-05|07:55:01";
        StandIn.waitFor(() -> rows(viewers).equals(set(anna, "Bella|United Kingdom|10002|2026-11-04|21:03:30", erik)));

        // One view goes with its viewer and viewed user the right way round for each list.
        int deletes = StandIn.calls("deleteview").size();
        // In Spotted me, Bella (10002) is the viewer and david the viewed user.
        longPressAndConfirm(viewers, "Bella");
        JSONObject delete = StandIn.nextCall("deleteview", deletes);
        assertEquals("10002", delete.getString("viewer"));
        // "viewd" is the parameter name as the app sends it.
        assertEquals("10004", delete.getString("viewd"));
        ((ViewPager) spotted.findViewById(R.id.viewPager)).setCurrentItem(0);
        longPressAndConfirm(viewed, "Anna");
        // The second delete is the call right after the first, at index deletes + 1.
        delete = StandIn.nextCall("deleteview", deletes + 1);
        assertEquals("10004", delete.getString("viewer"));
        assertEquals("10001", delete.getString("viewd"));
        // Both delete calls were answered with result "1".
        for (JSONObject call : StandIn.calls("deleteview").subList(deletes, deletes + 2)) {
            assertEquals("{\"result\":\"1\"}", call.getString("reply"));
        }
        // Both rows are removed locally without a reload.
        assertEquals(set(anna, erik), rows(viewers));
        assertEquals(set(), rows(viewed));

        // The next visit shows what the server kept; Delete all empties Spotted me, and Spotted for Clara.
        Activity again = Robolectric.buildActivity(SpottedActivity.class).setup().get();
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
        // A fresh screen reloads from the server: only Anna and Erik remain, so the server dropped
        // Bella's view.
        StandIn.waitFor(() -> rows(tab(again, R.id.fragmentSpottedMe).findViewById(R.id.recycler_view)).equals(set(anna, erik)));
        int deleteAlls = StandIn.calls("delallviewdme").size();
        // Delete all is found inside the Spotted me tab's root.
        tab(again, R.id.fragmentSpottedMe).findViewById(R.id.btnDeleteAll).performClick();
        yes();
        // delallviewdme carries david's key.
        assertEquals("10004", StandIn.nextCall("delallviewdme", deleteAlls).getString("key"));
        StandIn.waitFor(() -> tab(again, R.id.fragmentSpottedMe).findViewById(R.id.relativeLayoutResultNotFound).isShown());
        assertEquals(set(), rows(tab(again, R.id.fragmentSpottedMe).findViewById(R.id.recycler_view)));

        // clara logs in through home, so her key 10003 is sent below.
        Activity clara = open("clara", R.id.imgbtnSpotted).get();
        StandIn.waitFor(() -> rows(tab(clara, R.id.fragmentSpotted).findViewById(R.id.recycler_view)).equals(set("Felix|United Kingdom|10006")));
        deleteAlls = StandIn.calls("delallviewd").size();
        tab(clara, R.id.fragmentSpotted).findViewById(R.id.btnDeleteAll).performClick();
        yes();
        assertEquals("10003", StandIn.nextCall("delallviewd", deleteAlls).getString("key"));
        StandIn.waitFor(() -> tab(clara, R.id.fragmentSpotted).findViewById(R.id.relativeLayoutResultNotFound).isShown());
        // Once emptied, the Spotted list itself is no longer shown.
        assertFalse(clara.findViewById(R.id.fragmentSpotted).isShown());
    }
}
