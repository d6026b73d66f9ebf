/*
 * List of videos whose item clicks are handed to a VideoItemClickListener built from the current
 * activity and adapter.
 */
package main.java.com.vbox7.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.listeners.VideoItemClickListener;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;

public abstract class VideoRecyclerFragment extends RecyclerFragment<RecyclerView.ViewHolder, Object>
        implements AbstractRecyclerAdapter.OnItemClickedListener {

    private AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener;
    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on each onStart with the current activity and adapter, and onItemClicked relies
        // on this having run.
        onItemClickedListener = new VideoItemClickListener(getActivity(), getAdapter());
    }
    @Override
    public void onItemClicked(int position) {
        onItemClickedListener.onItemClicked(position);
    }
}
