/*
 * Pages through the watch later list. loadAll requests currentPage from Api.watchLater with this
 * adapter as the callback, and onRequestSuccessful sets the watch-later flag on every VideoShort
 * in the result before the base class handles it.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;

public class WatchLaterListAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    public WatchLaterListAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv) {
        super(context, onItemClickedListener, true, rv);
    }

    @Override
    protected void loadAll() {
        Api.instance().watchLater(currentPage, this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList obj) {
        for (int i = 0; i < obj.getItems().size(); i++) {
            Item item = (Item) obj.getItems().get(i);
            // Entries come from the watch later list itself, so each VideoShort is flagged
            // directly; other item types are left as they are.
            if (item instanceof VideoShort) {
                ((VideoShort) item).setWatchLater(true);
            }
        }
        super.onRequestSuccessful(obj);
    }
}
