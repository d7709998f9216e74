/*
 * Drives MainActivity with a stored male session and checks what it asks of the backend. It must
 * send a search for women and build one tile per suggested user from the reply, and a tile must
 * open FragmentProfile showing that user's first name. A restart must search again and leave the
 * tiles unchanged, and the activematrix ping and updatefireid token upload must carry the user
 * key. Finished requests on the shared VolleyRequestQueue are counted to know when a search is
 * complete, and StandIn's recorded calls give both the parameters sent and the reply.
 */
package com.norrorix.frogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home hub against the backend stand-in: the suggested users' gallery, a tile opening that
 * user's profile, the activity ping and the push token upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHubTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Collects each gallery child's tag in order; a tile's tag is its image URL, which the checks
     * below compare.
     */
    private static List<String> tiles(ViewGroup gallery) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            tags.add(gallery.getChildAt(i).getTag().toString());
        }
        return tags;
    }

    @Test
    public void theGalleryShowsEachSuggestedUserOnceAndATileOpensTheirProfile() throws Exception {
        // David's session, as his login leaves it: a man, so the gallery suggests women.
        app.getSharedPreferences("myPrefFile", Context.MODE_PRIVATE).edit().putString("key", "10004").putString("gender", "Male").apply();
        // Counts finished requests whose URL ends with /search.php; the listener is added before
        // the home screen starts so its first search is counted.
        AtomicInteger searches = new AtomicInteger();
        VolleyRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(request -> {
            if (request.getUrl().endsWith("/search.php")) {
                searches.incrementAndGet();
            }
        });
        int pings = StandIn.calls("activematrix").size(), tokens = StandIn.calls("updatefireid").size();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup gallery = home.get().findViewById(R.id.imageGallery);
        StandIn.waitFor(() -> searches.get() == 1);

        List<JSONObject> calls = StandIn.calls("search");
        // The last recorded search is the one the home screen just made.
        JSONObject search = calls.get(calls.size() - 1);
        assertEquals("female", search.getJSONObject("params").getString("gender"));
        JSONObject reply = new JSONObject(search.getString("reply"));
        List<String> tags = tiles(gallery);
        // A set of the tags has the list's size only when no tile appears twice.
        assertEquals(tags.size(), new HashSet<>(tags).size());
        // The reply is keyed "0", "1" and so on; the loop runs to length minus 2, so a reply of
        // length 5 checks "0" to "3", each needing a tile at its user_id's "-1.jpg" image URL.
        for (int i = 0; i < reply.length() - 1; i++) {
            assertTrue(tags.contains("https://images.example/pics/" + reply.getJSONObject(String.valueOf(i)).getString("user_id") + "-1.jpg"));
        }

        // The first tile must open FragmentProfile, and the profile built from that intent must
        // show the first name from reply entry "0" once tvName fills.
        gallery.getChildAt(0).performClick();
        Intent profile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FragmentProfile.class.getName(), profile.getComponent().getClassName());
        TextView name = Robolectric.buildActivity(FragmentProfile.class, profile).setup().get().findViewById(R.id.tvName);
        StandIn.waitFor(() -> name.length() > 0);
        assertEquals(reply.getJSONObject("0").getString("first_name"), name.getText().toString());

        // A full stop and restart runs the search a second time; the tiles must come out the same,
        // not doubled.
        home.pause().stop().restart().start().resume();
        StandIn.waitFor(() -> searches.get() == 2);
        assertEquals(tags, tiles(gallery));

        // The activity ping must name the main screen and user 10004.
        JSONObject ping = StandIn.nextCall("activematrix", pings);
        assertEquals("main", ping.getString("type"));
        assertEquals("10004", ping.getString("key"));
        String[] token = new String[1];
        // The current token is read from FirebaseInstanceId; the upload must carry it as fbid
        // along with the user key.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> token[0] = result.getToken());
        JSONObject upload = StandIn.nextCall("updatefireid", tokens);
        assertEquals("10004", upload.getString("key"));
        assertEquals(token[0], upload.getString("fbid"));
    }
}
