/*
 * Runs video uploads as a foreground Android service, each on its own thread. uploadVideo packs an
 * UploadRequest into an Intent and starts the service. onStartCommand unpacks it, and addTask
 * records the task in the shared list before starting its thread. Each task checks guest status,
 * calls the blocking API upload, posts a result notification and, except in the guest case, a
 * tracking event. It then marks itself finished and calls removeTask, which stops the service once
 * no unfinished task remains. onCreate has to run first, because it creates the list and lock that
 * addTask uses.
 */
package main.java.com.vbox7.services.upload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.VersionUtil;

import retrofit.RetrofitError;

public class Vbox7UploadService extends Service {
    /**
     * The foreground and result notifications share this channel id. On Oreo and later, each
     * builder first creates the channel under this id.
     */
    private static final String UPLOAD_CHANNEL_ID = "upload_video_channel";

    private static final String REQUEST_KEY = "request";
    /**
     * Id of the foreground notification, fixed for the life of this service instance.
     */
    private int notificationID;
    /**
     * Touched from the main thread in addTask and from worker threads in removeTask and
     * shouldStop. tasksLock wraps every access, so iteration in shouldStop never overlaps an add
     * or remove.
     */
    private Collection<UploadTask> tasks;
    private ReentrantLock tasksLock;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system recreates a sticky service with no pending start,
        // so both lookups are null-guarded. In that case no task is added.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        UploadRequest request = bundle != null ? (UploadRequest) bundle.get(REQUEST_KEY) : null;
        if (request != null) {
            addTask(new UploadTask(request, this));
        }

        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // delivers a null intent, which the check above ignores.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        tasks = Collections.synchronizedList(new ArrayList<UploadTask>());
        tasksLock = new ReentrantLock();

