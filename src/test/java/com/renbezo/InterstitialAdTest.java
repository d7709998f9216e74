/*
 * Checks full-screen ads shown through AdActivity: an interstitial that is preloaded and then
 * shown, the full-page request, and a ModalAdPresenter that slides its ad in and out. Every show
 * starts AdActivity with an intent, and start() takes that intent off the application's queue and
 * builds the activity from it. BaseAdView.stateListener records each state the SDK reports into
 * states, and each test ends by comparing the whole sequence.
 */
package com.renbezo;

import static com.renbezo.SdkTestSupport.awaitHit;
import static com.renbezo.SdkTestSupport.find;
import static com.renbezo.SdkTestSupport.hits;
import static com.renbezo.SdkTestSupport.load;
import static com.renbezo.SdkTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the static BaseAdView.stateListener, which setUp points at this instance's list
     * before each test.
     */
    private final List<Integer> states = new ArrayList<>();
    private int mark;

    @Before
    public void startTheSdk() throws Exception {
        SdkTestSupport.resetSdk();
        BaseAdView.stateListener = states::add;
        mark = hits().size();
    }

    @Test
    public void anInterstitialIsPreparedShownFullScreenTrackedAndClosedOrClicked() throws Exception {
        ApSdk.init(app, "key-7", "interstitial-app");
        InterstitialAd ad = new InterstitialAd(app);
        InterstitialData data = (InterstitialData) load(ad).creative;
        ad.show(data);
        // The interstitial's view is held in the presenter's static preloadedView field. Its page
        // is marked loaded before the activity starts, and assertSame below checks that the
        // activity shows this same view.
        PreloadedAdView preloaded = ReflectionHelpers.getStaticField(ReusableModalAdPresenter.class, "preloadedView");
        SdkTestSupport.pageLoaded(preloaded.webView);

        Activity activity = start();
        View overlay = content(activity);
        assertEquals(0x88000000, ((ColorDrawable) overlay.getBackground()).getColor());
        assertSame(preloaded, find(overlay, PreloadedAdView.class));
        awaitHit(mark, "GET /track/interstitial?event=90 ");
        assertNull(withText(overlay, "Close"));
        // Close waits two seconds on the looper's clock, and clicking it finishes the activity.
        SdkTestSupport.secondsPass(2);
        withText(overlay, "Close").performClick();
        assertTrue(activity.isFinishing());

        // The same data is shown a second time. This time an open call from the page starts the
        // link's activity and finishes AdActivity, and the event 96 hit follows.
        ad.show(data);
        Activity clicked = start();
        MraidWebView webView = find(content(clicked), MraidWebView.class);
        ((MraidBridge) shadowOf(webView).getJavascriptInterface(MraidWebView.BRIDGE)).open("https://frogs.example/interstitial");
        assertEquals("https://frogs.example/interstitial", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(clicked.isFinishing());
        awaitHit(mark, "GET /track/interstitial?event=96 ");
        assertEquals(Arrays.asList(3, 1, 3, 0), states);
    }

    @Test
    public void theFullPageRequestCarriesTheAppsKeysInTheirPlaces() throws Exception {
        ApSdk.init(app, "key-7", "fullpage-app");
        // The server answers this appId's full-page request with the creative fullpage-1.
        assertEquals("fullpage-1", load(new FullPageAd(app)).creative.getCreativeId());
    }

    @Test
    public void aModalSlidesInAtItsSizeAndOutOnBackOrCloseAndAnErrorEndsIt() throws Exception {
        ApSdk.init(app, "key-7", "sdk-test-app");
        AdData sized = (AdData) load(new AdViewFactory(app)).creative;
        // The config's white colour becomes the background of the overlay's first child.
        AdConfig config = new AdConfig(Color.WHITE, 200);

        AdActivity.start(app, new ModalAdPresenter(sized, config));
        Activity backed = start();
        ViewGroup overlay = (ViewGroup) content(backed);
        View ad = find(overlay, ApBanner.class);
        // The ad keeps the creative's 300 px width and sits at the bottom centre of the overlay.
        assertEquals(300, ad.getLayoutParams().width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertEquals(Color.WHITE, ((ColorDrawable) overlay.getChildAt(0).getBackground()).getColor());
        // After one second the slide-in has ended at translationY 0. Back starts the slide-out, so
        // the activity finishes only once another second has passed.
        SdkTestSupport.secondsPass(1);
        assertEquals(0, ad.getTranslationY(), 0);
        backed.onBackPressed();
        assertFalse(backed.isFinishing());
        SdkTestSupport.secondsPass(1);
        assertTrue(backed.isFinishing());

        AdActivity.start(app, new ModalAdPresenter(sized, config));
        Activity closed = start();
        // Close is clicked after three seconds, and the activity finishes one second later, once
        // the slide-out is done.
        SdkTestSupport.secondsPass(3);
        withText(content(closed), "Close").performClick();
        SdkTestSupport.secondsPass(1);
        assertTrue(closed.isFinishing());

        // A blank AdData makes the presenter fail, so AdActivity finishes at once and the last
        // states are recorded.
        AdActivity.start(app, new ModalAdPresenter(new AdData()));
        Activity failed = start();
        assertTrue(failed.isFinishing());
        assertEquals(Arrays.asList(3, 1, 3, 1, 2, 3), states);
    }

    /**
     * Takes the next started intent, checks that it targets AdActivity, and builds that activity
     * with the intent through setup, so it is created, started and resumed.
     */
    private Activity start() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    /**
     * The first child of android.R.id.content, which is the root view that AdActivity set as its
     * content.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
