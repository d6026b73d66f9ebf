/*
 * Adds a title row with an icon above the first page of an infinite block. Later pages pass
 * through unchanged to the parent adapter.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.interfaces.ApiQueryProvider;

public class InfinityBlockWithTitleRecyclerViewAdapter extends InfinityBlockRecyclerViewAdapter {

    private String blockTitle;
    private int iconId;

    public InfinityBlockWithTitleRecyclerViewAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener, RecyclerView recyclerView, ApiQueryProvider queryProvider, String blockTitle, int iconId, int itemsViewType) {
        super(context, itemClickedListener, recyclerView, queryProvider, itemsViewType);
        this.blockTitle = blockTitle;
        this.iconId = iconId;
    }

    @Override
    protected void onRequestSuccessful(ItemsList list) {
        // The title is added before the parent inserts the items, so on page 1 it sits above them
        // and is never repeated on later pages.
        if (currentPage == 1)
            addItem(new TitleHolder(blockTitle, null, iconId));
        super.onRequestSuccessful(list);
    }
}
