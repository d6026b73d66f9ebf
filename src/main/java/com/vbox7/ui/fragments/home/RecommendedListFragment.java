/*
 * Shows recommended videos in a vertical list through a RecommendedListAdapter. In portrait mode
 * it uses a linear layout manager with a custom scroll speed.
 */
package main.java.com.vbox7.ui.fragments.home;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.RecommendedListAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;
import main.java.com.vbox7.ui.layouts.CustomScrollSpeedLinearLayoutManager;

public class RecommendedListFragment extends VideoRecyclerFragment {

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // The adapter gets the hosting activity, this fragment and the inherited recyclerView.
        return new RecommendedListAdapter(getActivity(), this, recyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager getPortraitLayoutManager() {
        return new CustomScrollSpeedLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }
}
