/*
 * Overrides BlockListViewHolder's getWhatClassToOpen so that it returns the canonical class name
 * of InfinityChartsFragment, with construction passed straight to the parent.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;

import main.java.com.vbox7.ui.fragments.charts.InfinityChartsFragment;

public class InfinityBlockListViewHolder extends BlockListViewHolder {
    public InfinityBlockListViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected String getWhatClassToOpen() {
        return InfinityChartsFragment.class.getCanonicalName();
    }
}
