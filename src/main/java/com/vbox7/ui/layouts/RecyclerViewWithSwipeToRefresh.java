/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout by inflating a layout resource into this
 * FrameLayout at construction. Every constructor runs init, which finds both child views and sets
 * the refresh spinner colors. Callers then use the two getters to attach adapters and refresh
 * listeners.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vbox7.R;

public class RecyclerViewWithSwipeToRefresh extends FrameLayout {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    public RecyclerViewWithSwipeToRefresh(Context context) {
        super(context);

        init();
    }

    public RecyclerViewWithSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RecyclerViewWithSwipeToRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout's views to this FrameLayout and returns
        // this view itself, so the lookups below search its new children.
        FrameLayout tempView = (FrameLayout) inflater.inflate(R.layout.custom_recycler_view, this, true);
        recyclerView = tempView.findViewById(R.id.rec_view);
        swipeRefreshLayout = tempView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.vbox_pink,R.color.Black);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
