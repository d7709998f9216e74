package com.norrorix.frogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * What the tests ask of the backend stand-in (stubs/server, started by the README's commands), the
 * wait for the app's network threads (the main looper runs, its clock going, until a condition
 * holds), and what the tests read of the screens.
 */
final class StandIn {

    /** Every seeded user's password (stubs/server/seed.txt). */
    static final String PASSWORD = "frogs123";

    private StandIn() {
    }

    /** Every call of the func (or of the page named so) received so far, oldest first: its url, params, status and reply. */
    static List<JSONObject> calls(String func) throws Exception {
        // Fetches the whole call log each time and filters it here.
        JSONArray calls = new JSONArray(request("GET", "/standin/calls", null));
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < calls.length(); i++) {
            // optString gives "" when there is no func, so such a call only matches by its page
            // name.
            if (func.equals(calls.getJSONObject(i).getJSONObject("params").optString("func"))
                    || calls.getJSONObject(i).getString("url").endsWith("/" + func + ".php")) {
                found.add(calls.getJSONObject(i));
            }
        }
        return found;
    }

    /** The parameters of the last call of the func, waiting for it after the given count of such calls. */
    static JSONObject nextCall(String func, int before) throws Exception {
        waitFor(() -> {
            try {
                return calls(func).size() > before;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so the failure is wrapped.
                throw new IllegalStateException(e);
            }
        });
        List<JSONObject> calls = calls(func);
        // If several calls arrived after the count, the latest one is returned.
        return calls.get(calls.size() - 1).getJSONObject("params");
    }

    /** The next call of the func is answered with this HTTP status. */
    static void failNext(String func, int status) throws Exception {
        request("POST", "/standin/fail", "func=" + func + "&status=" + status);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on 20 ms a turn (Picasso and the
     * chat hand on their results after a delay); fails after twenty seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            // idleFor moves the looper's clock on 20 ms and runs what became due. The real sleep
            // below gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds on the last turn still
            // passes.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new account, as the sign-up screen makes one; its key (user id). */
    static String register(String name, String gender) throws Exception {
        // Form values are sent without encoding, so they must not contain "&" or "=". The names
        // used are "p" followed by digits. "result" holds the key.
        return new JSONObject(request("POST", "/registration.php", "func=register&username=" + name + "&email=" + name
                + "@mail.example&password=" + PASSWORD + "&gender=" + gender + "&dob=1990-05-01&country=Canada")).getString("result");
    }

    /** The login screen of a device (which has an Android id, unlike Robolectric's), as the launcher opens it. */
    static Activity loginScreen() {
        // Set before the activity is built, so it is in place when the screen starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e7d1c0a9b3f2d41");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The login screen with the name and password typed in and the remember-me box as given, after "Log in". */
    static Activity logIn(String name, String password, boolean remember) {
        Activity login = loginScreen();
        ((TextView) login.findViewById(R.id.userName)).setText(name);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkBox)).setChecked(remember);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** The home screen of the user, who logs in through the login screen. */
    static ActivityController<MainActivity> home(String name) {
        Activity login = logIn(name, PASSWORD, false);
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The URL of a user's photo number n (the backend stand-in serves it under any host and folder). */
    static String photo(String id, int number) {
        return "https://s3-us-west-2.amazonaws.com/profile-pics/" + id + "-" + number + ".jpg";
    }

    /** The centre colour of the picture at the URL. */
    static int colour(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** The centre colour of the picture that a view shows, 0 for none. */
    static int colour(Drawable drawable) {
        // 0 is also the value of a fully transparent pixel, so such a centre cannot be told apart
        // from no picture.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static String request(String method, String path, String form) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example" + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for HTTP error statuses, so a failing backend call fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
