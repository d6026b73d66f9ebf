/*
 * Runs playlist journeys from the app's start: opening a playlist from search results or a deep
 * link, moving through it by its list, next, previous and shuffle, and saving a copy of it.
 * Progress is read from the "n/m" counter and from the URI handed to the player, where each item
 * has its own md5 key. The save test checks the result through the app's own Api client rather
 * than the screen.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vbox7.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Playing a playlist, moving through it and saving a copy of it, from the app's start. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaylistJobsTest extends AppTestBase {

    /**
     * Same URL pattern as PlayJobsTest.video, kept here as an instance method.
     */
    private String video(String md5) {
        return server.getBaseUrl() + "/media/video/" + md5 + "/video.mp4";
    }

    /**
     * Opens the search field, types the query, and sends the IME search action as the keyboard
     * would; idle runs the pending work that follows.
     */
    private static void search(BaseDrawerActivity activity, String query) {
        activity.findViewById(R.id.search_icon).performClick();
        idle();
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(query);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void playsAPlaylistFromTheSearchResultsAndMovesThroughIt() {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        search(activity, "Best of Music");
        // Checks the decor view for the exact title. tapText then searches the topmost window that
        // shows it.
        waitFor(() -> PlayUi.showsExactly(activity.getWindow().getDecorView(), "Best of Music"));
        PlayUi.tapText(activity, "Best of Music");

        View playlist = activity.findViewById(R.id.playlist_view_id);
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        TextView counter = activity.findViewById(R.id.playlist_current_all_count);
        // The counter starts at 1/4, and the playlist view must list the other items by title.
        waitFor(() -> "1/4".contentEquals(counter.getText()) && PlayUi.showsExactly(playlist, "Народна песен на живо"));

        // Tapping a row jumps straight to the third item, a1b2c3d403.
        PlayUi.tapText(playlist, "Sofia Street Drums");
        PlayUi.waitForStream(activity, video("a1b2c3d403"));
        assertEquals("3/4", counter.getText().toString());

        PlayUi.showControls(activity);
        // Next from 3/4 gives the fourth item and 4/4.
        activity.findViewById(R.id.play_next).performClick();
        PlayUi.waitForStream(activity, video("a1b2c3d404"));
        assertEquals("4/4", counter.getText().toString());

        PlayUi.showControls(activity);
        // Previous goes back to 3/4.
        activity.findViewById(R.id.play_previous).performClick();
        PlayUi.waitForStream(activity, video("a1b2c3d403"));
        assertEquals("3/4", counter.getText().toString());

        // Shuffled, the next video is another one of the playlist, in a random order.
        activity.findViewById(R.id.playlist_shuffle).performClick();
        PlayUi.showControls(activity);
        activity.findViewById(R.id.play_next).performClick();
        // Waits for any stream other than the current one. Shuffle gives no fixed order, so the
        // check below only needs one of the other three.
        PlayUi.waitFine(() -> PlayUi.playingUri(activity) != null && !video("a1b2c3d403").equals(PlayUi.playingUri(activity)));
        assertTrue(java.util.Arrays.asList(video("a1b2c3d401"), video("a1b2c3d402"), video("a1b2c3d404")).contains(PlayUi.playingUri(activity)));
    }

    @Test
    public void savesACopyOfThePlaylist() {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> shows(activity, "Black Sea Morning"));
        search(activity, "Best of Music");
        waitFor(() -> PlayUi.showsExactly(activity.getWindow().getDecorView(), "Best of Music"));
        PlayUi.tapText(activity, "Best of Music");
        PlayUi.waitForStream(activity, video("a1b2c3d401"));
        View add = activity.findViewById(R.id.playlist_add);
        waitFor(add::isShown);
        // A guest is asked to log in first.
        add.performClick();
        // The login form appears instead of the save.
        waitFor(() -> activity.findViewById(R.id.username) != null);
        ((EditText) activity.findViewById(R.id.username)).setText("petar");
        ((EditText) activity.findViewById(R.id.password)).setText("petar12345");
        activity.findViewById(R.id.submitLoginText).performClick();
        waitFor(() -> activity.findViewById(R.id.username) == null);
        // Only this second click, made while signed in, saves the copy and shows the confirmation.
        add.performClick();
        waitFor(() -> PlayUi.dialogShows(activity, "Плейлистът е запазен"));
        // petar now has a playlist of that name with the four videos (read through the app's Api).
        java.util.concurrent.atomic.AtomicReference<main.java.com.vbox7.api.models.ItemsList> mine = new java.util.concurrent.atomic.AtomicReference<>();
        main.java.com.vbox7.api.QueryParameterMapping params = new main.java.com.vbox7.api.QueryParameterMapping();
        params.put("username", "petar");
        // The r_user_playlists block is queried with the username parameter to list that user's
        // playlists.
        main.java.com.vbox7.api.Api.instance().getBlock(new main.java.com.vbox7.api.Api.Vbox7Callback<main.java.com.vbox7.api.models.ItemsList>() {
            public void success(main.java.com.vbox7.api.models.ItemsList list) { mine.set(list); }
            public void failure(main.java.com.vbox7.api.Api.Vbox7Error e) { }
        }, "r_user_playlists", params);
        waitFor(() -> mine.get() != null);
        boolean copied = false;
        for (Object o : mine.get().getItems()) {
            main.java.com.vbox7.api.models.PlaylistItem p = (main.java.com.vbox7.api.models.PlaylistItem) o;
            // |= keeps the result true once any item matches both the title and the count of four
            // videos.
            copied |= "Best of Music".equals(p.getTitle()) && p.getPlaylistVideosCount() == 4;
        }
        assertTrue(copied);
    }

    @Test
    public void playsAPlaylistFromADeepLink() {
        BaseDrawerActivity activity = PlayUi.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vbox7.com/play:a1b2c3d402?p=1&id=501"))).get();
        // A link starting at a1b2c3d402 must open the same playlist at its second item, 2/4.
        PlayUi.waitForStream(activity, video("a1b2c3d402"));
        TextView counter = activity.findViewById(R.id.playlist_current_all_count);
        waitFor(() -> "2/4".contentEquals(counter.getText()));
        assertTrue(PlayUi.playerFragment(activity).isPlaylistVideo());
    }
}
