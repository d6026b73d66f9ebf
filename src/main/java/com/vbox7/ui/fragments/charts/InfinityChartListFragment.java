/*
 * Chart list variant that chooses between two infinite-loading adapters. With a structured query
 * provider in the arguments it uses the structured-content adapter, otherwise the plain infinity
 * adapter. The parent onCreate reads the shared arguments and registers the Api updaters, and this
 * onCreate then reads the extra provider.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.interfaces.ApiStructureQueryProvider;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.InfinityBlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.InfinityBlockStructuredContentRecyclerAdapter;

public class InfinityChartListFragment extends FullChartListFragment {
    private ApiStructureQueryProvider structureQueryProvider;

    public static InfinityChartListFragment newInstance(ApiQueryProvider queryProvider,
                                                        ApiStructureQueryProvider structureQueryProvider,
                                                        String blockTitle, int iconId, int itemsViewType) {
        final InfinityChartListFragment frag = new InfinityChartListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ChartsFragment.QUERY_PROVIDER, queryProvider);
        // Stored under its own key, which only this class's onCreate reads.
        args.putParcelable(ChartsFragment.STRUCTURED_QUERY_PROVIDER, structureQueryProvider);
        args.putString(ChartsFragment.BLOCK_TITLE, blockTitle);
        args.putInt(ChartsFragment.BLOCK_ICON, iconId);
        args.putInt(ChartsFragment.BLOCK_ITEMS_VIEW_TYPE, itemsViewType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Stores a null structured provider, which selects the plain adapter in createAdapter.
     */
    public static InfinityChartListFragment newInstance(ApiQueryProvider queryProvider,
                                                        String blockTitle, int iconId, int itemsViewType) {
        return newInstance(queryProvider, null, blockTitle, iconId, itemsViewType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because it sets queryProvider, which createAdapter passes to
        // both adapters.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            structureQueryProvider = args.getParcelable(ChartsFragment.STRUCTURED_QUERY_PROVIDER);
        }
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // Null comes from the shorter overload or from a bundle without the key.
        if (structureQueryProvider == null) {
            return new InfinityBlockRecyclerViewAdapter(
                    getActivity(), this, recyclerView,
                    queryProvider, itemsViewType);
        }
        return new InfinityBlockStructuredContentRecyclerAdapter(
                getActivity(), this, recyclerView,
                queryProvider, structureQueryProvider,
                itemsViewType);
    }
}
