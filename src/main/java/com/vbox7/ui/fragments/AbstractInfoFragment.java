/*
 * Video list fragment that refreshes its adapter's item data whenever a user subscribe-state
 * broadcast arrives. This happens only while the fragment is resumed, because the receiver is
 * registered in onResume and unregistered in onPause.
 */
package main.java.com.vbox7.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.utils.LocalBroadcastManagerUtils;

public abstract class AbstractInfoFragment extends VideoRecyclerFragment {

    private BroadcastReceiver subscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only adapters that implement OnViewItemMustUpdate react to the broadcast, and other
            // adapters ignore it.
            if (getAdapter() instanceof OnViewItemMustUpdate) {
                ((OnViewItemMustUpdate) getAdapter()).updateItemData();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManagerUtils.registerUserSubscribeStateReceiver(subscribeReceiver, getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManagerUtils.unregisterUserSubscribeStateReceiver(subscribeReceiver, getContext());
    }
}
