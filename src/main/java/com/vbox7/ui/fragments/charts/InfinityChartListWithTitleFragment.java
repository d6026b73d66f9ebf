/*
 * Chart list variant that shows the block title and icon through an infinity adapter with a title.
 * It packs the same four argument keys the parent reads in onCreate, so the parent's watch-later
 * and followed handling applies unchanged.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.InfinityBlockWithTitleRecyclerViewAdapter;

public class InfinityChartListWithTitleFragment extends FullChartListFragment {
    public static InfinityChartListWithTitleFragment newInstance(ApiQueryProvider queryProvider,
                                                                 String blockTitle, int iconId, int itemsViewType) {
        final InfinityChartListWithTitleFragment frag = new InfinityChartListWithTitleFragment();
        Bundle args = new Bundle();
        args.putParcelable(ChartsFragment.QUERY_PROVIDER, queryProvider);
        args.putString(ChartsFragment.BLOCK_TITLE, blockTitle);
        args.putInt(ChartsFragment.BLOCK_ICON, iconId);
        args.putInt(ChartsFragment.BLOCK_ITEMS_VIEW_TYPE, itemsViewType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // Unlike the plain infinity list, this adapter also receives blockTitle and iconId, as the
        // full-list adapter does.
        return new InfinityBlockWithTitleRecyclerViewAdapter(
                getActivity(), this, recyclerView,
                queryProvider, blockTitle, iconId,
                itemsViewType);
    }
}
