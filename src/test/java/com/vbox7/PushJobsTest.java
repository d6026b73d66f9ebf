package com.vbox7;

import static com.vbox7.JobsSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import main.java.com.gcm.FirebaseListenerService;
import main.java.com.gcm.GcmWork;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.messages.MessagesThreadFragment;

/** Push messages and the push token, from where Firebase hands them to FirebaseListenerService. */
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RecordingJobScheduler.class)
public class PushJobsTest extends AppTestBase {

    @Before
    public void clearQueue() {
        RecordingJobScheduler.WORK.clear();
        // A new process: no screen of an earlier test is still registered for the app's local broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Firebase hands the message to the listener service, which queues it for GcmIntentService; the work is then run. */
    private static void receivePush(String... data) throws InterruptedException {
        FirebaseListenerService service = Robolectric.buildService(FirebaseListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle(data)));
        GcmWork.run(RecordingJobScheduler.takeWork());
    }

    @Test
    public void aChatMessageNotifiesAndItsTapOpensTheMessages() throws Exception {
        signIn("ivan", "ivan12345");
        receivePush("pushType", "0", "threadUsername", "petar", "message", "Супер канал!",
                "userAvatar", server.getBaseUrl() + "/media/img/u-3_100x100.png");
        // The work ends only once the notification is posted.
        assertTrue(notifications().stream().anyMatch(x -> text(x).equals("Супер канал!")));

        Notification n = waitForNotification(x -> text(x).equals("Супер канал!"));
        assertEquals("Ново съобщение от petar:", title(n));

        BaseDrawerActivity activity = start(tap(n)).get();
        waitFor(() -> shows(activity, "Съобщения") && shows(activity, "petar"));

        // With the messages on the screen, the next message reaches it as a broadcast instead of a notification.
        receivePush("pushType", "0", "threadUsername", "petar", "message", "Още нещо");
        waitFor(() -> "Получихте ново съобщение.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(notifications().stream().noneMatch(x -> text(x).equals("Още нещо")));
    }

    @Test
    public void newContentNotifiesAndItsTapPlaysItAndReportsTheOpening() throws Exception {
        signIn("petar", "petar12345");
        receivePush("pushType", "1", "objectIndicator", "a1b2c3d411", "messageHeader", "Мария Пътува",
                "message", "Ново видео: Sunrise Yoga", "videoChannel", "maria", "videoIsOfficial", "0");

        Notification n = waitForNotification(x -> title(x).equals("Мария Пътува"));
        assertEquals("Ново видео: Sunrise Yoga", text(n));

        BaseDrawerActivity activity = start(tap(n)).get();
        waitFor(() -> shows(activity, "Sunrise Yoga"));
        // The server marks petar's notice about the video read: his unread notice count drops to 0.
        int[] unread = {-1};
        Api.instance().userInfo("petar", new Api.Vbox7Callback<FullItemList>() {
            @Override
            public void success(FullItemList list) {
                unread[0] = ((User) ((FullItemWrapper) list.getItems().get(0)).getData()).getNoticeMessages();
            }

            @Override
            public void failure(Api.Vbox7Error error) {
            }
        });
        waitFor(() -> unread[0] >= 0);
        assertEquals(0, unread[0]);
    }

    @Test
    public void aNewTokenIsReportedToTheServer() {
        signIn("maria", "maria12345");
        Robolectric.buildService(FirebaseListenerService.class).create().get().onNewToken("token-maria-1");
        waitFor(() -> "token-maria-1".equals(server.getPushToken("maria")));
    }

    @Test
    public void aTokenThatArrivesForAGuestIsReportedAtSignIn() {
        Robolectric.buildService(FirebaseListenerService.class).create().get().onNewToken("token-guest-1");
        signIn("elena", "elena12345");
        waitFor(() -> "token-guest-1".equals(server.getPushToken("elena")));
    }

    @Test
    public void pushTypesDecideTheNotificationAndItsTap() throws Exception {
        // A guest gets nothing.
        receivePush("pushType", "1", "objectIndicator", "a1b2c3d405", "messageHeader", "guest", "message", "guest");
        letRepliesArrive();
        assertTrue(notifications().isEmpty());

        signIn("georgi", "georgi12345");
        // Types 5-8 and content without an object are dropped.
        receivePush("pushType", "5", "objectIndicator", "a1b2c3d405", "messageHeader", "gif", "message", "gif");
        receivePush("pushType", "2", "messageHeader", "no object", "message", "no object");
        letRepliesArrive();
        assertTrue(notifications().isEmpty());

        // A notice (the WT_imp6 prefix) opens the notifications list.
        receivePush("pushType", "0", "threadUsername", "maria", "message", "WT_imp6Нов абонат");
        Notification notice = waitForNotification(x -> text(x).equals("Нов абонат"));
        assertEquals("Ново известие", title(notice));
        assertEquals("open_messages", tap(notice).getAction());
        assertTrue(tap(notice).getBooleanExtra("openNotifications", false));
        assertEquals(MessagesThreadFragment.class.getCanonicalName(), tap(notice).getStringExtra("open_messages"));

        // Type 4 is an article, here through the legacy receiver, which queues the same work.
        Intent legacy = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtras(bundle("pushType", "4", "objectIndicator", "b1c2d3e401", "messageHeader", "Елена", "message", "Нова статия"));
        context().sendOrderedBroadcast(legacy, null);
        idle();
        GcmWork.run(RecordingJobScheduler.takeWork());
        Notification article = waitForNotification(x -> text(x).equals("Нова статия"));
        assertEquals("action_notification_video", tap(article).getAction());
        assertEquals("https://www.vbox7.com/article:b1c2d3e401", tap(article).getDataString());
    }
}
