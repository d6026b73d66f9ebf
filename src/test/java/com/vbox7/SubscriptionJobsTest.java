/*
 * Drives subscribing and unsubscribing through the UI as a signed-in user, using the Taps helpers
 * and the replacement server. Each test signs in with signIn before startApp, so the app starts
 * signed in. Outcomes are checked by waiting for the app's self-closing messages and the button
 * text that flips, by how the followed tab's content changes, and, for the bell, by reading the
 * user back through Api.userInfo.
 */
package com.vbox7;

import static com.vbox7.Taps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.vbox7.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Subscribe and unsubscribe from the buttons that offer it, and the notification bell of a followed user. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionJobsTest extends AppTestBase {

    @Test
    public void subscribingFromAVideoFillsTheFollowedTabAndUnsubscribingEmptiesIt() throws Exception {
        // Keeps the opened video from moving on to the next one while its buttons are tapped.
        autoplayOff();
        signIn("georgi", "georgi12345"); // follows ivan's playlist only
        BaseDrawerActivity activity = startApp();
        tapText(activity, "ПОТОК"); // the stream tab; its neighbour, the followed tab, loads with it
        waitFor(() -> find(homeTab(activity, "АБОНАМЕНТИ"), "Sunset Jam Session") != null);
        // Makes sure the user is not followed before the test subscribes.
        assertEquals(null, find(homeTab(activity, "АБОНАМЕНТИ"), "Мария Пътува"));

        // Rila Lakes Hike may be below the first rows, so the stream is scrolled until it is
        // shown.
        scrollTo(activity, list(homeTab(activity, "ПОТОК")), "Rila Lakes Hike");
        tap(find(homeTab(activity, "ПОТОК"), "Rila Lakes Hike"));
        waitFor(() -> shown(activity, "Абонирай се"));
        tapText(activity, "Абонирай се");
        waitForMessage(activity, "Абонирахте се успешно");
        waitFor(() -> shown(activity, "Спри абонамента"));
        activity.onBackPressed(); // the player shrinks to its corner
        idle();

        tapText(activity, "АБОНАМЕНТИ");
        waitFor(() -> find(homeTab(activity, "АБОНАМЕНТИ"), "Мария Пътува") != null);

        tap(find(homeTab(activity, "АБОНАМЕНТИ"), "Мария Пътува"));
        waitFor(() -> shown(activity, "Спри абонамента"));
        tapText(activity, "Спри абонамента");
        waitForMessage(activity, "Абонаментът е прекратен");
        waitFor(() -> shown(activity, "Абонирай се"));
        activity.onBackPressed();
        idle();
        // The followed tab refreshes on its own: the channel leaves it, and the earlier playlist
        // row stays.
        waitFor(() -> find(homeTab(activity, "АБОНАМЕНТИ"), "Мария Пътува") == null
                && find(homeTab(activity, "АБОНАМЕНТИ"), "Sunset Jam Session") != null);
    }

    @Test
    public void theBellOfAFollowedUserTurnsHerNewVideoNotificationsOn() throws Exception {
        signIn("elena", "elena12345");
        BaseDrawerActivity activity = startApp();
        waitFor(() -> byId(activity, R.id.search_icon) != null);
        tap(byId(activity, R.id.search_icon));
        waitFor(() -> byId(activity, R.id.et_search) != null);
        EditText search = byId(activity, R.id.et_search);
        search.setText("Пътува");
        // Acts like the keyboard's search key. Setting the text alone does not run the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> byId(activity, R.id.subscribe_label) != null);

        // The channel row: subscribe, and the bell shows.
        tap(byId(activity, R.id.subscribe_label));
        waitFor(() -> byId(activity, R.id.icon_bell) != null);
        View bell = byId(activity, R.id.icon_bell);
        tap(bell);
        waitFor(() -> shown(activity, "Известията за Мария Пътува са включени"));

        // The callback runs later on the main looper, so its result is held here and polled by
        // waitFor.
        AtomicReference<User> maria = new AtomicReference<>();
        Api.instance().userInfo("maria", new Api.Vbox7Callback<FullItemList>() {
            @Override public void success(FullItemList r) { maria.set((User) r.getItems().get(0).getData()); }
            @Override public void failure(Api.Vbox7Error e) { throw new AssertionError(); }
        });
        waitFor(() -> maria.get() != null);
        assertEquals(1, maria.get().getOptinNotificationStatus());
        // The boolean is turned into 1 or 0 so that it can be compared like the bell status.
        assertEquals(1, maria.get().isCurrentUserSubscribedBoolean() ? 1 : 0);
    }

    /** A subscription the server refuses (to one's own channel) shows the server's reason. */
    @Test
    public void subscribingToOnesOwnChannelIsRefusedWithTheServersReason() throws Exception {
        autoplayOff();
        signIn("maria", "maria12345");
        BaseDrawerActivity activity = startApp();
        // openVideo waits until the info panel shows the title, so the subscribe button is
        // present.
        openVideo(activity, "Black Sea Morning");
        tapText(activity, "Абонирай се");
        // Waits for the refusal and then for the dialog to close itself.
        waitForMessage(activity, "Не можете да се абонирате за себе си");
    }
}
