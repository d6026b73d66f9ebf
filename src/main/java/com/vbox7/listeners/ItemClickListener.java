/*
 * Base for adapter item-click handlers: it holds a context and an adapter, filled by subclass
 * constructors or these setters, which a subclass uses to turn a clicked position into an item and
 * act on it.
 */
package main.java.com.vbox7.listeners;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;

public abstract class ItemClickListener implements
        AbstractRecyclerAdapter.OnItemClickedListener {
    protected Context activity;
    /**
     * The adapter's item type is Object, so subclasses must check each item's type themselves
     * before using it.
     */
    protected GenericRecyclerViewAdapter<? extends RecyclerView.ViewHolder, Object> adapter;

    public Context getActivity() {
        return activity;
    }

    public void setActivity(Context activity) {
        this.activity = activity;
    }

    public GenericRecyclerViewAdapter<? extends RecyclerView.ViewHolder, Object> getAdapter() {
        return adapter;
    }

    public void setAdapter(GenericRecyclerViewAdapter<? extends RecyclerView.ViewHolder, Object> adapter) {
        this.adapter = adapter;
    }


}
