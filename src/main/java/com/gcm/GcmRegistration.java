/*
 * Fetches the current Firebase instance-id token at startup. It reports the token to the server
 * only when it differs from the one stored under "vbox7pushkey", the same check
 * FirebaseListenerService.onNewToken makes on a refresh.
 */
package main.java.com.gcm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import main.java.com.vbox7.api.Api;

public class GcmRegistration {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void registerToGCM(Application app) {
        // The thread only starts the asynchronous token request. The success listener runs later
        // on the main thread, and a failed request has no effect, since only a success listener is
        // attached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                final String newToken = instanceIdResult.getToken();
                                final String previousToken = getPreferences(app.getApplicationContext()).getString("vbox7pushkey", "");
                                if (!newToken.equals(previousToken)) {
                                    // commit writes synchronously, so the new token is saved
                                    // before the server is told.
                                    getPreferences(app.getApplicationContext()).edit().putString("vbox7pushkey", newToken).commit();
                                    Api.instance().newPushToken(newToken);
                                }
                            }
                        });

            }
        }).start();
    }

}
