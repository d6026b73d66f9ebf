/*
 * Forwards each received broadcast intent unchanged to GcmIntentService as job work, then reports
 * RESULT_OK to the broadcast's sender.
 */
package main.java.com.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Kept equal to FirebaseListenerService's id, as JobIntentService needs one job id per service
     * class.
     */
    private static final int JOB_ID = 5345;

    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, GcmIntentService.class, JOB_ID, intent);
        setResultCode(Activity.RESULT_OK);
    }

}
