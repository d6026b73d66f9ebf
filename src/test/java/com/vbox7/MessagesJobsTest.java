/*
 * Covers private messages and the notifications list for a signed-in user, both reached through
 * the options popup of the user's own profile. openMyMenu opens that popup, tapping the toolbar
 * avatar first only when the options icon is not yet on screen; badge reads a row's unseen count.
 * The tests read a thread, reply, start a new message and delete a thread. They also check a
 * deletion whose answer comes only after leaving the thread, and a message to a recipient that the
 * client or the server refuses. One test holds the lock on the server's store to delay its
 * answers.
 */
package com.vbox7;

import static com.vbox7.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.vbox7.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

/** Private messages (threads, a thread, a reply, a new message, deleting a thread) and the notifications list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesJobsTest extends AppTestBase {

    /** Own profile (toolbar avatar, from the home screen), then its options menu. */
    private static View openMyMenu(BaseDrawerActivity activity) {
        // A visible options icon means the profile is already open, so the avatar tap is skipped.
        if (byId(activity, R.id.user_options_icon) == null) {
            waitFor(() -> byId(activity, R.id.user_avatar) != null && byId(activity, R.id.user_avatar).hasOnClickListeners());
            tap(byId(activity, R.id.user_avatar));
        }
        waitFor(() -> byId(activity, R.id.user_options_icon) != null);
        tap(byId(activity, R.id.user_options_icon));
        // The popup counts as ready once its notifications row exists; callers then find their own
        // row in it.
        waitFor(() -> popup() != null && find(popup(), "Известия") != null);
        return popup();
    }

    /** The unseen-count badge of a menu row, or null when it is not shown. */
    private static String badge(View menu, String rowText) {
        View item = find(menu, rowText);
        while (item.findViewById(R.id.unseen_count) == null) item = (View) item.getParent();
        TextView count = item.findViewById(R.id.unseen_count);
        // A hidden badge returns null, which tells "nothing unseen" apart from a shown count.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    @Test
    public void threadsAreReadAnsweredStartedAndDeleted() throws Exception {
        signIn("petar", "petar12345");
        BaseDrawerActivity activity = startApp();
        tap(find(openMyMenu(activity), "Съобщения"));
        tapText(activity, "Здрасти! Благодаря за абонамента."); // the thread with ivan
        waitFor(() -> shown(activity, "Супер канал!"));

        // The reply is typed into the open thread and must appear at once.
        type(byId(activity, R.id.enter_text), "Ще гледам и новите");
        tap(byId(activity, R.id.message_send_button));
        waitFor(() -> shown(activity, "Ще гледам и новите"));
        activity.onBackPressed();
        idle();
        tapText(activity, "Здрасти! Благодаря за абонамента."); // opened again, the reply comes from the server
        waitFor(() -> shown(activity, "Ще гледам и новите") && shown(activity, "Супер канал!"));
        activity.onBackPressed();
        idle();

        // The new-message button belongs to the thread list, so it is awaited after going back.
        waitFor(() -> byId(activity, R.id.chat_message_new) != null);
        tap(byId(activity, R.id.chat_message_new));
        waitFor(() -> byId(activity, R.id.new_chat_msg_username) != null);
        type(byId(activity, R.id.new_chat_msg_username), "maria");
        type(byId(activity, R.id.new_chat_msg_message), "Хубаво видео от морето");
        tap(byId(activity, R.id.message_send_button));
        waitFor(() -> shown(activity, "Хубаво видео от морето") && shown(activity, "maria")); // back in the thread list

        tapText(activity, "Здрасти! Благодаря за абонамента.");
        waitFor(() -> byId(activity, R.id.recycler_bin) != null && shown(activity, "Супер канал!"));
        tap(byId(activity, R.id.recycler_bin));
        // Deletion is confirmed by a toast; then the list must show the new thread and no longer
        // the deleted one.
        waitFor(() -> "Разговорът е изтрит".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shown(activity, "Хубаво видео от морето") && !shown(activity, "Здрасти! Благодаря за абонамента."));
    }

    @Test
    public void aThreadDeletedJustBeforeGoingBackLeavesTheAppRunning() throws Exception {
        signIn("ivan", "ivan12345"); // the other side of petar's thread, which he deletes for himself only
        BaseDrawerActivity activity = startApp();
        tap(find(openMyMenu(activity), "Съобщения"));
        tapText(activity, "petar");
        waitFor(() -> byId(activity, R.id.recycler_bin) != null && shown(activity, "Супер канал!"));
        // The server answers nothing until the user has gone back to the thread list.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            // The delete tap and the back press both happen while the lock is held, so the
            // delete's answer cannot arrive before the user has left the thread.
            tap(byId(activity, R.id.recycler_bin));
            idle();
            activity.onBackPressed();
            idle();
        }
        // After the lock is released, the held answers arrive; the thread list must still be
        // showing, with no thread view left.
        letRepliesArrive();
        assertTrue(shown(activity, "petar") && byId(activity, R.id.recycler_bin) == null);
    }

    @Test
    public void theNotificationsListShowsTheUsersNoticesAndMarksThemSeen() throws Exception {
        signIn("petar", "petar12345");
        BaseDrawerActivity activity = startApp();
        View menu = openMyMenu(activity);
        // Before the list is opened the badge reads 1; after it has been viewed, the row shows no
        // badge.
        assertEquals("1", badge(menu, "Известия"));
        tap(find(menu, "Известия"));
        waitFor(() -> shown(activity, "maria качи ново видео: Sunrise Yoga"));
        activity.onBackPressed();
        idle();
        assertNull("seen now", badge(openMyMenu(activity), "Известия"));
    }

    /** A new message needs a valid recipient name before it is sent, and one to nobody is refused by the server. */
    @Test
    public void aMessageToAnUnknownRecipientIsNotSent() throws Exception {
        signIn("elena", "elena12345");
        BaseDrawerActivity activity = startApp();
        tap(find(openMyMenu(activity), "Съобщения"));
        waitFor(() -> byId(activity, R.id.chat_message_new) != null);
        tap(byId(activity, R.id.chat_message_new));
        waitFor(() -> byId(activity, R.id.new_chat_msg_username) != null);
        // Two letters fail the client check, so the resource error text must appear.
        type(byId(activity, R.id.new_chat_msg_username), "ab");
        type(byId(activity, R.id.new_chat_msg_message), "Здравейте");
        tap(byId(activity, R.id.message_send_button));
        waitFor(() -> shown(activity, activity.getString(R.string.error_message_username)));

        // A longer name passes the client check, and the server then answers with its own refusal.
        type(byId(activity, R.id.new_chat_msg_username), "nobody");
        tap(byId(activity, R.id.message_send_button));
        waitFor(() -> shown(activity, "Няма такъв потребител"));
        // After the refusal, the typed message is still in the text field.
        assertEquals("Здравейте", ((android.widget.EditText) byId(activity, R.id.enter_text_field)).getText().toString());
    }
}
