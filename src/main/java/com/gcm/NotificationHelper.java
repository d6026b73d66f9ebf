/*
 * Static helpers that GcmIntentService uses to create notification channels and read a color
 * resource.
 */
package main.java.com.gcm;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public final class NotificationHelper {

    public static int getColor(GcmIntentService service, int res) {
        return service.getColor(res);
    }

    /**
     * Callers must check the API level first. The returned channel takes effect only once passed
     * to NotificationManager.createNotificationChannel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

}
