/*
 * Shows full search results for a query. The structured-content base calls loadStructure and
 * loadContent, and both pass the current query, order and type to the Api's full-search endpoints
 * with the requested page. Playlists, videos and articles get their own view types, and after
 * binding, the views-and-date block is shown on each row that is not a playlist. Setters can
 * change the query, order and type, and the change applies from the next load.
 */
package main.java.com.vbox7.ui.adapters.search;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.StructuredContentRecyclerAdapter;

public class SearchRecyclerAdapter extends StructuredContentRecyclerAdapter {

    /**
     * All three are read afresh on every structure and content request. A change through the
     * setters therefore affects only the next request, and items already in the list are left as
     * they are.
     */
    private String searchQuery;
    private ItemsSearchOrder order;
    private ItemsSearchType type;

    public SearchRecyclerAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener,
                                 String searchQuery, ItemsSearchOrder searchOrder, ItemsSearchType searchType,
                                 RecyclerView recyclerView) {
        super(context, onItemClickedListener, recyclerView);
        this.order = searchOrder;
        this.type = searchType;
        this.searchQuery = searchQuery;
    }

    @Override
    protected void loadStructure(int page, Api.Vbox7Callback<ListStructure> callback) {
        Api.instance().fullSearchStructure(searchQuery, order, type, page, callback);
    }

    @Override
    protected void loadContent(int page, Api.Vbox7Callback<ItemsList> callback) {
        Api.instance().fullSearch(searchQuery,order,type,page,callback);
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching check wins, with playlists tested before videos and articles; other
        // objects keep the base class's view type.
        Object obj = getItems().get(position);
        if (obj instanceof PlaylistItem) {
            return 38; // main page playlist view type
        } else if (obj instanceof VideoItem) {
            return 36; // video view type
        } else if (obj instanceof ArticleItem) {
            return 37; // article item view type
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The base binds the row first. Then, if the row's layout has a views_date_holder and the
        // item is not a playlist, that block is made visible. It is never hidden here, so a hidden
        // block comes from the layout or from the base binding.
        RelativeLayout relativeLayout = holder.itemView.findViewById(R.id.views_date_holder);
        if(relativeLayout != null && !(getItems().get(position) instanceof PlaylistItem)) {
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setOrder(ItemsSearchOrder order) {
        this.order = order;
    }

    public void setType(ItemsSearchType type) {
        this.type = type;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public ItemsSearchOrder getOrder() {
        return order;
    }

    public ItemsSearchType getType() {
        return type;
    }
}
