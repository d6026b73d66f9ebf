/*
 * Passes a user's subscribe state between parts of the app through LocalBroadcastManager, within
 * this process only. The sender puts the flag and username into an Intent with the
 * USER_SUBSCRIBE_RECEIVER action. Receivers register for that action and must later be
 * unregistered with the same instance.
 */
package main.java.com.vbox7.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcastManagerUtils {

    /**
     * The action string, then the extra keys for the boolean state and the username.
     */
    public static final String USER_SUBSCRIBE_RECEIVER = "user_subscribe_receiver";
    public static final String USER_IS_SUBSCRIBE = "user_is_subscribe";
    public static final String USER_SUBSCRIBE_USERNAME = "user_subscribe_username";

    public static void broadcastUserSubscribeState(boolean isSubscribe, String username, Context context) {
        Intent intent = new Intent(USER_SUBSCRIBE_RECEIVER);
        intent.putExtra(USER_IS_SUBSCRIBE, isSubscribe);
        intent.putExtra(USER_SUBSCRIBE_USERNAME, username);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerUserSubscribeStateReceiver(BroadcastReceiver receiver, Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(USER_SUBSCRIBE_RECEIVER));
    }

    public static void unregisterUserSubscribeStateReceiver(BroadcastReceiver receiver, Context context) {
        // Removes the receiver from every filter it was registered with, not just this action.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

}
