/*
 * Paginated recycler adapter that fetches a block page by page through Api.getBlock, using the
 * ApiQueryProvider's action and params and the current page. For the watch-later action it flags
 * each returned ShortItem before normal handling. Static banners are added only on the first page.
 * After each page it updates totalCount, so the total stays open-ended until a page comes back
 * empty.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.interfaces.ApiQueryProvider;

public class InfinityBlockRecyclerViewAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    private ApiQueryProvider queryProvider;
    private int itemsViewType;

    public InfinityBlockRecyclerViewAdapter(Context context, OnItemClickedListener listener, RecyclerView recyclerView, ApiQueryProvider queryProvider, int itemsViewType) {
        super(context, listener, true, recyclerView);
        this.queryProvider = queryProvider;
        this.itemsViewType = itemsViewType;
    }

    @Override
    protected void loadAll() {
        // currentPage is kept by the paginated superclass and selects the page to fetch.
        Api.instance().getBlock(this, queryProvider.getAction(), queryProvider.getParams(), currentPage);
    }

    @Override
    public void success(ItemsList itemsList) {
        // For the "r_user_watch_later" action, each ShortItem is marked as watch-later before
        // super.success handles the page. Items of other types are left alone.
        if (queryProvider.getAction().equals("r_user_watch_later")) {
            for (int i = 0; i < itemsList.getItems().size(); i++) {
                Item item = (Item) itemsList.getItems().get(i);
                if (item instanceof ShortItem) {
                    ((ShortItem) item).setWatchLater(true);
                }
            }
        }

        super.success(itemsList);
    }

    @Override
    protected void onRequestSuccessful(ItemsList object) {
        List<Item> items = getOrderedList((List<Item>) (List) object.getItems(), true, false);
        // Banners are added only for the first page, so later pages do not repeat them.
        if (currentPage == 1) {
            addStaticBanners(items);
        }

        super.onRequestSuccessful(object);
        // An empty page pins totalCount to the current item count. Any non-empty page sets
        // Integer.MAX_VALUE, so the total stays unbounded until a page returns nothing.
        if (object.getItems().isEmpty()) {
            totalCount = getItemCount();
        } else {
            totalCount = Integer.MAX_VALUE;
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        // An itemsViewType of 0 leaves ShortItem entries with the superclass type. A non-zero
        // value is used as-is for every ShortItem, and all other items use the superclass type.
        if (item instanceof ShortItem && itemsViewType == 0) {
            return super.getItemViewType(position);
        }

        if (item instanceof ShortItem && itemsViewType != 0) {
            return itemsViewType;
        }
        return super.getItemViewType(position);
    }
}
