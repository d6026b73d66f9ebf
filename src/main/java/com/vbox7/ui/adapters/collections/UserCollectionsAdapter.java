/*
 * Lists a user's collections page by page. The paginated base class calls loadAll, which asks the
 * shared Api instance for the current page of the given user's collections in the stored order.
 * This adapter is passed as the callback, so each response flows back into the base class.
 */
package main.java.com.vbox7.ui.adapters.collections;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.enums.CollectionsOrder;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;

public class UserCollectionsAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper>{

    private String username;
    private CollectionsOrder order;

    public UserCollectionsAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, String username, CollectionsOrder collectionsOrder, RecyclerView recyclerView) {
        super(context, onItemClickedListener, false, recyclerView);
        this.username = username;
        this.order = collectionsOrder;
    }

    @Override
    protected void loadAll() {
        Api.instance().userCollections(username, currentPage, order, this);
    }
}
