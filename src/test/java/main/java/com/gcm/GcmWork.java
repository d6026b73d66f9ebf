package main.java.com.gcm;

import android.content.Intent;

import com.vbox7.AppTestBase;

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
        // The work waits for replies that arrive on the main looper, so that runs while the worker
        // does; run returns when the work has ended.
        while (true) {
            worker.join(20);
            if (!worker.isAlive()) return;
            AppTestBase.idle();
        }
    }
}
