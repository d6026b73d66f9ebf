package main.java.com.gcm;

import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Runs a queued GcmIntentService work item the way JobIntentService's processor does: on a
 * service instance, on a background thread (the JobScheduler that would bind the service and hand
 * it the work can't run under Robolectric).
 */
public final class GcmWork {

    private GcmWork() {
    }

    public static void run(Intent work) throws InterruptedException {
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(work));
        worker.start();
        worker.join();
    }
}
