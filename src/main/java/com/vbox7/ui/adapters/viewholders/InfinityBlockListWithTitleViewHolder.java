/*
 * Overrides BlockListViewHolder's getWhatClassToOpen so that it returns the canonical class name
 * of InfinityChartsWithTitleFragment, and hands construction to the parent unchanged.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;

import main.java.com.vbox7.ui.fragments.charts.InfinityChartsWithTitleFragment;

public class InfinityBlockListWithTitleViewHolder extends BlockListViewHolder {
    public InfinityBlockListWithTitleViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected String getWhatClassToOpen() {
        return InfinityChartsWithTitleFragment.class.getCanonicalName();
    }
}
