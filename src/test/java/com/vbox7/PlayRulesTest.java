/*
 * Checks the rules behind playback rather than whole journeys: which stream is chosen from a
 * reply, how age limits are asked and remembered, when subtitle cues show, how long a subtitle
 * fetch may hold the caller, and how a playlist's buttons behave at its ends. Some tests drive the
 * UI as PlayJobsTest does. Others first let the app's player come up and then call VideoPlayerView
 * directly with a reply parsed from JSON. Playback time moves only as the main looper is stepped,
 * so the cue and position checks depend on those steps.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.Util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vbox7.R;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.vast.VideoPlayerView;

/** The rules the player jobs rest on: stream choice, age checks, subtitle timing, playlist next and previous. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayRulesTest extends AppTestBase {

    /**
     * Delegates to PlayJobsTest.video so both classes compare against one URL pattern.
     */
    private static String video(String md5) {
        return PlayJobsTest.video(md5);
    }

    /**
     * Same helper as in PlayJobsTest: it waits for "Black Sea Morning" as the feed-loaded sign,
     * then scrolls to the wanted title and taps it.
     */
    private BaseDrawerActivity startAndTap(String title) {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.scrollTo(activity, title);
        PlayUi.tapText(activity, title);
        return activity;
    }

    /** A video reply as the server sends it, with the given resolutions and DASH manifest. */
    private static VideoItem reply(String resolutions, String dash) throws Exception {
        // resolutions is raw JSON object text inserted as is. A null dash becomes JSON null rather
        // than a quoted string; for example, dash "x.mpd" gives
        // "representations":{"dash":"x.mpd"}.
        String json = "{\"type\":\"video\",\"mdkey\":\"a1b2c3d406\",\"title\":\"Black Sea Morning\",\"resolutions\":" + resolutions
                + ",\"representations\":{\"dash\":" + (dash == null ? "null" : "\"" + dash + "\"") + "}"
                + ",\"advert_path\":\"" + server.getBaseUrl() + "/media/vast.xml\",\"subtitles_path\":\"\"}";
        // JSON fields that VideoItem does not map are skipped instead of throwing.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(json, VideoItem.class);
    }

    @Test
    public void theStreamIsTheDashManifestOrElseTheHighestResolution() throws Exception {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        // Waiting for the app's own stream first ensures the view and its player exist; the direct
        // calls below reuse that player.
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        VideoPlayerView view = activity.findViewById(R.id.playerContainer);
        String base = video("a1b2c3d406");

        // Heights compare as numbers: 1080 is above 720 although "1080" < "720" as text.
        view.initVideoPlayer(reply("{\"240\":\"" + base + "?q=240\",\"1080\":\"" + base + "?q=1080\",\"720\":\"" + base + "?q=720\"}", null));
        // setVideo hands the chosen stream to the player. playingUri reads it back at once,
        // without waiting for the ready state.
        view.setVideo();
        assertEquals(base + "?q=1080", PlayUi.playingUri(activity));

        // A DASH manifest wins over every MP4, and the player takes it as DASH.
        String dash = server.getBaseUrl() + "/media/dash/a1b2c3d406.mpd";
        view.initVideoPlayer(reply("{\"240\":\"" + base + "?q=240\"}", dash));
        view.setVideo();
        assertEquals(dash, PlayUi.playingUri(activity));
        // inferContentType decides by the .mpd ending, so the manifest URL must keep it.
        assertEquals(C.CONTENT_TYPE_DASH, Util.inferContentType(Uri.parse(PlayUi.playingUri(activity))));
    }

    @Test
    public void ageRestrictedVideosAreRefusedToGuestsAndConfirmedOncePerLevel() {
        BaseDrawerActivity activity = startAndTap("Funny Dog Compilation");
        // A guest gets the notice and nothing plays.
        waitFor(() -> PlayUi.dialogShows(activity, "Влезте в профила си"));
        // A null URI means no media item was given to the player.
        assertNull(PlayUi.playingUri(activity));
        PlayUi.tapText(activity, "OK");
        // After OK, the player fragment must be gone, not just paused.
        waitFor(() -> PlayUi.playerFragment(activity) == null);

        // Signed in, the 16+ question comes; "yes" plays the video and is remembered.
        activity.findViewById(R.id.user_icon).performClick();
        // The login form is opened from the user icon; its fields exist only once the form is
        // shown.
        waitFor(() -> activity.findViewById(R.id.username) != null);
        ((TextView) activity.findViewById(R.id.username)).setText("petar");
        ((TextView) activity.findViewById(R.id.password)).setText("petar12345");
        activity.findViewById(R.id.submitLoginText).performClick();
        // Login counts as done once the form has closed and the feed shows again.
        waitFor(() -> activity.findViewById(R.id.username) == null && shows(activity, "Black Sea Morning"));
        PlayUi.scrollTo(activity, "Funny Dog Compilation");
        PlayUi.tapText(activity, "Funny Dog Compilation");
        waitFor(() -> PlayUi.dialogShows(activity, "16 години"));
        assertNull(PlayUi.playingUri(activity));
        PlayUi.tapText(activity, "Да");
        // Answering "Да" must lead straight to the 16+ video's stream.
        PlayUi.waitForStream(activity, video("a1b2c3d408"));

        // The same level again plays at once (the minimised player gives way to a new one).
        Object first = PlayUi.playerFragment(activity);
        // Back minimises the player. The tap below is limited to main_view_container so it hits
        // the feed row and not a view in the player's panel.
        activity.onBackPressed();
        idle();
        PlayUi.tapText(activity.findViewById(R.id.main_view_container), "Funny Dog Compilation");
        // A new fragment instance must replace the first one before the stream is checked.
        waitFor(() -> PlayUi.playerFragment(activity) != first && PlayUi.playerFragment(activity) != null);
        PlayUi.waitForStream(activity, video("a1b2c3d408"));
        assertFalse(PlayUi.dialogShows(activity, "16 години"));

        // Only the same level counts: a stored 18 still asks for 16, and "no" closes the player.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("AgeRestrictionValue", 18).commit();
        activity.onBackPressed();
        idle();
        PlayUi.tapText(activity.findViewById(R.id.main_view_container), "Funny Dog Compilation");
        waitFor(() -> PlayUi.dialogShows(activity, "16 години"));
        PlayUi.tapText(activity, "Не");
        // "Не" must close the player, leaving no player fragment.
        waitFor(() -> PlayUi.playerFragment(activity) == null);
    }

    @Test
    public void subtitleCuesFollowThePlayersSecond() {
        BaseDrawerActivity activity = startAndTap("Sunset Jam Session");
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        TextView subs = activity.findViewById(R.id.subtitles);
        Player player = PlayUi.player(activity);
        // Cues: 0-1 s "Hello<br>world", 1-2 s "Second line"; the last cue begun is shown until its end second has passed.
        assertCue(player, subs, 500, "Hello\nworld");
        assertCue(player, subs, 1500, "Second line");
        assertCue(player, subs, 2200, "Second line");
        // 3200 ms is past the second cue's end second, so nothing should show.
        player.seekTo(3200);
        tick();
        assertTrue(subs.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSubtitleFileThatIsSlowToComeHoldsThePlayerOnlyBriefly() throws Exception {
        BaseDrawerActivity activity = startAndTap("Sunset Jam Session");
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        VideoPlayerView view = activity.findViewById(R.id.playerContainer);
        // The server answers nothing for eight seconds.
        CountDownLatch held = new CountDownLatch(1);
        Thread slowServer = new Thread(() -> {
            // The thread holds the monitor of the server's store object for eight seconds, so any
            // server code synchronized on that object blocks.
            synchronized (ReflectionHelpers.getField(server, "store")) {
                // The count drops only after the lock is taken. await below therefore returns only
                // once the server is held, and the fetch cannot slip in first.
                held.countDown();
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    // let go early
                }
            }
        });
        slowServer.start();
        held.await();
        long start = System.currentTimeMillis();
        // Called on the test thread, so the time measured is how long the caller itself is held.
        view.setSubtitlesUrl(server.getBaseUrl() + "/media/subs/a1b2c3d401.json");
        long waited = System.currentTimeMillis() - start;
        // Interrupting ends the sleep and releases the lock; join waits until the server is free
        // for later tests.
        slowServer.interrupt();
        slowServer.join();
        // The bound of 5000 ms lies below the 8000 ms hold, so the call must give up or return
        // before the server answers.
        assertTrue("the screen waited " + waited + " ms", waited < 5000);
    }

    private static void tick() {
        // 21 steps of 10 ms advance the main looper's clock by 210 ms, running what is posted in
        // that span.
        for (int i = 0; i < 21; i++) Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void assertCue(Player player, TextView subs, long positionMs, String text) {
        player.seekTo(positionMs);
        tick();
        assertEquals(View.VISIBLE, subs.getVisibility());
        assertEquals(text, subs.getText().toString());
    }

    @Test
    public void aPlaylistGoesOnPastItsLastVideoOnlyWithRepeatAndNeverBackPastItsFirst() {
        // The deep link opens playlist 501 (p=1) at key a1b2c3d404, its fourth and last item.
        BaseDrawerActivity activity = PlayUi.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vbox7.com/play:a1b2c3d404?p=1&id=501"))).get();
        PlayUi.waitForStream(activity, video("a1b2c3d404"));
        TextView counter = activity.findViewById(R.id.playlist_current_all_count);
        waitFor(() -> "4/4".contentEquals(counter.getText()));
        PlayUi.showControls(activity);
        // At the last item, next is disabled and previous is enabled.
        assertFalse(activity.findViewById(R.id.play_next).isEnabled());
        assertTrue(activity.findViewById(R.id.play_previous).isEnabled());

        activity.findViewById(R.id.playlist_repeat).performClick();
        idle();
        // Turning playlist repeat on enables next even at the last item.
        assertTrue(activity.findViewById(R.id.play_next).isEnabled());
        // With repeat on, the end of the last video announces and plays the first.
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        // The counter wrapping to 1/4 confirms the playlist restarted rather than a single video
        // repeating.
        assertEquals("Sunset Jam Session", ((TextView) activity.findViewById(R.id.next_video_name)).getText().toString());
        assertEquals("1/4", counter.getText().toString());

        PlayUi.showControls(activity);
        // At the first item, previous is disabled; clicking it anyway must change nothing.
        assertFalse(activity.findViewById(R.id.play_previous).isEnabled());
        activity.findViewById(R.id.play_previous).performClick();
        // Five empty waits let any posted work run before the stream and counter are checked
        // again.
        for (int i = 0; i < 5; i++) waitFor(() -> true);
        assertEquals(video("a1b2c3d401"), PlayUi.playingUri(activity));
        assertEquals("1/4", counter.getText().toString());
    }
}
