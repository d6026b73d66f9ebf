/*
 * Base holder for a row that contains its own horizontal RecyclerView. The constructor finds the
 * inner list and a progress bar, installs the subclass's layout manager and disables nested
 * scrolling. It also creates a video click listener that later binds route item clicks through.
 * updateView links the adapter and that listener both ways before attaching the adapter.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.listeners.ItemClickListener;
import main.java.com.vbox7.listeners.VideoItemClickListener;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;

/**
 * Common RecyclerViewHolder for nested recycler views.
 */
public abstract class NestedRecyclerViewHolder extends RecyclerView.ViewHolder implements AbstractRecyclerAdapter.OnItemClickedListener {

    protected ItemClickListener onItemClickedListener;

    protected Context context;
    protected RecyclerView recyclerView;

    protected ProgressBar progressBar;

    public NestedRecyclerViewHolder(View view, Context context) {
        super(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.slider_progress_bar);

        this.context = context;
        this.onItemClickedListener = new VideoItemClickListener(this.context);
        // getLayoutManager runs inside this constructor, before any subclass field initialisers.
        // Implementations must therefore not read subclass instance fields.
        this.recyclerView.setLayoutManager(getLayoutManager());
        this.recyclerView.setNestedScrollingEnabled(false);

    }

    /**
     * Forwards an inner-list click position to the video click listener, which resolves it against
     * the adapter given in updateView.
     */
    @Override
    public void onItemClicked(int position) {
        if (onItemClickedListener != null) {
            onItemClickedListener.onItemClicked(position);
        }
    }

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    /**
     * The adapter must also be an AbstractRecyclerAdapter, or the cast below throws. A null
     * adapter leaves the previous adapter in place.
     */
    public void updateView(GenericRecyclerViewAdapter<? extends RecyclerView.ViewHolder, Object> adapter) {
        if (adapter != null) {
            onItemClickedListener.setAdapter(adapter);

            ((AbstractRecyclerAdapter) adapter).setItemClickedListener(onItemClickedListener);
            this.recyclerView.setAdapter(adapter);
        }
    }
}
