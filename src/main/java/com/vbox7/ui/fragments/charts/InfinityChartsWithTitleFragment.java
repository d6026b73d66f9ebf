/*
 * Charts screen whose content is an InfinityChartListWithTitleFragment built from the block
 * arguments the parent reads.
 */
package main.java.com.vbox7.ui.fragments.charts;

import androidx.fragment.app.Fragment;

public class InfinityChartsWithTitleFragment extends ChartsFragment {

    @Override
    protected Fragment getFragment() {
        return InfinityChartListWithTitleFragment.newInstance(queryProvider, blockTitle, iconId, itemsViewType);
    }
}
