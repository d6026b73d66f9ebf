/*
 * Exercises the actions reachable from the player: likes, favourites, watch later for guests and
 * signed-in users, and adding to playlists. It also checks how the add-to sheet and the
 * watch-later listeners behave when the activity is recreated. Most tests turn autoplay off,
 * sometimes sign in, start the app, open a video and tap through the add-to sheet by its visible
 * texts. Each action is confirmed by a message or by the list it should appear in, often after
 * going back and reopening. One test casts a vote through Api.itemRate outside the UI, and another
 * reads the Api's private watchLaterUpdaters list by reflection.
 */
package com.vbox7;

import static com.vbox7.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.charts.FullChartListFragment;

/** From the player: rate, add to favourites, watch later (guest and user), add to a playlist and create one. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ItemActionsJobsTest extends AppTestBase {

    /**
     * The like control is found by its content description, not by id, and the first match is
     * taken; an info view without it throws IndexOutOfBoundsException.
     */
    private static TextView likeButton(View info) {
        ArrayList<View> likes = new ArrayList<>();
        info.findViewsWithText(likes, "thumbsup_btn", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (TextView) likes.get(0);
    }

    @Test
    public void aLikeIsCountedOnceAndStaysAfterReopening() throws Exception {
        autoplayOff();
        signIn("elena", "elena12345");
        BaseDrawerActivity activity = startApp();
        View info = openVideo(activity, "Black Sea Morning");
        TextView like = likeButton(info);
        // The count is parsed as a number so the expected text after one tap is the old value plus
        // one, for example 17 then 18.
        int before = Integer.parseInt(like.getText().toString());
        tap(like);
        assertEquals(String.valueOf(before + 1), like.getText().toString());
        assertFalse("one vote per user", like.isEnabled());

        activity.onBackPressed(); // the player shrinks to its corner
        idle();
        View again = openVideo(activity, "Black Sea Morning");
        // The reopened player is a new view, so the button is looked up again each time, and the
        // test waits because the count can arrive late.
        waitFor(() -> likeButton(again).getText().toString().equals(String.valueOf(before + 1)));
        assertFalse(likeButton(again).isEnabled());
    }

    @Test
    public void aVideoAddedToFavouritesIsListedInTheUsersFavourites() throws Exception {
        autoplayOff();
        signIn("georgi", "georgi12345");
        BaseDrawerActivity activity = startApp();
        openVideo(activity, "Sunrise Yoga");
        tapAddTo(activity);
        tapText(activity, "Добави в любими");
        waitForMessage(activity, "Добавено в любими");
        // The sheet is opened a second time to check that its favourites row now shows the added
        // state.
        tapAddTo(activity);
        waitFor(() -> shown(activity, "Добавено в любими")); // the sheet now says it is there
        tapText(activity, "Добавено в любими");

        activity.onBackPressed();
        idle();
        // The avatar is awaited until it has a click listener, since a tap before that would have
        // no effect.
        waitFor(() -> byId(activity, R.id.user_avatar) != null && byId(activity, R.id.user_avatar).hasOnClickListeners());
        tap(byId(activity, R.id.user_avatar));
        waitFor(() -> byId(activity, R.id.user_options_icon) != null);
        tap(byId(activity, R.id.user_options_icon));
        waitFor(() -> popup() != null && find(popup(), "Любими") != null);
        tap(find(popup(), "Любими"));
        // Favourites are reached through the profile's options popup; the screen must show both
        // the video and the list's title.
        waitFor(() -> shown(activity, "Sunrise Yoga") && shown(activity, "Любими"));
    }

    @Test
    public void aGuestsWatchLaterListIsKeptOnTheDeviceAndSentWithTheWatchLaterTab() throws Exception {
        // No sign-in here, so the watch-later list belongs to the guest.
        autoplayOff();
        BaseDrawerActivity activity = startApp();
        openVideo(activity, "Rila Lakes Hike");
        tapAddTo(activity);
        tapText(activity, "Гледай по-късно");
        waitForMessage(activity, "Добавено за гледане по-късно.");
        activity.onBackPressed();
        idle();

        // The upper-case label is the home tab, and find searches only inside that tab, so a match
        // elsewhere on screen does not count.
        tapText(activity, "ГЛЕДАЙ ПО-КЪСНО");
        waitFor(() -> find(homeTab(activity, "ГЛЕДАЙ ПО-КЪСНО"), "Rila Lakes Hike") != null);

        // Taken off the list from the player, the video leaves the open tab.
        openVideo(activity, "Rila Lakes Hike");
        // The same row is tapped a second time with no message awaited; the tab is then polled
        // until the title is gone.
        tapAddTo(activity);
        tapText(activity, "Гледай по-късно");
        activity.onBackPressed();
        idle();
        waitFor(() -> find(homeTab(activity, "ГЛЕДАЙ ПО-КЪСНО"), "Rila Lakes Hike") == null);
    }

    @Test
    public void aUsersWatchLaterListIsKeptByTheServer() throws Exception {
        autoplayOff();
        signIn("georgi", "georgi12345");
        BaseDrawerActivity activity = startApp();
        openVideo(activity, "Cat vs Cucumber");
        tapAddTo(activity);
        tapText(activity, "Гледай по-късно");
        // The signed-in confirmation text differs from the guest one.
        waitForMessage(activity, "Добавено в гледай по-късно");
        activity.onBackPressed();
        idle();
        tapText(activity, "ГЛЕДАЙ ПО-КЪСНО");
        waitFor(() -> find(homeTab(activity, "ГЛЕДАЙ ПО-КЪСНО"), "Cat vs Cucumber") != null);
    }

    @Test
    public void aVideoIsAddedToAnOwnPlaylistAndToANewOne() throws Exception {
        autoplayOff();
        signIn("petar", "petar12345");
        BaseDrawerActivity activity = startApp();
        openVideo(activity, "Sunrise Yoga");
        tapAddTo(activity);
        tapText(activity, "Добави в плейлист");
        // Tapping an existing playlist's name adds the video to it, and the message names that
        // playlist.
        tapText(activity, "Вечерни");
        waitForMessage(activity, "Добавено в Вечерни");

        tap(byId(activity, R.id.confirmation_btn)); // a new playlist
        waitFor(() -> byId(activity, R.id.new_playlist_name) != null);
        // A single-letter name is below what the form accepts.
        type(byId(activity, R.id.new_playlist_name), "Й");
        tap(byId(activity, R.id.confirmation_btn));
        waitFor(() -> shown(activity, "Въведете име на плейлиста.")); // too short: the form says so and nothing is sent
        type(byId(activity, R.id.new_playlist_name), "Сутрешни");
        tap(byId(activity, R.id.confirmation_btn));
        waitForMessage(activity, "Добавено в Сутрешни");
        // The dialog is closed before the sheet is opened again for the check.
        tap(byId(activity, R.id.cancel_btn));

        // The playlist list now has the new one, with the video, and one more video in the old one.
        tapAddTo(activity);
        tapText(activity, "Добави в плейлист");
        waitFor(() -> shown(activity, "Сутрешни"));
        // The first text in each row is read as that playlist's video count.
        assertEquals("1", texts(row(activity, "Сутрешни")).get(0));
        assertEquals("4", texts(row(activity, "Вечерни")).get(0));
    }

    /** A like the server refuses as already cast (from another device meanwhile) is taken back and stays locked, without an error. */
    @Test
    public void aLikeAlreadyCastElsewhereIsNotCountedTwice() throws Exception {
        autoplayOff();
        signIn("ivan", "ivan12345");
        BaseDrawerActivity activity = startApp();
        View info = openVideo(activity, "Cat vs Cucumber");
        TextView like = likeButton(info);
        String before = like.getText().toString();
        AtomicBoolean elsewhere = new AtomicBoolean();
        // The vote is cast through Api for the id of the video on screen, so the server already
        // holds it when the button is tapped; a failure callback fails the test.
        Api.instance().itemRate("a1b2c3d405", true, new Api.Vbox7Callback<Message>() {
            @Override public void success(Message m) { elsewhere.set(true); }
            @Override public void failure(Api.Vbox7Error e) { throw new AssertionError(); }
        });
        // The AtomicBoolean carries the callback's result to the polling loop, whatever thread the
        // callback runs on.
        waitFor(elsewhere::get);

        tap(like);
        // The count is polled until it equals the text captured before the tap.
        waitFor(() -> like.getText().toString().equals(before));
        assertFalse(like.isEnabled());
        assertNull("no error dialog", byId(activity, R.id.dialog_message));
    }

    /** The watch-later updaters that the Api holds for chart lists. */
    private static Set<Object> listUpdaters() {
        // watchLaterUpdaters is read by field name, so renaming it breaks this test only at run
        // time. Classes whose names start with FullChartListFragment's name are kept, which
        // includes its inner and anonymous classes.
        List<?> updaters = ReflectionHelpers.getField(Api.instance(), "watchLaterUpdaters");
        return updaters.stream()
                .filter(u -> u.getClass().getName().startsWith(FullChartListFragment.class.getName()))
                .collect(Collectors.toSet());
    }

    @Test
    public void aRecreatedScreenClosesTheAddToSheetAndLetsItsWatchLaterTabGo() throws Exception {
        autoplayOff();
        // Updaters left by earlier tests are recorded first, so only those added by this tab are
        // compared later.
        Set<Object> earlier = listUpdaters();
        // The activity is built here rather than through startApp because the controller is needed
        // for recreate.
        ActivityController<BaseDrawerActivity> app = Robolectric.buildActivity(BaseDrawerActivity.class).setup();
        idle();
        tapText(app.get(), "ГЛЕДАЙ ПО-КЪСНО");
        waitFor(() -> homeTab(app.get(), "ГЛЕДАЙ ПО-КЪСНО") != null);
        Set<Object> tab = listUpdaters();
        tab.removeAll(earlier);
        assertFalse(tab.isEmpty());
        // The test switches back to the first tab before opening a video.
        BrowseScreen.tabs(app.get()).getTabAt(0).view.performClick();
        idle();

        openVideo(app.get(), "Rila Lakes Hike");
        tapAddTo(app.get());
        waitFor(() -> shown(app.get(), "Гледай по-късно"));
        // As after a rotation: the system recreates the screen and the sheet without their arguments.
        app.recreate();
        idle();
        assertFalse(shown(app.get(), "Гледай по-късно"));
        // None of the tab's updaters may still be held by the Api after the recreation.
        assertTrue(Collections.disjoint(tab, listUpdaters()));
    }
}
