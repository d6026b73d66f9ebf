/*
 * Turns forwarded push extras into status-bar notifications for a signed-in user. onHandleWork
 * first calls Api.userStatus. On success it reads the extras into the m-prefixed fields, then
 * either sends local broadcasts for message pushes or builds a share URL for subscription pushes.
 * In both cases it may then start an AsyncTask that downloads the avatar with getBitmap and builds
 * the notification. showNotification posts it, refreshes a group summary and counts down mHandled,
 * which onHandleWork blocks on so the job lasts until the push is fully handled.
 */
package main.java.com.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vbox7.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.messages.MessagesFragment;
import main.java.com.vbox7.ui.fragments.messages.MessagesThreadFragment;
import main.java.com.vbox7.utils.VersionUtil;

public class GcmIntentService extends JobIntentService {

    /**
     * A message starting with this prefix is shown as a notice rather than a chat message. The
     * prefix is seven characters long, which buildNoticeNotification relies on when it cuts it
     * off.
     */
    private static final String NOTICE_TOKEN = "WT_imp6";
    /**
     * Values of the "pushType" key. Only "0" and "1" through "4" lead to a notification; "5" to
     * "8" are declared but isSubscriptionType does not accept them.
     */
    private static final String MESSAGE_AND_NOTICE_TYPE = "0";
    private static final String SUBSCRIPTION_TYPE_VIDEO = "1";
    private static final String SUBSCRIPTION_TYPE_TWO = "2";
    private static final String SUBSCRIPTION_TYPE_THREE = "3";
    private static final String SUBSCRIPTION_TYPE_ARTICLE = "4";
    private static final String SUBSCRIPTION_TYPE_GIF = "5";
    private static final String SUBSCRIPTION_TYPE_QUIZ_1 = "6";
    private static final String SUBSCRIPTION_TYPE_QUIZ_2 = "7";
    private static final String SUBSCRIPTION_TYPE__QUIZ_3 = "8";
    /**
     * Single notifications go to CHANNEL_ID and the summary to the low-importance
     * GROUP_CHANNEL_ID; both use NOTIFICATION_GROUP, so the system bundles them.
     */
    private static final String CHANNEL_ID = "vbox7app_channel";
    private static final String GROUP_CHANNEL_ID = "vbox7app_group_channel";
    private static final String NOTIFICATION_GROUP = "vbox7_notifications";
    /**
     * A fixed id, so each new summary replaces the previous one instead of stacking.
     */
    private static final int GROUP_NOTIFICATION_ID = 156795;

    /**
     * The AsyncTasks copy these fields when they are created rather than taking parameters, so
     * each task keeps the values of the push that started it.
     */
    private String mUserName, mMessage, mMessageHeader, mUserAvatar, mShareContent, mContentCategory;
    private String mVideoIsOfficial, mVideoChannel, mVideoLabel;
    /**
     * Counted down once the push is handled: the status call failed, nothing is to be shown, or
     * the notification is posted. onHandleWork waits for it, so the job isn't finished early.
     */
    private CountDownLatch mHandled;

