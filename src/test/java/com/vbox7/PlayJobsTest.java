/*
 * Drives the app end to end under Robolectric on a phone-sized screen. Each test starts the
 * launcher activity, waits for the home feed, taps a row, and then checks the player and the views
 * around it against the test server's replies. The PlayUi helpers find views by their visible
 * text, step the main looper, and read the Media3 player's current item, so the assertions check
 * what actually reaches the player. The titles, keys and counts expected here are the ones that
 * server returns.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pedrovgs.DraggableView;
import com.vbox7.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoPhoneFragment;

/**
 * Playing a video on a phone, its info panel and the ad path, each from
 * the app's start by a tap on a row of the home feed.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayJobsTest extends AppTestBase {

    /**
     * Builds the MP4 address the test server serves for a video key. For example, a1b2c3d406 gives
     * base + "/media/video/a1b2c3d406/video.mp4". PlayRulesTest and PlayTabletJobsTest compare
     * against this same pattern.
     */
    static String video(String md5) {
        return server.getBaseUrl() + "/media/video/" + md5 + "/video.mp4";
    }

    /**
     * "Black Sea Morning" serves as the sign that the feed has loaded, whichever title is wanted.
     * scrollTo then moves the shown lists row by row and fails after 60 positions if the title
     * never appears.
     */
    private BaseDrawerActivity startAndTap(String title) {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.scrollTo(activity, title);
        PlayUi.tapText(activity, title);
        return activity;
    }

    @Test
    public void playsTheTappedVideoWithItsAdTagAtTheHighestResolution() {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        // 360 is the highest of the reply's resolutions (240, 360) and there is no DASH manifest.
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        // The phone qualifier on the class must lead to the phone player fragment. The tablet test
        // checks the tablet fragment instead.
        assertTrue(PlayUi.playerFragment(activity) instanceof PlayVideoPhoneFragment);
        // The reply's advert_path goes with the content to the ads loader, and the content plays.
        MediaItem item = PlayUi.player(activity).getCurrentMediaItem();
        // The tag is read from the media item's ads configuration. It must equal the reply's
        // advert_path exactly, including the server's base URL.
        assertEquals(server.getBaseUrl() + "/media/vast.xml", item.localConfiguration.adsConfiguration.adTagUri.toString());
        // waitFine steps the looper 10 ms at a time. A position above zero while isPlaying holds
        // means playback has moved, not merely become ready.
        PlayUi.waitFine(() -> PlayUi.player(activity).getCurrentPosition() > 0 && PlayUi.player(activity).isPlaying());
    }

    @Test
    public void infoPanelIsFilledFromTheServer() {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        View panel = activity.findViewById(R.id.bottom_view);
        // showsExactly needs a visible TextView whose whole text matches. Neither the title nor
        // the uploader may be embedded in a longer string.
        waitFor(() -> PlayUi.showsExactly(panel, "Black Sea Morning") && PlayUi.showsExactly(panel, "Мария Пътува"));
        // A tap on the title row opens the description block: views, date and description.
        PlayUi.tapText(panel, "Black Sea Morning");
        waitFor(() -> PlayUi.showsExactly(panel, "Sunrise over the Black Sea."));
        // texts returns a collection, so contains needs one text equal to "260" as a whole.
        assertTrue(texts(panel).contains("260"));
        TextView views = activity.findViewById(R.id.views_count);
        // The count must parse as a plain integer; any separator would make parseInt throw. It is
        // checked against a lower bound, not an exact value.
        assertTrue(Integer.parseInt(views.getText().toString()) > 7300);
        // Related items (s_item_related + r_item_related) follow in the panel.
        PlayUi.scrollTo(panel, "Sunrise Yoga");
        // More from the uploader (r_user_items).
        RecyclerView uploaderItems = activity.findViewById(R.id.uploaderItemsSlider);
        // The null check short-circuits so the condition stays false until the uploader slider has
        // its adapter and a visible row with the title.
        waitFor(() -> uploaderItems.getAdapter() != null && PlayUi.showsExactly(uploaderItems, "Cat vs Cucumber"));
        // The in-player slider holds r_items_player_related.
        RecyclerView slider = activity.findViewById(R.id.sliderSimilarVids);
        // The null check guards getItemCount. Any item counts, even one not yet on screen.
        waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getItemCount() > 0);
    }

    @Test
    public void optionsRepeatTheVideoAndSwitchItsResolution() {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        PlayUi.showControls(activity);
        // Opens the options menu. idle runs the pending work so the menu's rows exist before they
        // are looked up.
        activity.findViewById(R.id.btn_video_options).performClick();
        idle();
        // The switch is found inside the option_repeat row; this click turns repeat on before the
        // quality change.
        activity.findViewById(R.id.option_repeat).findViewById(R.id.switch_btn).performClick();
        PlayUi.tapText(activity, "Качество");
        PlayUi.waitFine(() -> PlayUi.showsExactly(activity.findViewById(R.id.video_res_list), "240p"));
        PlayUi.tapListRow(activity.findViewById(R.id.video_res_list), "240p");
        // Choosing 240p must hand the player the reply's 240 entry, which is the base MP4 plus
        // ?q=240.
        String low = video("a1b2c3d406") + "?q=240";
        assertEquals(low, PlayUi.playingUri(activity));
        // With repeat on, the end of the video starts it again instead of the next one.
        waitFor(() -> PlayUi.player(activity).getCurrentPosition() > 900);
        waitFor(() -> PlayUi.player(activity).getCurrentPosition() < 500);
        assertEquals(low, PlayUi.playingUri(activity));
    }

    @Test
    public void subtitlesAreShownWithTheVideo() {
        BaseDrawerActivity activity = startAndTap("Sunset Jam Session");
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        TextView subs = activity.findViewById(R.id.subtitles);
        // The expected text holds a line break where the cue has <br>. Fine steps keep the
        // position inside the first cue while the check runs.
        PlayUi.waitFine(() -> "Hello\nworld".contentEquals(subs.getText()) && subs.getVisibility() == View.VISIBLE);
        // Turned off in the options, they are hidden.
        PlayUi.showControls(activity);
        activity.findViewById(R.id.btn_video_options).performClick();
        idle();
        // This is the same switch layout as the repeat option, here inside option_subtitles.
        activity.findViewById(R.id.option_subtitles).findViewById(R.id.switch_btn).performClick();
        PlayUi.waitFine(() -> subs.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theNextVideoPlaysWhenOneEnds() {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        // At the end the next video (continuous_clip) is announced, then played (autoplay is on).
        PlayUi.waitForStream(activity, video("a1b2c3d407"));
        // The next title is read only after the next stream is ready, so it shows the announced
        // video.
        TextView nextTitle = activity.findViewById(R.id.next_video_name);
        assertEquals("Rila Lakes Hike", nextTitle.getText().toString());
    }

    @Test
    public void minimisesMaximisesAndGoesFullscreen() {
        BaseDrawerActivity activity = startAndTap("Black Sea Morning");
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        DraggableView draggable = activity.findViewById(R.id.draggable_view);
        PlayUi.showControls(activity);
        activity.findViewById(R.id.minimize_video).performClick();
        // draggable::isMinimized is polled until the drag animation settles.
        waitFor(draggable::isMinimized);
        // A tap on the mini player brings it back.
        PlayUi.tapMiniPlayer(activity);
        waitFor(draggable::isMaximized);
        PlayUi.showControls(activity);
        activity.findViewById(R.id.fullscreen).performClick();
        idle();
        // Fullscreen is checked both as the requested landscape orientation and as the fragment's
        // own flag.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(PlayUi.playerFragment(activity).isFullscreenActivity());
        // Back leaves fullscreen first.
        activity.onBackPressed();
        idle();
        // Portrait again shows that back left fullscreen while the activity stayed open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void keepsPlayingInTheBackgroundWithANotification() {
        // start keeps the ActivityController so the test can pause and resume the activity, which
        // startApp does not allow.
        ActivityController<BaseDrawerActivity> app = PlayUi.start(null);
        BaseDrawerActivity activity = app.get();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        PlayUi.tapText(activity, "Black Sea Morning");
        PlayUi.waitForStream(activity, video("a1b2c3d406"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing the playing activity must post exactly one notification titled with the video.
        // Resuming must remove it, bringing the count back to zero.
        app.pause();
        idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Black Sea Morning", shadowOf(n).getContentTitle().toString());
        app.resume();
        idle();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