        // Hash of a random UUID. Result notifications draw their own random ids, so they do not
        // replace this one.
        notificationID = UUID.randomUUID().hashCode();
        Notification notification = getForegroundNotification();
        startForeground(notificationID, notification);
    }

    void addTask(UploadTask task) {
        String taskName = task.getRequest().getTitle();
        // Shows a toast naming the upload's title. This runs on the thread that called addTask,
        // which is the main thread when coming from onStartCommand.
        Toast.makeText(getApplicationContext(), getString(R.string.upload_service_starting, taskName), Toast.LENGTH_LONG).show();

        tasksLock.lock();
        try {
            tasks.add(task);
        } finally {
            tasksLock.unlock();
        }
        // The thread starts only after the task is in the list, so its closing call to removeTask
        // always finds it there.
        task.execute();
    }

    void removeTask(UploadTask task) {
        tasksLock.lock();
        try {
            tasks.remove(task);
        } finally {
            tasksLock.unlock();
        }
        // After this task leaves the list, checks whether any other upload is still running.
        shouldStop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Stops the service once every task has finished.
    private void shouldStop() {
        // Returns early, still unlocking through finally, at the first unfinished task. Example:
        // uploads A and B run, A finishes and removes itself, B is unfinished so the service
        // stays. When B then finishes the list is empty, the loop finds nothing and the service
        // stops.
        tasksLock.lock();
        try {
            for (UploadTask ut : tasks) {
                if (!ut.isFinished()) {
                    return;
                }
            }
        } finally {
            tasksLock.unlock();
        }

        // Passing true removes the foreground progress notification. The result notifications have
        // other ids and stay visible.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Static entry point. Builds the request from the arguments and hands it to the service
     * through the REQUEST_KEY extra, where onStartCommand reads it.
     */
    public static void uploadVideo(Context context, String filePath, String title, String description, String keywords, boolean ageRestricted, int VideoType, String uploadAction, String categories) {
        UploadRequest request = new UploadRequest(filePath, title, description, keywords, ageRestricted, VideoType, uploadAction, categories);

        Intent intent = new Intent(context, Vbox7UploadService.class);
        intent.putExtra(REQUEST_KEY, request);
        context.startService(intent);
    }

    /**
     * Builds the ongoing foreground notification. setProgress(0, 0, true) shows an indeterminate
     * bar, since no upload progress is reported.
     */
    private Notification getForegroundNotification() {
        if (VersionUtil.hasOreo()) {
            // Creating a channel that already exists with the same settings does nothing, so
            // repeating this on every build is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(UPLOAD_CHANNEL_ID, "vbox7 notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.vbox_pink));
            notificationChannel.enableVibration(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // NotificationCompat ignores the channel id on versions before Oreo, so the same builder
        // call works on every version.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, UPLOAD_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentTitle(getString(R.string.upload_service_notification_foreground_title))
                .setContentText(getString(R.string.upload_service_notification_foreground_text))
                .setLights(getResources().getColor(R.color.vbox_pink), 1000, 2000)
                .setColor(getResources().getColor(R.color.vbox_pink))
                .setProgress(0, 0, true);

        return mBuilder.build();
    }

    /**
     * Static so a worker thread can call it with the application context. Each call posts a
     * separate auto-cancelling notification with sound and vibration.
     */
    private static void showEndNotification(Context context, String title, String text) {
        if (VersionUtil.hasOreo()) {
            NotificationChannel notificationChannel = new NotificationChannel(UPLOAD_CHANNEL_ID, "vbox7 notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.vbox_pink));
            notificationChannel.enableVibration(true);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, UPLOAD_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat)
                        .setContentTitle(context.getResources().getString(R.string.upload_service_notification_result_title, title))
                        .setContentText(text)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                        .setLights(context.getResources().getColor(R.color.vbox_pink), 1000, 2000)
                        .setColor(context.getResources().getColor(R.color.vbox_pink))
                        .setAutoCancel(true);

        // Tapping the notification opens BaseDrawerActivity with the action "open_my_videos".
        // Every result notification carries an identical intent and request code 0, so they share
        // one PendingIntent.
        Intent bodyIntent = new Intent(context, BaseDrawerActivity.class);
        bodyIntent.setAction("open_my_videos");
        PendingIntent bodyPendingIntent = PendingIntent.getActivity(context, 0, bodyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(bodyPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // A fresh random id per result, so several finished uploads each keep their own
        // notification.
        int nId = UUID.randomUUID().hashCode();
        mNotificationManager.notify(nId, mBuilder.build());
    }

    /**
     * One upload. run executes on the thread started by execute and reports back to the owning
     * service through removeTask.
     */
    private static class UploadTask implements Runnable {
        private UploadRequest request;
        private Thread thread;
        /**
         * Volatile because it is written on the upload thread and read by shouldStop, which may
         * run on another upload's thread.
         */
        private volatile boolean finished;
        private Vbox7UploadService service;

        private UploadTask(UploadRequest request, Vbox7UploadService service) {
            this.request = request;
            this.service = service;
        }

        public void execute() {
            thread = new Thread(this);
            thread.start();
        }

        public boolean isFinished() {
            return finished;
        }

        public UploadRequest getRequest() {
            return request;
        }

        @Override
        public void run() {
            finished = false;
            // A guest user gets an error notification and no upload. No tracking event is pushed
            // in this case.
            if (Api.instance().isGuest()) {
                showEndNotification(service.getApplicationContext(), request.getTitle(), service.getResources().getString(R.string.upload_service_notification_result_error_not_loggedin));
            } else {

                try {
                    // Blocks this worker thread until the upload completes or throws. Success, a
                    // RetrofitError and any other Exception each end in their own notification.
                    Api.instance().uploadVideoSync(request.getFilePath(), request.getTitle(), request.getDescription(), request.getKeywords(), request.isAgeRestricted(), request.getVideoType(), request.getCategories());
                    showEndNotification(service.getApplicationContext(), request.getTitle(), service.getResources().getString(R.string.upload_service_notification_result_success, request.getTitle()));
                    // Tracks the string "true" as the last argument on success, and "false" on
                    // either failure path.
                    trackUploadVideo(String.valueOf(true));
                } catch (RetrofitError e) {
                    // Converts the Retrofit failure into an Api.Vbox7Error so the notification can
                    // show its user-facing message.
                    Api.Vbox7Error error = Api.Vbox7Error.fromRetrofit(e);
                    showEndNotification(service.getApplicationContext(), request.getTitle(), service.getResources().getString(R.string.upload_service_notification_result_error_custom, error.getUserMessage(service.getApplicationContext())));
                    trackUploadVideo(String.valueOf(false));
                } catch (Exception e) {
                    showEndNotification(service.getApplicationContext(), request.getTitle(), service.getResources().getString(R.string.upload_service_notification_result_error_default));
                    trackUploadVideo(String.valueOf(false));
                }
            }

            // Set on both the guest and upload paths before the task removes itself and triggers
            // the stop check.
            finished = true;
            service.removeTask(this);
        }

        /**
         * Pushes an analytics event with the request's upload action, title, age flag and video
         * type as strings, a fixed label, and the given "true"/"false" outcome.
         */
        private void trackUploadVideo(String errorMessage) {
            TagManagerUtil.pushHamburgerMenuEvent(
                    service,
                    request.getUploadAction(),
                    request.getTitle(),
                    String.valueOf(request.isAgeRestricted()),
                    String.valueOf(request.getVideoType()),
                    "Hamburger Menu - Video Upload - Select Name",
                    errorMessage);
        }
    }
}
