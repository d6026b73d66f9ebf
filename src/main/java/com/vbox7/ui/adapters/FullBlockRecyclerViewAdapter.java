/*
 * Recycler adapter that fetches one whole block in a single request through Api.getBlock, using
 * the action and params from the ApiQueryProvider. On success it orders the items, mixes in static
 * banners and appends them all at once. getItemViewType lets the constructor's itemsViewType
 * override the view type of ShortItem entries.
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
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.interfaces.ApiQueryProvider;

public class FullBlockRecyclerViewAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {

    private String blockTitle;
    private ApiQueryProvider queryProvider;
    private int itemsViewType;
    private int iconId;

    public FullBlockRecyclerViewAdapter(Context context, OnItemClickedListener listener, RecyclerView recyclerView, ApiQueryProvider queryProvider, String blockTitle, int iconId, int itemsViewType) {
        super(context, listener, recyclerView);
        this.queryProvider = queryProvider;
        this.blockTitle = blockTitle;
        this.iconId = iconId;
        this.itemsViewType = itemsViewType;
    }

    @Override
    protected void loadAll() {
        // No page argument is passed, so the block is requested once as a whole.
        Api.instance().getBlock(this, queryProvider.getAction(), queryProvider.getParams());
    }

    @Override
    protected void onRequestSuccessful(ItemsList object) {
        // The double cast through a raw List lets the returned list be treated as List<Item>. It
        // is unchecked.
        List<Item> items = getOrderedList((List<Item>) (List) object.getItems(), true, false);
        // Banners are merged into the same list before addItems, so one range insert covers items
        // and banners.
        addStaticBanners(items);
        addItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        // An itemsViewType of 0 means no override, and every item falls through to the superclass.
        if (itemsViewType != 0) {
            // Checked before the ShortItem rule. With itemsViewType 25, a VideoShort gets 45 while
            // other ShortItem entries get 25. Items of other types always use the superclass type.
            if (itemsViewType == 25 && item instanceof VideoShort) {
                return 45;
            }

            if (item instanceof ShortItem) {
                return itemsViewType;
            }
        }
        return super.getItemViewType(position);
    }
}
