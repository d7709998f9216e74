package com.renbezo;

import static com.renbezo.SdkTestSupport.await;
import static com.renbezo.SdkTestSupport.awaitHit;
import static com.renbezo.SdkTestSupport.find;
import static com.renbezo.SdkTestSupport.hits;
import static com.renbezo.SdkTestSupport.hitsSince;
import static com.renbezo.SdkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SdkTestSupport.Told told = new SdkTestSupport.Told();
    private int mark;

    @Before
    public void startTheSdk() throws Exception {
        SdkTestSupport.resetSdk();
        // The server's log keeps every request, and these tracking paths are fixed. Awaiting only
        // hits after this count stops an earlier test's hit from satisfying a wait.
        mark = hits().size();
    }

    @Test
    public void aVideoIsDownloadedWithItsCloseIconAndPlaysInTheContainerWithAdChoicesAndItsImpressions() throws Exception {
        ApBanner container = show("video-app");
        VastVideoView player = find(container, VastVideoView.class);
        File video = new File(player.ad.getDownloadedVideoLocalUri());
        // Byte counts must equal those of the files the server serves from stubs/adserver/files.
        // The relative paths need the project folder as the working directory.
        assertEquals(Files.size(Paths.get("stubs/adserver/files/video.mp4")), video.length());
        assertEquals(Files.size(Paths.get("stubs/adserver/files/close.png")), new File(player.ad.getCloseIconLocalPath()).length());
        assertEquals(Uri.fromFile(video).toString(), shadowOf(player.video).getVideoURIString());
        assertTrue(player.video.isPlaying());
        View adChoices = find(container, AdChoiceButton.class);
        // AdChoices sits flush right: a 320-wide container and a 20-wide button give a left of
        // 300.
        assertEquals(container.getWidth() - adChoices.getWidth(), adChoices.getLeft());
        awaitHit(mark, "GET /track/video-impression ");
        awaitHit(mark, "GET /track/bar-impression ");

        // With a 4000 ms duration, seeking to 2000 puts playback at the half. One passing second
        // then lets the player send start and midpoint.
        shadowOf(player.video).setDuration(4000);
        player.video.seekTo(2000);
        SdkTestSupport.secondsPass(1);
        awaitHit(mark, "GET /track/video-start ");
        awaitHit(mark, "GET /track/video-midpoint ");
    }

    @Test
    public void theEndCardAfterCompletionAndTheClickThroughOpenTheirLinksAndSendTheirEventsAndStats() throws Exception {
        ApBanner container = show("video-app");
        VastVideoView player = find(container, VastVideoView.class);
        // Calls the completion listener directly to end playback. The downloaded video file must
        // be gone afterwards.
        shadowOf(player.video).getOnCompletionListener().onCompletion(null);
        assertFalse(new File(player.ad.getDownloadedVideoLocalUri()).exists());
        awaitHit(mark, "GET /track/endcard-impression ");
        player.endCard.performClick();
        assertEquals("https://frogs.example/endcard", shadowOf(app).getNextStartedActivity().getDataString());
        awaitHit(mark, "GET /track/endcard-click ");
        // The stats arrive as a POST whose body holds impression 1, completed 1 and an adduration
        // key.
        await(() -> hitsSince(mark).stream().anyMatch(hit -> hit.startsWith("POST " + EventReporter.STATS_PATH + " ")
                && hit.contains("\"impression\":1") && hit.contains("\"completed\":1") && hit.contains("\"adduration\"")));
        // The click is reported at once, but close only after five more seconds.
        assertEquals(Arrays.asList("clicked"), told.calls);
        SdkTestSupport.secondsPass(5);
        assertEquals(Arrays.asList("clicked", "close"), told.calls);

        // A second ad checks the click-through on the video itself.
        ApBanner clicked = show("video-app");
        find(clicked, VastVideoView.class).video.performClick();
        assertEquals("https://frogs.example/video", shadowOf(app).getNextStartedActivity().getDataString());
        awaitHit(mark, "GET /track/video-click ");
        awaitHit(mark, "GET /track/video-clickthrough ");
    }

    @Test
    public void thePlayerReportsMuteAndPauseAndResume() throws Exception {
        ApBanner container = show("video-app");
        VastVideoView player = find(container, VastVideoView.class);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        player.muteButton.performClick();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        player.muteButton.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        container.setVisibility(View.GONE);
        assertFalse(player.video.isPlaying());
        container.setVisibility(View.VISIBLE);
        assertTrue(player.video.isPlaying());
    }

    @Test
    public void theActivityVideoFinishesIsSkippedOrFailsAndRestoresTheOrientation() throws Exception {
        List<Integer> states = new ArrayList<>();
        // Records the state changes of any BaseAdView through the static listener. The three plays
        // below must yield exactly 3, 4, 3, 1, 2.
        BaseAdView.stateListener = states::add;
        ApSdk.init(app, "key-7", "fullscreen-video");
        VideoAd finished = (VideoAd) load(new AdViewFactory(app)).creative;
        Activity activity = play(finished);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        VastVideoView player = find(activity.getWindow().getDecorView(), VastVideoView.class);
        // Back does nothing before the video ends. Only the close icon after completion finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(player.video).getOnCompletionListener().onCompletion(null);
        player.closeIcon.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        Activity skipped = play((VideoAd) load(new AdViewFactory(app)).creative);
        // After one second, the close icon already ends the ad before completion.
        SdkTestSupport.secondsPass(1);
        find(skipped.getWindow().getDecorView(), VastVideoView.class).closeIcon.performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, skipped.getRequestedOrientation());

        // Playing the ad that already completed once more finishes the activity at once, with the
        // orientation still restored.
        Activity failed = play(finished);
        assertTrue(failed.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, failed.getRequestedOrientation());
        assertEquals(Arrays.asList(3, 4, 3, 1, 2), states);
    }

    private ApBanner show(String appId) throws Exception {
        ApSdk.init(app, "key-7", appId);
        ApBanner container = SdkTestSupport.hostContainer();
        new AdViewFactory(container.getContext()).attachToContainerWithCallback(container, told);
        // Loading is asynchronous, so callers get the container only after a VastVideoView has
        // been attached to it.
        await(() -> find(container, VastVideoView.class) != null);
        return container;
    }

    private Activity play(VideoAd ad) {
        // Robolectric only records the started intent, so the activity is built from it and taken
        // through create, start and resume by setup.
        AdActivityOwner.show(app, ad);
        return Robolectric.buildActivity(AdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
