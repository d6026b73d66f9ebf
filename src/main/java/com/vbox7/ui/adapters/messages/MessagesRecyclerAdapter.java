/*
 * Pages through the messages of one chat thread. loadAll asks the Api for the current page of the
 * thread named by threadId, with this adapter as the callback. The show-more control is set up as
 * a see-all button with no bottom line, and no item click listener is given to the base.
 */
package main.java.com.vbox7.ui.adapters.messages;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;

public class MessagesRecyclerAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    private long threadId;

    public MessagesRecyclerAdapter(Context context, long threadId, RecyclerView recyclerView) {
        super(context, null, true, recyclerView);
        this.threadId = threadId;
    }

    @Override
    protected void loadAll() {
        Api.instance().chatMessages(threadId, currentPage, this);
    }

    @Override
    protected ShowMoreButtonExtraData<Object> getShowMoreButtonExtraData() {
        // A new object is built on each call, in the SEE_ALL state with its bottom line turned off
        // before it is returned.
        ShowMoreButtonExtraData showMoreButtonExtraData = new ShowMoreButtonExtraData<>(SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL, null, null);
        showMoreButtonExtraData.setShowBottomLine(false);
        return showMoreButtonExtraData;
    }
}
