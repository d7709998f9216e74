/*
 * Checks the SDK's ad request against the server named by the ad-server system property. Before
 * init, the stats manager is a no-op sink and a warning is logged; after init, the app's keys,
 * consent and device data reach the POSTed form. Each test resets the SDK's statics first, then
 * loads through SdkTestSupport.load, which idles the main looper until the listener is told. The
 * request is found again in the server's list of hits by its appId, and both a no-fill and a
 * refused connection are checked to end in onLoadFailed.
 */
package com.renbezo;

import static com.renbezo.SdkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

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
        // Right after resetSdk and before init, getInstance hands out the no-op sink, and a
        // warning naming the init call is already in the AP-SDK-X log.
        assertTrue(StatsManager.getInstance() instanceof NoOpStatsSink);
        assertTrue(ShadowLog.getLogsForTag("AP-SDK-X").stream().anyMatch(log -> log.type == Log.WARN
                && log.msg.contains("call ApSdk.init(Context ctx, String apiKey, String appId)")));

        ApSdk.init(app, "key-7", "init-test-app");
        ApSdk.setConsent(true);
        assertTrue(StatsManager.getInstance() instanceof StatsManager);
        load(new AdViewFactory(app));

        Map<String, String> params = null;
        // A matching hit reads "POST /inappads/inappadcall.php " followed by the form, which
        // starts five characters past ".php ", the length of that marker. If several hits match,
        // the last one wins; if none does, params stays null and the next line throws a
        // NullPointerException.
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
        // The form must hold two whole numbers joined by an underscore, whatever size the device
        // reports.
        assertTrue(params.get("screenSize").matches("\\d+_\\d+"));
        assertTrue(new JSONObject(params.get("supports")).getBoolean("inlineVideo"));
    }

    @Test
    public void theServersCreativeComesBackParsedToItsClassOnTheMainThread() throws Exception {
        ApSdk.init(app, "key-7", "sdk-test-app");
        SdkTestSupport.Loaded result = load(new AdViewFactory(app));

        assertNull(result.failure);
        assertTrue(result.onMainThread);
        AdData creative = (AdData) result.creative;
        assertEquals("<p>Frogs jump</p>", creative.html);
        assertEquals(300, creative.getWidth());
        assertEquals("richmedia", creative.getType());
        assertEquals("html", creative.getSubType());
        assertEquals("rich-0", creative.getCreativeId());
        assertEquals(3000, creative.getCloseDelay());
    }

    @Test
    public void noFillAndAServerThatDoesNotAnswerReachOnLoadFailed() throws Exception {
        ApSdk.init(app, "key-7", "app-without-ads");
        SdkTestSupport.Loaded noFill = load(new AdViewFactory(app));
        assertNull(noFill.creative);
        assertEquals("No ad for this request", noFill.failure.getMessage());

        int closedPort;
        // Binding to port 0 takes a free port from the system, and closing the socket right away
        // leaves nothing listening there. A connection to it is refused, which gives a
        // ConnectException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the property at the closed port makes the next request fail to connect. The
        // finally block restores the test server's address so that later tests still reach it.
        System.setProperty(StringHelper.AD_SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            SdkTestSupport.Loaded noServer = load(new AdViewFactory(app));
            assertNull(noServer.creative);
            assertTrue(noServer.failure instanceof java.net.ConnectException);
        } finally {
            System.setProperty(StringHelper.AD_SERVER_PROPERTY, SdkTestSupport.SERVER);
        }
    }

    /**
     * Splits the form body on & and each pair on its first =, then URL-decodes both sides as
     * UTF-8. A pair with no = throws ArrayIndexOutOfBoundsException, and a repeated key keeps its
     * last value.
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }
}
