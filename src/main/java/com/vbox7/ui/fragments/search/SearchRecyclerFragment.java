/*
 * Shows the results list for a single query. getInstance stores the query in the arguments, and
 * onCreate reads it back and sets the starting order EMPTY and type ALL; createAdapter then passes
 * all three to a SearchRecyclerAdapter. After an order or type change, the adapter holds the
 * current values, which the getters read. The parent's touch listener is attached only while the
 * fragment is resumed.
 */
package main.java.com.vbox7.ui.fragments.search;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;


import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.search.SearchRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class SearchRecyclerFragment extends VideoRecyclerFragment {
    /**
     * Arguments key written by getInstance and read back in onCreate.
     */
    public static final String SEARCH_VALUE = "search_value";
    private String searchValue;
    private ItemsSearchOrder order;
    private ItemsSearchType searchType;
    private FrameLayout draggableFragmentHolder;
    private RecyclerView.OnItemTouchListener touchListener;

    public static SearchRecyclerFragment getInstance(String query) {
        SearchRecyclerFragment instance = new SearchRecyclerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_VALUE, query);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            searchValue = arguments.getString(SEARCH_VALUE);
        }
        // These are starting values only: later changes go to the adapter and leave these fields
        // as they are.
        order = ItemsSearchOrder.EMPTY;
        searchType = ItemsSearchType.ALL;
    }


    /**
     * Does nothing before the adapter exists. Clearing first drops the results of the old order,
     * then loadMore fetches results for the new one; typeChanged follows the same steps.
     */
    public void orderChanged(ItemsSearchOrder order) {
        if (adapter != null) {
            adapter.clear();
            ((SearchRecyclerAdapter) adapter).setOrder(order);
            adapter.loadMore();
        }
    }

    public void typeChanged(ItemsSearchType type) {
        if (adapter != null) {
            adapter.clear();
            ((SearchRecyclerAdapter) adapter).setType(type);
            adapter.loadMore();
        }
    }

    /**
     * Falls back to the same defaults onCreate uses when no adapter has been created yet;
     * getSearchType does likewise.
     */
    public ItemsSearchOrder getOrder() {
        if (adapter != null) {
            return ((SearchRecyclerAdapter) adapter).getOrder();
        }
        return ItemsSearchOrder.EMPTY;
    }

    public ItemsSearchType getSearchType() {
        if (adapter != null) {
            return ((SearchRecyclerAdapter) adapter).getType();
        }
        return ItemsSearchType.ALL;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new SearchRecyclerAdapter(getContext(), this, searchValue, order, searchType, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnItemTouchListener(touchListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    public void setOnTouchListener(RecyclerView.OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Login needs no reaction on this screen.
     */
    @Override
    public void onPostUserLogin(String s) {
    }
}
