/*
 * Shows the list of conversation threads inside its parent MessagesFragment and refreshes it
 * whenever a local "generalBroadcast" intent arrives while the fragment is resumed. The adapter is
 * emptied on each resume before the base class resumes. Taps on a ChatMessageThread row are passed
 * to the parent, which opens that thread.
 */
package main.java.com.vbox7.ui.fragments.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.ChatMessageThread;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.messages.MessagesThreadRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.RecyclerFragment;

public class MessageThreadRecyclerFragment extends RecyclerFragment<RecyclerView.ViewHolder, Object> implements AbstractRecyclerAdapter.OnItemClickedListener {

    /**
     * Registered only between onResume and onPause, so broadcasts that arrive while the screen is
     * paused show no toast and cause no refresh.
     */
    private BroadcastReceiver onMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(getActivity().getApplicationContext(), context.getResources().getString(R.string.new_message_received), Toast.LENGTH_SHORT).show();
            updateAdapter();
        }
    };
    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action string must equal the one the sender broadcasts; MessagesRecyclerFragment
        // listens on the same action in notifications mode.
        intentFilter = new IntentFilter("generalBroadcast");
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new MessagesThreadRecyclerAdapter(getContext(), this, recyclerView);
    }

    @Override
    public void onResume() {
        // Emptied before super.onResume runs, so the base class resumes with an empty list instead
        // of the rows shown before the pause.
        getAdapter().clear();
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onMessage, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onMessage);
    }

    @Override
    public void onItemClicked(int pos) {
        Object item = getAdapter().getItem(pos);
        // Positions holding anything other than a ChatMessageThread are ignored; the cast requires
        // this fragment to be a child of MessagesFragment.
        if (item instanceof ChatMessageThread) {
            ((MessagesFragment) getParentFragment()).onMessageThreadClicked((ChatMessageThread) item);
        }
    }
}
