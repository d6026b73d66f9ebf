/*
 * Receives Firebase Cloud Messaging events for the app: token refreshes and incoming pushes. A new
 * token is stored under the "vbox7pushkey" preference and sent to Api only when it differs from
 * the stored one, the same rule GcmRegistration keeps. Each push's data payload is copied into
 * intent extras and handed to GcmIntentService, which decides whether and how to notify.
 */
package main.java.com.gcm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import main.java.com.vbox7.api.Api;

public class FirebaseListenerService extends FirebaseMessagingService {

    /**
     * Must equal the id GcmBroadcastReceiver uses, since JobIntentService requires one job id for
     * all work enqueued to the same service class.
     */
    private static final int JOB_ID = 5345;

    @Override
    public void onNewToken(String newToken) {
        super.onNewToken(newToken);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String previousToken = prefs.getString("vbox7pushkey", "");
        // Skips the write and the server call when the token is unchanged; on first run the stored
        // default is empty, so any token counts as new.
        if (!newToken.equals(previousToken)) {
            prefs.edit().putString("vbox7pushkey", newToken).commit();
            Api.instance().newPushToken(newToken);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Bundle bundle = new Bundle();

        // Only these ten data keys are forwarded; a key absent from the payload is stored as null,
        // and GcmIntentService reads it back as null.
        bundle.putString("pushType", remoteMessage.getData().get("pushType"));
        bundle.putString("threadUsername", remoteMessage.getData().get("threadUsername"));
        bundle.putString("message", remoteMessage.getData().get("message"));
        bundle.putString("messageHeader", remoteMessage.getData().get("messageHeader"));
        bundle.putString("userAvatar", remoteMessage.getData().get("userAvatar"));
        bundle.putString("threadId", remoteMessage.getData().get("threadId"));
        bundle.putString("objectIndicator", remoteMessage.getData().get("objectIndicator"));
        bundle.putString("videoIsOfficial", remoteMessage.getData().get("videoIsOfficial"));
        bundle.putString("videoChannel", remoteMessage.getData().get("videoChannel"));
        bundle.putString("videoLabel", remoteMessage.getData().get("videoLabel"));

        Intent intent = new Intent();
        intent.putExtras(bundle);

        JobIntentService.enqueueWork(getApplicationContext(), GcmIntentService.class, JOB_ID, intent);
    }

}