    @Override
    protected void onHandleWork(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Guests get no notifications: the job returns at once without calling the server or
        // reading the extras.
        if (!Api.instance().isGuest()) {
            // A fresh latch for each job. JobIntentService runs work items one after another, and
            // this one blocks until the count reaches zero, so showNotification counts down the
            // latch of the current job.
            mHandled = new CountDownLatch(1);
            Api.instance().userStatus(new Api.Vbox7Callback<Message>() {
                @Override
                public void success(Message response) {
                    Bundle bundle = intent.getExtras();
                    // An intent without extras skips to the count-down below, with no
                    // notification.
                    if (!bundle.isEmpty()) {
                        String pushType = bundle.getString("pushType");
                        mUserName = bundle.getString("threadUsername");
                        mMessage = bundle.getString("message");
                        mMessageHeader = bundle.getString("messageHeader");
                        mUserAvatar = bundle.getString("userAvatar");
                        mVideoIsOfficial = bundle.getString("videoIsOfficial");
                        mVideoChannel = bundle.getString("videoChannel");
                        mVideoLabel = bundle.getString("videoLabel");
                        // Reset for every push; the video notification passes it on as the
                        // "videoCategory" extra.
                        mContentCategory = "";

                        if (MESSAGE_AND_NOTICE_TYPE.equals(pushType)) {
                            Intent broadcastMessage = new Intent("generalBroadcast");
                            // The notice broadcast uses the sender's user name as its action, so
                            // only a receiver registered for that user's thread gets it.
                            Intent broadcastNotice = new Intent(mUserName);
                            LocalBroadcastManager rcvBrdMngr = LocalBroadcastManager.getInstance(getApplicationContext());
                            // sendBroadcast returns true only if some registered receiver matched
                            // the action, so these two results tell whether a screen is listening.
                            boolean msgBrdSent = rcvBrdMngr.sendBroadcast(broadcastMessage);
                            boolean noticeBrdSent = rcvBrdMngr.sendBroadcast(broadcastNotice);

                            // A notification is built only when neither broadcast found a
                            // receiver. If an open screen took either one, the push falls through
                            // to the count-down.
                            if (!msgBrdSent && !noticeBrdSent) {
                                getSendNotificationWithImageUrl().execute();
                                // Returning here leaves the latch for showNotification, which
                                // counts it down once the AsyncTask posts the notification.
                                return;
                            }
                        } else if (isSubscriptionType(pushType)) {
                            String objectIndicator = bundle.getString("objectIndicator");
                            // A subscription push without an objectIndicator gets no notification
                            // and ends at the count-down.
                            if (!TextUtils.isEmpty(objectIndicator)) {
                                // Example: pushType "4" with objectIndicator "123" formats
                                // R.string.vbox_share_article_url with "123"; types "1" to "3" use
                                // the video URL string instead. The result becomes the data Uri of
                                // the notification's tap intent.
                                switch (pushType) {
                                    case SUBSCRIPTION_TYPE_ARTICLE:
                                        mShareContent = getApplicationContext().getResources().getString(R.string.vbox_share_article_url, objectIndicator);
                                        break;
                                    default:
                                        mShareContent = getApplicationContext().getResources().getString(R.string.vbox_share_video_url, objectIndicator);
                                        break;
                                }
                                getVideoSendNotificationWithImageUrl().execute();
                                return;
                            }
                        }
                    }
                    // Reached for empty extras, unmatched push types, message pushes already taken
                    // by a receiver and subscription pushes without an object indicator.
                    mHandled.countDown();
                }

                @Override
                public void failure(Api.Vbox7Error error) {
                    // A failed status call drops the push but still releases onHandleWork.
                    mHandled.countDown();
                }
            });
            try {
                // Blocks the job thread. The notification is posted later from onPostExecute, so
                // without this wait the job would be reported finished before the notification
                // exists.
                mHandled.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and lets the job end without waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Accepts push types "1" to "4". A null or any other value gives false, since equals is called
     * on the constants.
     */
    private boolean isSubscriptionType(String pushType) {
        return SUBSCRIPTION_TYPE_VIDEO.equals(pushType) || SUBSCRIPTION_TYPE_TWO.equals(pushType) ||
                SUBSCRIPTION_TYPE_THREE.equals(pushType) || SUBSCRIPTION_TYPE_ARTICLE.equals(pushType);
    }

    /**
     * Builds, without starting, a task for a message push. It fetches the avatar off the main
     * thread, then on the main thread picks the notice or chat layout by the message prefix.
     */
    private AsyncTask<Void, Void, Bitmap> getSendNotificationWithImageUrl() {
        return new AsyncTask<Void, Void, Bitmap>() {
            private final String userName = mUserName, userAvatar = mUserAvatar;
            // Not final, because buildNoticeNotification replaces it with the text after the
            // prefix.
            private String message = mMessage;

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Null if the download or decoding fails; the notification is then built with a
                // null large icon.
                return getBitmap(userAvatar);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (message.startsWith(NOTICE_TOKEN)) {
                    buildNoticeNotification(bitmap);
                } else {
                    buildNormalNotification(bitmap);
                }
            }

            private void buildNormalNotification(Bitmap bitmap) {
                // Example: userName "user1" and message "hi" give a ticker of "user1", the
                // R.string.notification_title text and "hi" joined by spaces. The title is the
                // R.string.notification_title_new text followed by " user1:".
                String ticker = userName + " " + getResources().getString(R.string.notification_title) + " " + message;
                String title = getResources().getString(R.string.notification_title_new) + " " + userName + ":";

                // Tapping opens BaseDrawerActivity with the "open_messages" action and the name of
                // the messages list fragment in the extra.
                Intent intent = new Intent(GcmIntentService.this, BaseDrawerActivity.class);
                intent.putExtra("open_messages", MessagesFragment.class.getCanonicalName());
                intent.setAction("open_messages");
                PendingIntent pendingIntent = PendingIntent.getActivity(GcmIntentService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                Notification notification = buildNotification(message, ticker, title, pendingIntent, bitmap);
                showNotification(notification);
            }

            private void buildNoticeNotification(Bitmap bitmap) {
                // strip the notice token prefix
                message = message.substring(7, message.length());
                // After the cut, a message such as "WT_imp6Hello" leaves "Hello" as the body.
                // Content and ticker both come from R.string.notice, and buildNotification
                // receives them as its ticker and title.
                String content = getResources().getString(R.string.notice);

                String ticker = GcmIntentService.this.getResources().getString(R.string.notice);
                Intent intent = new Intent(GcmIntentService.this, BaseDrawerActivity.class);
                // Opens the same activity as a chat push but names the thread fragment and sets
                // "openNotifications".
                intent.putExtra("open_messages", MessagesThreadFragment.class.getCanonicalName());
                intent.putExtra("openNotifications", true);
                intent.setAction("open_messages");
                PendingIntent pendingIntent = PendingIntent.getActivity(GcmIntentService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                Notification notification = buildNotification(message, content, ticker, pendingIntent, bitmap);
                showNotification(notification);
            }

            // Shared by both message layouts. The notification is cancelled on tap, uses the
            // default sound and vibration and a pink accent, blinks a light 1000 ms on and 2000 ms
            // off, and joins NOTIFICATION_GROUP so the summary can bundle it.
            private Notification buildNotification(String mess, String ticker, String title, PendingIntent pendingIntent, Bitmap bitmap) {
                NotificationCompat.Builder builder;
                builder = new NotificationCompat.Builder(GcmIntentService.this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat)
                        .setTicker(ticker)
                        .setGroup(NOTIFICATION_GROUP)
                        .setLargeIcon(bitmap)
                        .setContentTitle(title)
                        .setContentText(mess)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(mess))
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                        .setColor(GcmIntentService.this.getResources().getColor(R.color.vbox_pink))
                        .setLights(GcmIntentService.this.getResources().getColor(R.color.vbox_pink), 1000, 2000)
                        .setContentIntent(pendingIntent);

                return builder.build();
            }

        };
    }

    /**
     * Builds, without starting, a task for a subscription push. mShareContent must be set before
     * this is called, because the copied share URL becomes the tap intent's data. The title and
     * body come from the push's messageHeader and message.
     */
    private AsyncTask<Void, Void, Bitmap> getVideoSendNotificationWithImageUrl() {
        return new AsyncTask<Void, Void, Bitmap>() {
            private final String userAvatar = mUserAvatar, header = mMessageHeader, message = mMessage;
            private final String shareContent = mShareContent, videoIsOfficial = mVideoIsOfficial;
            private final String videoChannel = mVideoChannel, videoLabel = mVideoLabel, contentCategory = mContentCategory;

            @Override
            protected Bitmap doInBackground(Void... params) {
                return getBitmap(userAvatar);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(GcmIntentService.this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_stat)
                                .setLargeIcon(bitmap)
                                .setGroup(NOTIFICATION_GROUP)
                                .setContentTitle(header)
                                .setContentText(message)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                                .setLights(GcmIntentService.this.getResources().getColor(R.color.vbox_pink), 1000, 2000)
                                .setColor(GcmIntentService.this.getResources().getColor(R.color.vbox_pink))
                                .setAutoCancel(true);


                Intent intent = new Intent(GcmIntentService.this, BaseDrawerActivity.class);
                intent.setAction("action_notification_video");
                // BaseDrawerActivity receives the share URL as the intent data, with the
                // "action_notification_video" action and the video extras below.
                intent.setData(Uri.parse(shareContent));

                intent.putExtra("videoIsOfficial", videoIsOfficial);
                intent.putExtra("videoChannel", videoChannel);
                intent.putExtra("videoLabel", videoLabel);
                intent.putExtra("videoCategory", contentCategory);

                PendingIntent resultIntent = PendingIntent.getActivity(GcmIntentService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(resultIntent);
                Notification notification = builder.build();
                showNotification(notification);
            }
        };
    }

    private void showNotification(final Notification notification) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {
            // Channels exist only from Android 8.0, so they are created here only when
            // VersionUtil.hasOreo() holds. Creating a channel whose id already exists does not add
            // a second one, so repeating this on every push keeps a single pair.
            if (VersionUtil.hasOreo()) {
                NotificationChannel groupChannel = NotificationHelper.createChannel(GROUP_CHANNEL_ID, "vbox7 notification group", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(groupChannel);

                NotificationChannel channel = NotificationHelper.createChannel(CHANNEL_ID, "vbox7 notifications", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(ContextCompat.getColor(this, R.color.vbox_pink));
                channel.enableVibration(true);
                manager.createNotificationChannel(channel);
            }

            // A random id makes each push a separate notification instead of replacing the last
            // one; hash collisions are possible but rare.
            int notificationId = UUID.randomUUID().hashCode();
            manager.notify(notificationId, notification);
            notifyGroupNotification(manager);
        }
        // Counted down even when no NotificationManager is available, so onHandleWork does not
        // wait forever on that path.
        mHandled.countDown();
    }

    private void notifyGroupNotification(NotificationManager manager) {
        // The summary is only built when VersionUtil.hasNougat() holds.
        if (VersionUtil.hasNougat()) {
            StatusBarNotification[] statusBarNotifications = manager.getActiveNotifications();

            // Counts every active notification this app has posted, which can include a summary
            // already showing. For example, three active entries give a title stating 3.
            int count = statusBarNotifications.length;
            if (count > 0) {
                Notification group = new NotificationCompat.Builder(this, GROUP_CHANNEL_ID)
                        .setGroup(NOTIFICATION_GROUP)
                        .setGroupSummary(true)
                        .setContentTitle("Имате " + String.valueOf(count) + " нови известия")
                        .setSmallIcon(R.drawable.ic_stat)
                        .setColor(NotificationHelper.getColor(this, R.color.vbox_pink))
                        .setAutoCancel(true)
                        .build();
                manager.notify(GROUP_NOTIFICATION_ID, group);
            }
        }
    }

    /**
     * Opens a connection to the avatar URL and decodes the response body as an image. Any
     * exception, including one from a null or malformed URL, is printed and turned into a null
     * result. The connection is disconnected in finally on every path.
     */
    public Bitmap getBitmap(String uri) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(uri);
            con = (HttpURLConnection) url.openConnection();

            return BitmapFactory.decodeStream(con.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

}
