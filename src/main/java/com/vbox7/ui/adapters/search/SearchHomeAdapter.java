/*
 * Fills the search home screen. The structured-content base loads a list structure and its content
 * through loadStructure and loadContent, which call the Api's search-home endpoints for the
 * requested page. On the first page a popular-items title is put in front of the results, and
 * playlists, videos and articles each get their own view type.
 */
package main.java.com.vbox7.ui.adapters.search;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.MixedItemsList;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.StructuredContentRecyclerAdapter;

public class SearchHomeAdapter extends StructuredContentRecyclerAdapter {
    public SearchHomeAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView recyclerView) {
        super(context, onItemClickedListener, recyclerView);
    }

    @Override
    protected void loadStructure(int page, Api.Vbox7Callback<ListStructure> callback) {
        Api.instance().itemsSearchHomeStructure(page, callback);
    }

    @Override
    protected void loadContent(int page, Api.Vbox7Callback<ItemsList> callback) {
        Api.instance().itemsSearchHome(page, callback);
    }

    @Override
    protected void onRequestSuccessful(MixedItemsList response) {

        // The title is added only when currentPage is 1, and before the base handles the response.
        // This puts it ahead of the first page's items, and later pages do not repeat it.
        if (currentPage == 1) {
            addItem(new TitleHolder(response.getTitle(),null,R.drawable.vbox_popular_pink));
        }
        super.onRequestSuccessful(response);
    }

    @Override
    public int getItemViewType(int position) {

        // Playlists are checked before videos and articles, so the first matching type decides the
        // view; any other object falls back to the base class's view type.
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
}
