/*
 * Loads structured block content page by page from two query providers, one for the layout and one
 * for the items. Both requests pass the adapter's inherited currentPage, so the two stay on the
 * same page. Short items can also be given a caller-chosen view type.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.interfaces.ApiStructureQueryProvider;

public class InfinityBlockStructuredContentRecyclerAdapter extends StructuredContentRecyclerAdapter {
    private ApiQueryProvider queryProvider;
    private ApiStructureQueryProvider structureQueryProvider;
    private int itemsViewType;

    /**
     * A zero itemsViewType leaves every row on the parent's view-type mapping.
     */
    public InfinityBlockStructuredContentRecyclerAdapter(Context context, OnItemClickedListener itemClickedListener, RecyclerView recyclerView, ApiQueryProvider queryProvider, ApiStructureQueryProvider structureQueryProvider,  int itemsViewType) {
        super(context, itemClickedListener, recyclerView);
        this.queryProvider = queryProvider;
        this.structureQueryProvider = structureQueryProvider;
        this.itemsViewType = itemsViewType;

    }

    @Override
    public int getItemViewType(int position) {
        // 0 means no custom view type was given for the items
        if (getItems().get(position) instanceof ShortItem) {
            // Only ShortItem rows are overridden, so headers and other structural rows keep their
            // parent view types.
            if (itemsViewType != 0)
                return itemsViewType;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void loadStructure(int position, Api.Vbox7Callback<ListStructure> structureCallback) {
        // The position argument is not used; the page comes only from currentPage.
        Api.instance().getStructureBlock(structureCallback, structureQueryProvider.getStructureAction(), structureQueryProvider.getStructureParams(), currentPage);
    }

    @Override
    protected void loadContent(int position, Api.Vbox7Callback<ItemsList> contentCallback) {
        Api.instance().getBlock(contentCallback, queryProvider.getAction(), queryProvider.getParams(), currentPage);
    }
}
