/*
 * Shows the channel listing. loadAll requests channels from the API with this adapter as the
 * callback. On each successful response, every BlockList entry's icon type is set to the empty
 * string, and then all items are appended. BlockList rows get their own view type, 41, and are
 * drawn by an InfinityBlockListViewHolder on a horizontal list layout. Every other row falls back
 * to the base adapter.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.InfinityBlockListViewHolder;

public class ChannelsAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {

    public ChannelsAdapter(Context context, OnItemClickedListener onItemClickedListener, int headerViewResourceId, RecyclerView rv) {
        super(context, onItemClickedListener, rv);
    }

    @Override
    protected void loadAll() {
        Api.instance().channels(this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList entity) {
        List<ItemWrapper> items = entity.getItems();
        for (int i = 0; i < items.size(); i++) {
            // Only BlockList entries are changed; other items are appended as received.
            if ((Item) items.get(i) instanceof BlockList) {
                BlockList blockList = (BlockList) (Item) items.get(i);
                blockList.setIconType("");
            }
        }
        addItems(entity.getItems());
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof BlockList) {
            // This 41 must match the check in onCreateViewHolder. A BlockList row gets it whatever
            // type the base adapter would have given.
            return 41;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 41) {
            View view = inflater.inflate(R.layout.horizontal_list_layout, parent, false);
            return new InfinityBlockListViewHolder(view, context);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

}
