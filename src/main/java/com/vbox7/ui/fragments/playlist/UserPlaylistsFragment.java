/*
 * Lists the logged-in user's playlists and hands the tapped one to its parent fragment, which
 * implements OnPlaylistChosen. The adapter gets a User that holds only the username taken from
 * Api, and a click is resolved by position into a PlaylistItem whose id and title are passed up.
 */
package main.java.com.vbox7.ui.fragments.playlist;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.UserCollectionAdapterRecycle;
import main.java.com.vbox7.ui.fragments.RecyclerFragment;

public class UserPlaylistsFragment extends RecyclerFragment<RecyclerView.ViewHolder, Object> implements AbstractRecyclerAdapter.OnItemClickedListener{

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // Only the username is set, so the adapter loads that user's collections by name alone.
        User user = new User();
        user.setUsername(Api.instance().getUsername());
        return new UserCollectionAdapterRecycle(getActivity(), user, this, recyclerView, "", 0);
    }

    public interface OnPlaylistChosen {
        void onPlaylistChosen(long playlistId, String playlistName);
    }

    @Override
    public void onItemClicked(int position) {
        // The item at the clicked position is cast to PlaylistItem, and the parent is cast without
        // a check.
        PlaylistItem playlist = (PlaylistItem)getAdapter().getItem(position);
        ((OnPlaylistChosen) getParentFragment()).onPlaylistChosen(playlist.getPlaylistId(), playlist.getTitle());
    }
}
