/*
 * Shows the user's settings as a flat list of option rows. loadAll requests the settings with this
 * adapter as the callback, and onRequestSuccessful appends every returned item. View type 43 is
 * inflated as an option_item row and bound through OptionViewHolder; every other type is delegated
 * to AbstractRecyclerAdapter.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.OptionItem;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.OptionViewHolder;

public class SettingsAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {


    public SettingsAdapter(Context context, OnItemClickedListener listener, RecyclerView recyclerView) {
        super(context, listener, recyclerView);
    }


    @Override
    protected void loadAll() {
        // The adapter itself is the callback, so the response comes back through
        // onRequestSuccessful.
        Api.instance().getUserSettings(this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList responseObject) {
        // All returned items are appended in one call; this adapter keeps no page counter.
        addItems(responseObject.getItems());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            // option row
            case 43:
                view = layoutInflater.inflate(R.layout.option_item, parent, false);
                viewHolder = new OptionViewHolder(view, context);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object item = getItems().get(position);

        try {
            // The type tested here must stay the same value as the case in onCreateViewHolder, or
            // option rows would fall through to the parent's binding.
            switch (viewHolder.getItemViewType()) {
                case 43:
                    ((OptionViewHolder) viewHolder).updateView((OptionItem) item);
                    break;
                default:
                    super.onBindViewHolder(viewHolder, position);
                    break;
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            // Instead of crashing the list, a failed cast switches the adapter to the ERROR_EMPTY
            // state.
            stateMayHaveChanged(GenericListAdapter.State.ERROR_EMPTY);
        }
    }

}
