/*
 * Shadows the platform's JobScheduler so each intent enqueued as work is also kept in the static
 * WORK list before the normal enqueue runs. takeWork hands a test the single intent queued since
 * it last emptied the list; WORK outlives each test, so callers clear it first.
 */
package com.vbox7;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/** Robolectric's JobScheduler, also keeping the intents enqueued as work (JobIntentService.enqueueWork). */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    static final List<Intent> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(work.getIntent());
        return super.enqueue(job, work);
    }

    /** The one intent enqueued since the last call. */
    static Intent takeWork() {
        // Zero or several queued items fail here, so a test sees exactly one unit of work per
        // push.
        if (WORK.size() != 1) throw new AssertionError("expected one queued work item, got " + WORK.size());
        return WORK.remove(0);
    }
}
