/*
 * Loads the poster-events list in one request and adds a final "see all" button row. That button's
 * bundle names the channels screen to open. The title is pushed to a
 * FragmentDataChangeCommunicator whichever comes second, the response or
 * setFragmentDataChangeCommunicator. Rows of view type 42 use a poster holder bound to LinkItem
 * data. Any other type goes to the base adapter.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.interfaces.FragmentDataChangeCommunicator;
import main.java.com.vbox7.ui.adapters.viewholders.PosterEventViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;
import main.java.com.vbox7.ui.fragments.home.ChannelsFragment;

public class PosterEventsAdapter extends AbstractRecyclerAdapter<ItemsList, ItemWrapper> {

    private FragmentDataChangeCommunicator fragmentDataChangeCommunicator;
    private String title;

    public PosterEventsAdapter(Context context, OnItemClickedListener onItemClickedListener, RecyclerView recyclerView) {
        super(context, onItemClickedListener, recyclerView);
    }

    @Override
    protected void loadAll() {
        Api.instance().posterEvents(this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList object) {
        title = object.getTitle();
        tryNotifyTitleChange();
        addItems(object.getItems());
        // The see-all button carries the target fragment's canonical class name under
        // "what_class_to_open".
        Bundle bundle = new Bundle();
        bundle.putString("what_class_to_open", ChannelsFragment.class.getCanonicalName());
        addItem(new ShowMoreButtonExtraData(SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL, null, bundle));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 42:
                view = inflater.inflate(R.layout.channel_category_list_item, parent, false);
                return new PosterEventViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read from the list before the view type is checked, so the position must be
        // within getItems().
        Object item = getItems().get(position);
        int type = holder.getItemViewType();
        try {
            switch (type) {
                case 42:
                    ((PosterEventViewHolder) holder).updateView((LinkItem) item);
                    ((PosterEventViewHolder) holder).itemView.setOnClickListener(getOnItemClickedListener(position));
                    break;
                default:
                    super.onBindViewHolder(holder, position);
            }
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            stateMayHaveChanged(GenericListAdapter.State.ERROR_EMPTY);
        }
    }

    public void setFragmentDataChangeCommunicator(FragmentDataChangeCommunicator changeCommunicator) {
        this.fragmentDataChangeCommunicator = changeCommunicator;
        // The title may already have arrived, so it is delivered on registration as well.
        tryNotifyTitleChange();
    }

    private void tryNotifyTitleChange() {
        if (fragmentDataChangeCommunicator != null && title != null) {
            fragmentDataChangeCommunicator.changeTitle(title);
        }
    }

}
