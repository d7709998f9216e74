/*
 * Puts a rich-media ad into a FloatingAdWindow over a host activity and follows its window through
 * several steps. It checks the open animation, a drag that moves the window, the bounce on
 * release, and the close animation, which detaches the view and destroys its WebView. Frames come
 * from the paused choreographer, so the test moves the main looper's clock with millisPass and
 * checks the page's scale and alpha between steps.
 */
package com.renbezo;

import static com.renbezo.SdkTestSupport.awaitHit;
import static com.renbezo.SdkTestSupport.hits;
import static com.renbezo.SdkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private int mark;

    @Before
    public void startTheSdk() throws Exception {
        SdkTestSupport.resetSdk();
        mark = hits().size();
        // Animation frames come as the main looper's clock passes, not all at once.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void aFloatingAdWindowOpensOverTheHostActivityMovesWhenDraggedBouncesAndClosesWithItsAnimations() throws Exception {
        ApSdk.init(app, "key-7", "rich-app");
        AdData ad = (AdData) load(new AdViewFactory(app)).creative;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingAdWindow window = new FloatingAdWindow(host, host.getWindowManager(), 200);
        AdWindowView view = new AdWindowView(host, ad);
        WebView page = view.animator.webView;

        // addAdView attaches the view through the host's window manager. At 75 ms the open
        // animation is part way, with scale between 0 and 1 and alpha below 1; by 175 ms both are
        // 1.
        assertTrue(window.addAdView(view));
        millisPass(75);
        assertTrue(view.isAttachedToWindow());
        assertTrue(page.getScaleX() > 0f && page.getScaleX() < 1f && page.getAlpha() < 1f);
        millisPass(100);
        assertEquals(1f, page.getScaleX(), 0f);
        assertEquals(1f, page.getAlpha(), 0f);
        awaitHit(mark, "GET /track/rich-impression ");

        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_MOVE, 120, 70);
        WindowManager.LayoutParams placed = ReflectionHelpers.getField(view.getViewRootImpl(), "mWindowAttributes");
        // The drag from (20, 20) to (120, 70) moves the window by the pointer's offset, so x
        // becomes 100 and y becomes 50. These are read from the view root's window attributes,
        // which also hold the host activity's window token.
        assertEquals(100, placed.x);
        assertEquals(50, placed.y);
        assertSame(host.getWindow().getAttributes().token, placed.token);
        touch(view, MotionEvent.ACTION_UP, 120, 70);
        // Letting go starts a bounce: 50 ms later the page is scaled past 1, and after 200 ms more
        // it is back at exactly 1.
        millisPass(50);
        assertTrue(page.getScaleX() > 1f);
        millisPass(200);
        assertEquals(1f, page.getScaleX(), 0f);

        ((MraidBridge) shadowOf(page).getJavascriptInterface(MraidWebView.BRIDGE)).close();
        // The bridge close starts the close animation. After 100 ms the view is still attached,
        // shrinking and fading; 150 ms later it has been removed and its WebView destroyed.
        millisPass(100);
        assertTrue(view.isAttachedToWindow());
        assertTrue(page.getScaleX() < 1f && page.getAlpha() < 1f);
        millisPass(150);
        assertFalse(view.isAttachedToWindow());
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    private static void touch(AdWindowView view, int action, float x, float y) {
        // Down time and event time are both 0, and the coordinates are relative to the view
        // itself.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Moves the clock in 5 ms slices; a count that is not a multiple of 5 is rounded up, so 7 ms
     * runs two slices, or 10 ms.
     */
    private static void millisPass(long millis) {
        for (long passed = 0; passed < millis; passed += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }
}
