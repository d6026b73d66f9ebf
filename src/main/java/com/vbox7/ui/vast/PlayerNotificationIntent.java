/*
 * Posts and removes a single ongoing notification that shows the title of the video being played;
 * tapping it brings back BaseDrawerActivity. showNotification creates the notification channel on
 * Oreo and later before posting, and clearNotification cancels the same notification id. A static
 * flag records which of the two ran last so callers can ask isShowing.
 */
package main.java.com.vbox7.ui.vast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.vbox7.R;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.VersionUtil;

public class PlayerNotificationIntent {
    private static final int PLAYING_NOTIF_ID = 65535;
    private static final String PLAYING_VIDEO_CHANNEL_ID = "vbox_playing_video_channel";

    /**
     * Set after posting and cleared after cancelling; it reflects only calls made through this
     * class.
     */
    private static boolean showing;

    public static void showNotification(Context context, String videoTitle) {

        Intent notificationIntent = new Intent(context, BaseDrawerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing BaseDrawerActivity to the front and hands
        // it the intent, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_IMMUTABLE, so whoever sends this PendingIntent cannot change
        // the intent's contents.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        //Oreo support -> notification channels
        if (VersionUtil.hasOreo()) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Creating a channel with an id that already exists does not add a second channel, so
            // repeating this on every show is harmless.
            NotificationChannel playingVideoChannel =
                    new NotificationChannel(PLAYING_VIDEO_CHANNEL_ID,
                            "vbox7 player notifications", NotificationManager.IMPORTANCE_DEFAULT);

            playingVideoChannel.enableLights(false);
            playingVideoChannel.setLightColor(ContextCompat.getColor(context, R.color.vbox_pink));
            playingVideoChannel.enableVibration(false);
            playingVideoChannel.setVibrationPattern(new long[]{-1});

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(playingVideoChannel);
            }
        }

        // The channel id is always set on the builder; before Oreo it is ignored and the
        // notification still posts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), PLAYING_VIDEO_CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setContentTitle(videoTitle)
                .setOngoing(true)
                .setVibrate(new long[]{-1})
                .setSmallIcon(R.drawable.vbox_play_btn_small);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 must match the id cancelled in clearNotification; posting again with it replaces
        // the earlier notification rather than adding another.
        notificationManager.notify(1, builder.build());
        showing = true;
    }

    public static void clearNotification(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        showing = false;
    }

    public static boolean isShowing() {
        return showing;
    }
}
