/*
 * Drives the ad kinds the SDK puts into a host's ApBanner (an image banner, an MRAID page, a
 * rich-media page and a banner placement) through showing, tracking and closing. It also covers
 * the AdChoices opt-out and shows that fail. Each test uses a fresh 600 x 400 px container from
 * hostContainer and picks its creative through the appId it passes to init. Tracking is checked by
 * waiting for a hit on the server after mark, and timed steps such as the close button's delay are
 * driven by moving the main looper's clock.
 */
package com.renbezo;

import static com.renbezo.SdkTestSupport.await;
import static com.renbezo.SdkTestSupport.awaitHit;
import static com.renbezo.SdkTestSupport.find;
import static com.renbezo.SdkTestSupport.hits;
import static com.renbezo.SdkTestSupport.hitsSince;
import static com.renbezo.SdkTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ContainerAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Count of server hits before the test, taken in setUp; hitsSince(mark) then holds only the
     * hits this test caused, so hits left from earlier tests cannot satisfy a wait.
     */
    private int mark;

    @Before
    public void startTheSdk() throws Exception {
        SdkTestSupport.resetSdk();
        mark = hits().size();
    }

    @Test
    public void aBannerShowsWithAdChoicesTracksItsImpressionAndClickAndClosesAfterItsDelay() throws Exception {
        ApSdk.init(app, "key-7", "banner-app");
        ApBanner container = SdkTestSupport.hostContainer();
        SdkTestSupport.Told told = new SdkTestSupport.Told();
        new AdViewFactory(container.getContext()).attachToContainerWithCallback(container, told);

        await(() -> find(container, BannerView.class) != null);
        awaitHit(mark, "GET /track/banner-impression ");
        View adChoices = find(container, AdChoiceButton.class);
        // On a banner, AdChoices sits in the bottom-right corner: its left edge is 600 minus its
        // own width and its top is 400 minus its own height.
        assertEquals(container.getWidth() - adChoices.getWidth(), adChoices.getLeft());
        assertEquals(container.getHeight() - adChoices.getHeight(), adChoices.getTop());

        find(container, BannerView.class).performClick();
        // The click starts an activity for the landing page, read off the shadow application's
        // queue of started activities, and then the click is tracked.
        assertEquals("https://frogs.example/offer", shadowOf(app).getNextStartedActivity().getDataString());
        awaitHit(mark, "GET /track/banner-click ");

        // Close is not shown yet. After two seconds on the looper's clock it is, and clicking it
        // empties the container and tells the callback close, after the earlier clicked.
        assertNull(withText(container, "Close"));
        SdkTestSupport.secondsPass(2);
        withText(container, "Close").performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("clicked", "close"), told.calls);
    }

    @Test
    public void anMraidPageLoadsWithItsBridgeWhoseCommandsActAndTrackTheirCodes() throws Exception {
        ApSdk.init(app, "key-7", "mraid-app");
        ApBanner container = SdkTestSupport.hostContainer();
        new AdViewFactory(container.getContext()).attachToContainer(container);
        await(() -> find(container, PreloadedAdView.class) != null);
        MraidWebView webView = find(container, MraidWebView.class);
        ShadowWebView page = shadowOf(webView);
        // The page is loaded through loadDataWithBaseURL, and the creative's script calls
        // mraid.open on the bridge object the page gets under MraidWebView.BRIDGE.
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("mraid.open('https://frogs.example/mraid')"));
        MraidBridge bridge = (MraidBridge) page.getJavascriptInterface(MraidWebView.BRIDGE);
        assertNotNull(find(container, AdChoiceButton.class));
        assertNotNull(withText(container, "1"));

        // The client's page-started and page-finished callbacks count as the page having loaded;
        // only then does the event 90 hit arrive and Close show.
        SdkTestSupport.pageLoaded(webView);
        awaitHit(mark, "GET /track/mraid?event=90 ");
        assertNotNull(withText(container, "Close"));

        // Each bridge command starts one activity, and the intents are taken off the started queue
        // in the order the commands ran. The open intent also carries FLAG_ACTIVITY_NEW_TASK.
        bridge.open("https://frogs.example/mraid");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("https://frogs.example/mraid", open.getDataString());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        bridge.sendSms("555", "Hi");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:555", sms.getDataString());
        assertEquals("Hi", sms.getStringExtra("sms_body"));
        bridge.showDialer("556");
        assertEquals("tel:556", shadowOf(app).getNextStartedActivity().getDataString());
        // The event's description becomes the title, and its start, with its offset, arrives as
        // the begin time in epoch milliseconds.
        bridge.createCalendarEvent("{\"description\":\"Frog race\",\"start\":\"2025-06-01T10:00+02:00\"}");
        Intent calendar = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Frog race", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1748764800000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        bridge.downloadApp("https://frogs.example/app");
        assertEquals("https://frogs.example/app", shadowOf(app).getNextStartedActivity().getDataString());
        bridge.playVideo("https://frogs.example/clip.mp4");
        assertEquals("video/*", shadowOf(app).getNextStartedActivity().getType());
        bridge.showLocation("52.5", "13.4");
        assertEquals("geo:52.5,13.4", shadowOf(app).getNextStartedActivity().getDataString());

        // resize takes the width from the expand properties set just before, so the container's
        // layout width becomes 320. expand then loads its URL into the same WebView.
        bridge.setExpandProperties("{\"width\":320,\"height\":480}");
        bridge.resize();
        assertEquals(320, container.getLayoutParams().width);
        bridge.expand("https://frogs.example/expanded");
        assertEquals("https://frogs.example/expanded", page.getLastLoadedUrl());
        // Each command above sends its own code. These are awaited one after another, but each
        // wait only needs its hit somewhere after mark, so the order in which they arrive is not
        // checked.
        for (String code : new String[]{"96", "98", "97", "92", "77", "91", "95", "94"}) {
            awaitHit(mark, "GET /track/mraid?event=" + code + " ");
        }

        // A bridge close before the delay leaves the ad in place. The Close button, shown since
        // the page loaded, removes it and destroys the WebView.
        bridge.close();
        assertNotNull("a close before the delay is ignored", find(container, PreloadedAdView.class));
        withText(container, "Close").performClick();
        assertEquals(0, container.getChildCount());
        assertTrue(page.wasDestroyCalled());
    }

    @Test
    public void aRichMediaPageShowsWithAdChoicesBottomLeftTracksItsImpressionAndClickAndCloses() throws Exception {
        ApSdk.init(app, "key-7", "rich-app");
        ApBanner container = SdkTestSupport.hostContainer();
        new AdViewFactory(container.getContext()).attachToContainer(container);
        await(() -> find(container, AdPlacement.class) != null);
        View adChoices = find(container, AdChoiceButton.class);
        // For a rich-media page, AdChoices sits at the bottom-left with its left edge at 0, unlike
        // the banner's bottom-right corner.
        assertEquals(0, adChoices.getLeft());
        assertEquals(container.getHeight() - adChoices.getHeight(), adChoices.getTop());

        ShadowWebView page = shadowOf(SdkTestSupport.pageLoaded(find(container, MraidWebView.class)));
        awaitHit(mark, "GET /track/rich-impression ");
        ((MraidBridge) page.getJavascriptInterface(MraidWebView.BRIDGE)).open("https://frogs.example/rich");
        assertEquals("https://frogs.example/rich", shadowOf(app).getNextStartedActivity().getDataString());
        awaitHit(mark, "GET /track/rich-click ");

        // Here a single second on the clock is enough for Close to show.
        assertNotNull(withText(container, "1"));
        assertNull(withText(container, "Close"));
        SdkTestSupport.secondsPass(1);
        withText(container, "Close").performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aBannerPlacementShowsAtOnceOrWhenTheHostChoosesAndAFailureReachesTheListener() throws Exception {
        ApSdk.init(app, "key-7", "placement-app");
        ApBanner atOnce = SdkTestSupport.hostContainer();
        // With no listener set, the loaded placement is shown as soon as it arrives.
        atOnce.loadBanner(7);
        await(() -> find(atOnce, BannerView.class) != null);
        awaitHit(mark, "GET /track/placement-impression ");

        ApBanner later = SdkTestSupport.hostContainer();
        ApPreparedAd[] prepared = new ApPreparedAd[1];
        String[] failed = new String[1];
        // With a listener, the loaded ad goes to onLoaded as an ApPreparedAd and nothing shows
        // until the host calls show; a failed load reaches onFailed. One-element arrays hold the
        // results because the anonymous class can only capture effectively final locals.
        later.listener = new ApBanner.Listener() {
            @Override
            public void onLoaded(ApPreparedAd ad) {
                prepared[0] = ad;
            }

            @Override
            public void onFailed(String message) {
                failed[0] = message;
            }
        };
        later.loadBanner(7);
        await(() -> prepared[0] != null);
        assertNull(find(later, BannerView.class));
        prepared[0].show();
        assertNotNull(find(later, BannerView.class));

        // The server has no ad for placement 8, so onFailed receives the no-fill message.
        later.loadBanner(8);
        await(() -> failed[0] != null);
        assertEquals("No ad for this request", failed[0]);
    }

    @Test
    public void adChoicesOpensTheDialogAndAnOptOutIsKeptAndSentWithLaterRequestsWithoutTheLocation() throws Exception {
        ApSdk.init(app, "key-7", "placement-app");
        ApBanner container = SdkTestSupport.hostContainer();
        container.loadBanner(7);
        await(() -> find(container, AdChoiceButton.class) != null);
        // Before the opt-out, the request for placement 7 carries the device's latitude.
        assertTrue(hits().stream().anyMatch(hit -> hit.contains("placement_id=7") && hit.contains("latitude=")));

        find(container, AdChoiceButton.class).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AdChoices", shadowOf(dialog).getTitle());
        // The positive button opts out, and idling the main looper runs the work it posted; only
        // after that does isOptedOut read true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceUtils.isOptedOut(app));

        // Only hits after this count are read, so just the placement 8 request is checked. It must
        // carry optout=true and leave out latitude and country.
        int before = hits().size();
        container.loadBanner(8);
        await(() -> hitsSince(before).stream().anyMatch(hit -> hit.contains("placement_id=8")));
        assertTrue(hitsSince(before).stream().anyMatch(hit -> hit.contains("placement_id=8") && hit.contains("optout=true")
                && !hit.contains("latitude=") && !hit.contains("country=")));
    }

    @Test
    public void aShowThatFailsOrChangesTheContainerReportsAnErrorAndLeavesThePresenterFree() throws Exception {
        ApSdk.init(app, "key-7", "sdk-test-app");
        ApBanner container = SdkTestSupport.hostContainer();
        AdViewFactory factory = new AdViewFactory(container.getContext());
        SdkTestSupport.Told told = new SdkTestSupport.Told();
        // A VideoAd with blank VideoParams has no file to play, so showing it returns false and
        // reports the error to the callback.
        VideoAd gone = new VideoAd();
        gone.setVideoParams(new VideoParams());
        AdCreative richMedia = SdkTestSupport.load(factory).creative;

        assertFalse(factory.showAdInContainer(container, gone, told));
        assertTrue(factory.showAdInContainer(container, richMedia, told));
        // After hideAd, showing the same creative in another container returns false with
        // "Container was changed!" and puts no AdPlacement into that container.
        factory.hideAd();
        ApBanner other = SdkTestSupport.hostContainer();
        assertFalse(factory.showAdInContainer(other, richMedia, told));
        assertNull(find(other, AdPlacement.class));
        assertEquals(Arrays.asList("error: The video's file is gone", "error: Container was changed!"), told.calls);
    }
}
