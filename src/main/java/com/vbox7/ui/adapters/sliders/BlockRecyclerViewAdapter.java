/*
 * Loads one block of items with Api.getBlock, using the action and params from the
 * ApiQueryProvider, and lays the result out in a fixed order: a title row, then at most itemsCount
 * items, then a see-all button row. The progress bar becomes visible when the adapter is built and
 * is hidden once a successful response arrives. Registered nested load listeners receive the full
 * response list before any rows are added. Subclasses reshape the block by overriding setTitle,
 * setItems, setShowAllButton, onCreateViewHolder and getItemViewType.
 */
package main.java.com.vbox7.ui.adapters.sliders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.interfaces.NestedRecyclerViewLoadListener;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.UserViewHolder;

public class BlockRecyclerViewAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {
    private ProgressBar progressBar;
    private String title;
    private Bundle whatToOpenBundle;
    private ApiQueryProvider queryProvider;
    private int itemsCount;
    private int iconId;
    private int itemsViewType;
    /**
     * Any number of listeners can be registered, and each one is called on every successful
     * response.
     */
    private List<NestedRecyclerViewLoadListener<ItemWrapper>> nestedRecyclerViewLoadListener = new ArrayList<>();

    public BlockRecyclerViewAdapter(Context context, OnItemClickedListener onItemClickedListener,
                                    RecyclerView recyclerView, ProgressBar progressBar, Bundle whatToOpenBundle,
                                    ApiQueryProvider queryProvider, int itemsCount, String title, int iconId, int itemsViewType) {
        super(context, onItemClickedListener, recyclerView);
        this.progressBar = progressBar;
        // The bar is made visible here, and onRequestSuccessful is the only place in this class
        // that hides it.
        this.progressBar.setVisibility(View.VISIBLE);
        this.whatToOpenBundle = whatToOpenBundle;
        this.queryProvider = queryProvider;
        this.itemsCount = itemsCount;
        this.title = title;
        this.iconId = iconId;
        this.itemsViewType = itemsViewType;
    }

    @Override
    protected void loadAll() {
        // This adapter is passed in as the callback target, and the provider decides which block
        // is fetched.
        Api.instance().getBlock(this, queryProvider.getAction(), queryProvider.getParams());
    }

    public Bundle getWhatToOpenBundle() {
        return whatToOpenBundle;
    }

    @Override
    protected void onRequestSuccessful(ItemsList response) {
        // For these two user actions, every ShortItem gets an empty uploader display name, and
        // other Item types are left as they are. The cast assumes every element of the response is
        // an Item.
        if (queryProvider.getAction().equals("r_user_items")
                || queryProvider.getAction().equals("r_user_playlists")) {
            for (int i = 0; i < response.getItems().size(); i++) {
                Item item = (Item) response.getItems().get(i);
                if (item instanceof ShortItem) {
                    ((ShortItem) item).setUploaderDisplayName("");
                }
            }
        }

        progressBar.setVisibility(View.GONE);
        if (!nestedRecyclerViewLoadListener.isEmpty()) {
            for (NestedRecyclerViewLoadListener<ItemWrapper> listener : nestedRecyclerViewLoadListener) {
                // Listeners get the unclipped list, so they can see more entries than the
                // itemsCount rows shown here.
                listener.onLoad(response.getItems());
            }
        }
        // The three calls run in this order so the title row comes first and the see-all button
        // comes last.
        setTitle(response);
        setItems(response);
        setShowAllButton(response);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // The cast to UserViewHolder relies on the base adapter returning that holder for view
        // type 35. For the subscriber and subscription actions, the item count and the subscribe
        // block are hidden.
        if (viewType == 35 && (queryProvider.getAction().equals("r_user_subscribed")
                || queryProvider.getAction().equals("r_user_subscriptions"))) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            userViewHolder.hideItemsCount();
            userViewHolder.hideSubscrubeBlock();
        }
        return holder;
    }

    protected void setTitle(ItemsList response) {
        TitleHolder titleHolder = new TitleHolder(title, whatToOpenBundle, iconId);
        addItem(titleHolder);
    }

    protected void setItems(ItemsList response) {
        // Clips to the first itemsCount entries before ordering. For example, with 25 items and
        // itemsCount 8, rows 0..7 are kept; with 3 items, all 3 are kept. A negative itemsCount
        // would make subList throw.
        addItems(getOrderedList((List<Item>) (List) response.getItems()
                .subList(0, Math.min(response.getItems().size(), itemsCount)), true, false));
    }

    protected ShowMoreButtonExtraData<Item> setShowAllButton(ItemsList response) {
        SeeMoreButtonViewHolder.SeeMoreState state;
        // The 106 layout gets the pink-arrow variant of the button, and every other view type gets
        // the plain see-all state.
        if (itemsViewType == 106) {
            state = SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL_ARROW_PINK;
        } else {
            state = SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL;
        }
        // The button is added to the list and also returned, so subclasses can adjust the same
        // object after the call.
        ShowMoreButtonExtraData<Item> showMore = new ShowMoreButtonExtraData<>(state, null, whatToOpenBundle);
        addItem(showMore);
        return showMore;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItems().get(position);
        // With itemsViewType 25, a VideoShort maps to 45 and any other Item maps to 25. When
        // itemsViewType is 0, or the row is not an Item, the base adapter decides.
        if (itemsViewType != 0) {
            if (itemsViewType == 25 && object instanceof VideoShort) {
                return 45;
            }
            if (object instanceof Item) {
                return itemsViewType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Listeners are only ever added, so registering the same one twice makes it fire twice per
     * response.
     */
    public void setNestedRecyclerViewLoadListener(NestedRecyclerViewLoadListener<ItemWrapper> listener) {
        nestedRecyclerViewLoadListener.add(listener);
    }

}
