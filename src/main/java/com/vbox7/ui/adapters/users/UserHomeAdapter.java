/*
 * Non-paginated profile home list. It loads the home blocks for the stored username, flags every
 * BlockList in the response to fire tab events, and renders each BlockList as a horizontal list
 * row through UserPageBlockViewHolder. Everything else, including the user header row UserAdapter
 * inserts on page 1, keeps the parent's view types.
 */
package main.java.com.vbox7.ui.adapters.users;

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
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.UserPageBlockViewHolder;

public class UserHomeAdapter extends UserAdapter {

    public UserHomeAdapter(Context context, User user, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener, RecyclerView recyclerView) {
        // Passing false turns pagination off, so the whole home page comes from a single request.
        super(context, user, false, itemClickedListener, recyclerView);
    }

    @Override
    protected void loadAll() {
        Api.instance().userProfileHome(username, this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList responseObject) {
        List<ItemWrapper> itemWrappers = responseObject.getItems();
        for (int i = 0; i < itemWrappers.size(); ++i) {
            // Flags are set before super.onRequestSuccessful so the block lists are already marked
            // when they are added to the list.
            if ((Item) itemWrappers.get(i) instanceof BlockList ) {
                ((BlockList) (Item) itemWrappers.get(i)).setFireTabEvent(true);
            }
        }
        super.onRequestSuccessful(responseObject);
    }

    @Override
    public int getItemViewType(int position) {
        // block lists get their own view type
        if ( getItems().get(position) instanceof BlockList)
            return 41;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 41:
                view = layoutInflater.inflate(R.layout.horizontal_list_layout, parent, false);
                // The holder receives the adapter's current user, which is null after clear until
                // loadUserData fills it in.
                viewHolder = new UserPageBlockViewHolder(view, context, user);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }
}
