/*
 * Loads the chart named top40categories from the API, with this adapter as the callback. On
 * success, every BlockList entry's icon type is set to the empty string, and then all entries are
 * appended to the list.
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

public class Top40AllRecyclerAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {

    public Top40AllRecyclerAdapter(Context context, OnItemClickedListener onItemClickedListener, RecyclerView rv) {
        super(context, onItemClickedListener, rv);
    }

    @Override
    protected void onRequestSuccessful(ItemsList entity) {
        for (int i = 0; i < entity.getItems().size(); i++) {
            // Every entry is cast to Item, so an entry of any other type throws ClassCastException
            // while the response is handled.
            Item item = (Item) entity.getItems().get(i);
            if (item instanceof BlockList) {
                ((BlockList)item).setIconType("");
            }
        }
        addItems(entity.getItems());
    }

    @Override
    protected void loadAll() {
        Api.instance().chart(this, "top40categories");
    }
}
