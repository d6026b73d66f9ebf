/*
 * Shows a channel list through a ChannelsAdapter and reloads it whenever the user logs in or out.
 * It reloads once right away and once more on the next resume.
 */
package main.java.com.vbox7.ui.fragments.home;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.ChannelsAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class ChannelsRecyclerFragment extends VideoRecyclerFragment {

    /**
     * Set by every login or logout and cleared by onResume. It stays set after the immediate
     * refresh, so a login change made while this screen is hidden is applied again when the screen
     * returns.
     */
    private boolean isUserStateChanged = false;

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new ChannelsAdapter(getContext(), this, 3, recyclerView);
    }

    @Override
    public void onUserLogin(String username) {
        isUserStateChanged = true;
        onUserStatusChanged();
    }

    @Override
    public void onUserLogout() {
        isUserStateChanged = true;
        onUserStatusChanged();
    }

    private void onUserStatusChanged() {
        updateAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before refreshing means one state change causes only one extra reload
        // on resume.
        if(isUserStateChanged) {
            isUserStateChanged = false;
            onUserStatusChanged();
        }
    }
}
