/*
 * Video list that shows its items through a Top40AllRecyclerAdapter bound to this fragment and its
 * recycler view. Everything else comes from VideoRecyclerFragment.
 */
package main.java.com.vbox7.ui.fragments.charts;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.Top40AllRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class Top40AllRecyclerFragment extends VideoRecyclerFragment {

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new Top40AllRecyclerAdapter(
                getContext(),
                this,
                recyclerView
        );
    }
}
