package com.renbezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad service stand-in's address and recorded hits, the SDK's state as a freshly started app
 * has it, and waiting for the SDK's threads.
 */
final class SdkTestSupport {

    /**
     * Read once, when the class loads. AdRequestTest restores the property to this value after
     * pointing it elsewhere.
     */
    static final String SERVER = System.getProperty(StringHelper.AD_SERVER_PROPERTY);

    private SdkTestSupport() {
    }

    /**
     * The SDK keeps its state in statics, which outlive a test in Robolectric's sandbox. The device
     * is on Wi-Fi, with the network's type name that a device gives and Robolectric leaves out.
     */
    static void resetSdk() throws ReflectiveOperationException {
        // An available, connected Wi-Fi network with subtype 0 becomes the active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name can only be set by reflection on the private field.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        set(StatsManager.class, "instance", null);
        set(AppContextHolder.class, "instance", null);
        set(DatabaseManager.class, "instance", null);
        set(ApSdk.class, "apiKey", null);
        set(ApSdk.class, "appId", null);
        set(ApSdk.class, "testMode", false);
        set(ApSdk.class, "consent", null);
        set(DeviceUtils.class, "sessionIdCache", "0");
    }

    /**
     * Sets static fields only, since the target object is null. A misspelled name throws
     * NoSuchFieldException.
     */
    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static List<String> hits() throws IOException {
        // One line per request the server recorded. split drops trailing empty lines, but an empty
        // log still gives one empty entry.
        return Arrays.asList(new String(GzipUtils.readAll(new URL(SERVER + "/hits").openStream()),
                StandardCharsets.UTF_8).split("\n"));
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline runs on wall-clock time, because the SDK's threads run in real time. The
        // main looper is idled every 20 ms in between.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * The hits that the stand-in received after the given count of hits.
     */
    static List<String> hitsSince(int mark) throws IOException {
        List<String> hits = hits();
        // A mark past the end of the log gives an empty list, not an exception.
        return hits.subList(Math.min(mark, hits.size()), hits.size());
    }

    static void awaitHit(int mark, String hit) throws Exception {
        // Whole lines are compared, so the hit must include the trailing space that ends the path.
        await(() -> hitsSince(mark).contains(hit));
    }

    /**
     * Lets the seconds pass on the main looper's clock, one at a time.
     */
    static void secondsPass(int seconds) {
        // Moving one second at a time runs timers due within each second before the later ones.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    /**
     * A host activity whose content is an ad container of 600 x 400 px, in the RelativeLayout that
     * the SDK's resize and expand expect around it.
     */
    static ApBanner hostContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApBanner container = new ApBanner(activity);
        RelativeLayout host = new RelativeLayout(activity);
        // The container is 600 x 400 px, since RelativeLayout.LayoutParams takes pixels.
        host.addView(container, new RelativeLayout.LayoutParams(600, 400));
        activity.setContentView(host);
        return container;
    }

    /**
     * The page of the WebView has loaded: its client is told as the WebView tells it.
     */
    static MraidWebView pageLoaded(MraidWebView webView) {
        // Robolectric does not call the client itself. Started, then finished, is the order a
        // WebView uses.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        return webView;
    }

    /**
     * The first view of the type in the tree, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first and checks the root itself before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The shown view with the text, or null.
     */
    static TextView withText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, views);
        // contentEquals compares the characters, so styled text matches its plain string.
        return views.stream().filter(v -> v.isShown() && text.contentEquals(v.getText())).findFirst().orElse(null);
    }

    private static void collect(View root, List<TextView> views) {
        if (root instanceof TextView) {
            views.add((TextView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), views);
        }
    }

    static Loaded load(AdLoader request) throws Exception {
        Loaded result = new Loaded();
        request.requestAd(result);
        // Only onAdLoaded and onLoadFailed end the wait. A load that reports only onAdError times
        // out after 20 seconds.
        await(() -> result.done);
        return result;
    }

    static final class Loaded implements AdLoadListener {
        volatile boolean done;
        volatile boolean onMainThread;
        volatile AdCreative creative;
        volatile Exception failure;

        @Override
        public void onAdLoaded(AdCreative creative) {
            this.creative = creative;
            finish();
        }

        @Override
        public void onLoadFailed(Exception exception) {
            this.failure = exception;
            finish();
        }

        @Override
        public void onAdError(AdError error) {
        }

        private void finish() {
            // done is set last, so a thread that sees done as true also sees the result and the
            // thread it came on.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * A host's callback: what it was told, in order.
     */
    static final class Told implements AdCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onError(Exception e) {
            // A null message is recorded as "error: null".
            calls.add("error: " + e.getMessage());
        }

        @Override
        public void onClose() {
            calls.add("close");
        }

        @Override
        public void onClicked() {
            calls.add("clicked");
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }

        @Override
        public void onSkipped() {
            calls.add("skipped");
        }
    }
}
