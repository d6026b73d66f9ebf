/*
 * Pages through recommended items. Each load asks the API for the page held in currentPage and
 * passes this adapter as the callback, so responses return to the paginated base for handling.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;

public class RecommendedListAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    public RecommendedListAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv) {
        super(context, onItemClickedListener, true, rv);
    }

    @Override
    protected void loadAll() {
        Api.instance().recommendedItems(currentPage, this);
    }
}
