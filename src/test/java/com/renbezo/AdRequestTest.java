package com.renbezo;

import static com.renbezo.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBeforeInit() throws Exception {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void initHandsTheAppKeysAndDeviceDataToAdRequestsAndStatsWaitForIt() throws Exception {
        assertTrue(StatsManager.getInstance() instanceof NoOpStatsSink);
        assertTrue(ShadowLog.getLogsForTag("AP-SDK-X").stream().anyMatch(log -> log.type == Log.WARN
                && log.msg.contains("call ApSdk.init(Context ctx, String apiKey, String appId)")));

        ApSdk.init(app, "key-7", "init-test-app");
        ApSdk.setConsent(true);
        assertTrue(StatsManager.getInstance() instanceof StatsManager);
        load(new NoteAdRequest(app));

        Map<String, String> params = null;
        for (String hit : SdkTestSupport.hits()) {
            if (hit.startsWith("POST /inappads/inappadcall.php ") && hit.contains("appId=init-test-app")) {
                params = form(hit.substring(hit.indexOf(".php ") + 5));
            }
        }
        assertEquals("key-7", params.get("APIKEY"));
        assertEquals("1", params.get("consent"));
        assertEquals("inappad", params.get("banner_type"));
        assertEquals("com.norrorix.frogs", params.get("packageName"));
        assertEquals("10.17", params.get("sdkversion"));
        assertTrue(params.get("screenSize").matches("\\d+_\\d+"));
        assertTrue(new JSONObject(params.get("supports")).getBoolean("inlineVideo"));
    }

    @Test
    public void theServersCreativeComesBackParsedToItsClassOnTheMainThread() throws Exception {
        ApSdk.init(app, "key-7", "sdk-test-app");
        Result result = load(new NoteAdRequest(app));

        assertNull(result.failure);
        assertTrue(result.onMainThread);
        NoteCreative creative = (NoteCreative) result.creative;
        assertEquals("Frogs jump", creative.text);
        assertEquals("note", creative.getType());
        assertEquals("text", creative.getSubType());
        assertEquals("note-1", creative.getCreativeId());
        assertEquals(3000, creative.getCloseDelay());
    }

    @Test
    public void noFillAndAServerThatDoesNotAnswerReachOnLoadFailed() throws Exception {
        ApSdk.init(app, "key-7", "app-without-ads");
        Result noFill = load(new NoteAdRequest(app));
        assertNull(noFill.creative);
        assertEquals("No ad for this request", noFill.failure.getMessage());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(StringHelper.AD_SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            Result noServer = load(new NoteAdRequest(app));
            assertNull(noServer.creative);
            assertTrue(noServer.failure instanceof java.net.ConnectException);
        } finally {
            System.setProperty(StringHelper.AD_SERVER_PROPERTY, SdkTestSupport.SERVER);
        }
    }

    private static Result load(AdRequest2 request) throws Exception {
        Result result = new Result();
        request.requestAd(result);
        await(() -> result.done);
        return result;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }

    static final class Result implements AdLoadListener {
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
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    /**
     * A host's in-app ad request as AdViewFactory makes it (the factory's views come with the
     * container ads): the in-app call with the app's keys, for a creative class of the test's own.
     */
    static final class NoteAdRequest extends AdRequest2 {

        NoteAdRequest(Context context) {
            super(context);
        }

        @Override
        public int getMaxAttempts() {
            return 0;
        }

        @Override
        public RequestSpec createRequestSpec() {
            return new AdPostRequest(context, ApSdk.getApiKey(), ApSdk.getAppId()) {
                @Override
                public URL getUrl() throws MalformedURLException {
                    return new URL(StringHelper.decode("aHR0cHM6Ly9hcGkuYWlycHVzaC5jb20=") + "/inappads/inappadcall.php");
                }

                @Override
                public void addParams(HashMap<String, String> params) {
                    params.put("banner_type", "inappad");
                }
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends AdCreative>[] getCreativeClasses() {
            return new Class[]{NoteCreative.class};
        }
    }

    public static final class NoteCreative extends AdCreative<NoteParser> {
        String text;

        @Override
        public boolean containsOptOut() {
            return false;
        }

        @Override
        public int getAdTypeId() {
            return 5;
        }

        @Override
        public Class<? extends NoteParser> getParser() {
            return NoteParser.class;
        }

        @Override
        public boolean prepare(Context context) {
            return true;
        }
    }

    public static final class NoteParser extends CreativeParser<NoteCreative> {

        @Override
        protected NoteCreative newCreative() {
            return new NoteCreative();
        }

        @Override
        protected void fill(NoteCreative creative, JSONObject json) throws JSONException {
            creative.text = json.getString("text");
        }
    }
}
