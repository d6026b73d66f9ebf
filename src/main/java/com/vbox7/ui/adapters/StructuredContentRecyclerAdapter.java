/*
 * Builds each page from two parallel requests, a layout structure and a content list, and merges
 * them into one MixedItemsList once both arrive. Subclasses supply the two loaders. Each callback
 * stores its result and tries the merge. The merged list is passed to success, and a failure from
 * either request goes to failure.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemHolder;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.ListStructureItem;
import main.java.com.vbox7.api.models.MixedItemsList;

public abstract class StructuredContentRecyclerAdapter extends PaginatedRecyclerAdapter<MixedItemsList, Item> {

    private ItemsList itemsList;
    private ListStructure structureList;

    public StructuredContentRecyclerAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView recyclerView) {
        super(context, onItemClickedListener, true, recyclerView);
    }

    protected void callFailure(Api.Vbox7Error error) {
        failure(error);
    }

    @Override
    protected void loadAll() {
        // Both results are cleared first, so a merge can only use responses requested for this
        // page.
        itemsList = null;
        structureList = null;
        loadStructure(currentPage, listStructureVbox7Callback);
        loadContent(currentPage, itemsListVbox7Callback);
    }

    protected abstract void loadStructure(int currentPage, Api.Vbox7Callback<ListStructure> callback);

    protected abstract void loadContent(int currentPage, Api.Vbox7Callback<ItemsList> callback);

    // Merges structure and content once both have arrived; item holders take the next content item
    private void tryBindContent() {
        if (structureList != null && itemsList != null) {
            MixedItemsList mixedItemsList = new MixedItemsList();
            mixedItemsList.setTitle(itemsList.getTitle());
            List<Item> mixedItems = mixedItemsList.getItems();
            List<ListStructureItem> structureItemList = structureList.getItems();
            List contentItems = itemsList.getItems();
            // Structure order decides row order. For example, structure [A, holder, holder, B]
            // with content [x] yields [A's data, x, B's data].
            for (int i = 0; i < structureItemList.size(); i++) {
                if (structureItemList.get(i) instanceof ItemHolder) {
                    if (!contentItems.isEmpty()) {
                        // Content items are removed from the fetched list as they are used. When
                        // content runs out, a holder produces no row, and content beyond the last
                        // holder is dropped.
                        mixedItems.add((Item) contentItems.remove(0));
                    }
                } else {
                    mixedItems.add(structureItemList.get(i).getData());
                }
            }
            // This feeds the merged list into the adapter's normal success path, as if it were a
            // single response.
            success(mixedItemsList);
        }
    }

    private Api.Vbox7Callback<ItemsList> itemsListVbox7Callback = new Api.Vbox7Callback<ItemsList>() {
        @Override
        public void success(ItemsList object) {
            itemsList = object;
            tryBindContent();
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            callFailure(error);
        }
    };

    private Api.Vbox7Callback<ListStructure> listStructureVbox7Callback = new Api.Vbox7Callback<ListStructure>() {
        @Override
        public void success(ListStructure object) {
            structureList = object;
            tryBindContent();

        }

        @Override
        public void failure(Api.Vbox7Error error) {
            callFailure(error);
        }
    };

}
