/*
 * Charts screen whose content is an InfinityChartListFragment built from the same block arguments,
 * instead of the full list.
 */
package main.java.com.vbox7.ui.fragments.charts;

import androidx.fragment.app.Fragment;

public class InfinityChartsFragment extends ChartsFragment {

    @Override
    protected Fragment getFragment() {
        return InfinityChartListFragment.newInstance(queryProvider, blockTitle, iconId, itemsViewType);
    }
}
