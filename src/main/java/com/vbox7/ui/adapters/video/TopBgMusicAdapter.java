/*
 * Fills the list from the API chart named top40music, with this adapter receiving the response.
 * Before the entries are appended, each BlockList among them has its icon type cleared to the
 * empty string.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;

public class TopBgMusicAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {

    public TopBgMusicAdapter(Context context, OnItemClickedListener onItemClickedListener, RecyclerView rv) {
        super(context, onItemClickedListener, rv);
    }

    @Override
    protected void onRequestSuccessful(ItemsList entity) {
        for (int i = 0; i < entity.getItems().size(); i++) {
            // The cast to Item is made for every entry, so a non-Item entry throws here.
            Item item = (Item) entity.getItems().get(i);
            if (item instanceof BlockList) {
                ((BlockList)item).setIconType("");
            }
        }
        addItems(entity.getItems());
    }

    @Override
    protected void loadAll() {
        Api.instance().chart(this, "top40music");
    }
}
