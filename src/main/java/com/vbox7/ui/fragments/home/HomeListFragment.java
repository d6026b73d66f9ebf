/*
 * Shows the editor-selection video list that HomeTabbedFragment places as its first tab. It uses a
 * vertical linear layout manager with a custom scroll speed in portrait mode.
 */
package main.java.com.vbox7.ui.fragments.home;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.EditorSelectionAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;
import main.java.com.vbox7.ui.layouts.CustomScrollSpeedLinearLayoutManager;

public class HomeListFragment extends VideoRecyclerFragment {

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // The adapter is built from the hosting activity, this fragment and the inherited
        // recyclerView.
        return new EditorSelectionAdapter(getActivity(), this, recyclerView);
    }

    @Override
    protected RecyclerView.LayoutManager getPortraitLayoutManager() {
        // In portrait mode this is the layout manager that HomeFragment's logo tap reads when it
        // scrolls the list back to the top.
        return new CustomScrollSpeedLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
