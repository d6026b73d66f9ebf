/*
 * Lists poster events in a grid of two columns in portrait and three in landscape, where items of
 * view type 1 take a whole row. On each resume the parent fragment, when it is a
 * FragmentDataChangeCommunicator, is handed to the adapter, and it is cleared on pause.
 * createAdapter passes the field as well, and it stays null until the first onResume.
 */
package main.java.com.vbox7.ui.fragments.channels;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.interfaces.FragmentDataChangeCommunicator;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.PosterEventsAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class PosterEventsListFragment extends VideoRecyclerFragment {

    private FragmentDataChangeCommunicator fragmentDataChangeCommunicator;

    /**
     * The bundle is empty, but setting it keeps getArguments non-null.
     */
    public static PosterEventsListFragment getInstance() {
        Bundle bundle = new Bundle();
        PosterEventsListFragment posterEventsListFragment = new PosterEventsListFragment();
        posterEventsListFragment.setArguments(bundle);
        return posterEventsListFragment;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        PosterEventsAdapter adapter = new PosterEventsAdapter(
                getContext(), this,
                recyclerView
        );
        adapter.setFragmentDataChangeCommunicator(fragmentDataChangeCommunicator);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getPortraitLayoutManager() {
        return setLayoutManagerSpan(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    protected RecyclerView.LayoutManager getLandscapeLayoutManager() {
        return setLayoutManagerSpan(new GridLayoutManager(getActivity(), 3));
    }

    private GridLayoutManager setLayoutManagerSpan(final GridLayoutManager layoutManager) {
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Until an AbstractRecyclerAdapter is set, every item takes one cell.
                if (!(adapter instanceof AbstractRecyclerAdapter))
                    return 1;
                int itemViewType = ((AbstractRecyclerAdapter) adapter).getItemViewType(position);
                // View type 1 spans the full row
                if (itemViewType != 1)
                    return 1;
                // For example, in the three-column landscape grid a type 1 item returns 3 and
                // fills the row, while other items return 1.
                return layoutManager.getSpanCount();
            }
        };
        // With caching on, the grid reuses span indices it has already computed instead of
        // recounting from position 0.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        return layoutManager;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the parent is not a communicator, the field and the adapter keep whatever was set
        // earlier.
        if (getParentFragment() instanceof FragmentDataChangeCommunicator) {
            fragmentDataChangeCommunicator = (FragmentDataChangeCommunicator) getParentFragment();
            if (getAdapter() != null) {
                ((PosterEventsAdapter) getAdapter()).setFragmentDataChangeCommunicator(fragmentDataChangeCommunicator);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the communicator on pause stops the adapter from reaching the parent while this
        // fragment is not resumed.
        if (getAdapter() != null) {
            ((PosterEventsAdapter) getAdapter()).setFragmentDataChangeCommunicator(null);
        }
    }

}
