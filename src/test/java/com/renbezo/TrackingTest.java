package com.renbezo;

import static com.renbezo.SdkTestSupport.SERVER;
import static com.renbezo.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private EventStorage storage;

    @Before
    public void initTheSdk() throws Exception {
        SdkTestSupport.resetSdk();
        ApSdk.init(RuntimeEnvironment.getApplication(), "key-7", "sdk-test-app");
        storage = ((StatsManager) StatsManager.getInstance()).storage;
    }

    @Test
    public void anEventIsSentAndA200RemovesIt() throws Exception {
        // A random path keeps this hit apart from those of earlier tests. The trailing space in
        // the awaited hit marks the end of the path, since the log puts an empty body after it.
        String path = "/track/" + UUID.randomUUID();
        StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrl(SERVER + path));

        await(() -> SdkTestSupport.hits().contains("GET " + path + " ") && storage.nextEvent() == null);
    }

    @Test
    public void aFailedEventIsKeptRetriedAndDroppedAfterThreeAttempts() throws Exception {
        // The path is not under /track, so the server answers 404 and the event stays stored,
        // first with attempts at 1.
        String path = "/missing/" + UUID.randomUUID();
        StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrl(SERVER + path));

        await(() -> storage.nextEvent() != null && storage.nextEvent().attempts == 1);
        await(() -> {
            // Each poll moves the main looper's clock three minutes forward so that delayed
            // retries run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            return storage.nextEvent() == null;
        });
        assertEquals(3, SdkTestSupport.hits().stream().filter(hit -> hit.equals("GET " + path + " ")).count());
    }

    @Test
    public void testModeDropsEvents() throws Exception {
        String dropped = "/track/" + UUID.randomUUID();
        String sent = "/track/" + UUID.randomUUID();
        ApSdk.setTestModeEnabled(true);
        StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrl(SERVER + dropped));
        ApSdk.setTestModeEnabled(false);
        StatsManager.getInstance().sendEvents(AnalyticsEvent.fromUrl(SERVER + sent));

        // Once storage is empty, the event sent in test mode cannot still be waiting, so its
        // absence from the log is final.
        await(() -> SdkTestSupport.hits().contains("GET " + sent + " ") && storage.nextEvent() == null);
        assertFalse(SdkTestSupport.hits().contains("GET " + dropped + " "));
    }
}
