/*
 * Lists the user's chat threads one page at a time. The paginated base calls loadAll, which
 * requests the current page of threads from the Api with this adapter as the callback. Item clicks
 * go to the listener passed to the constructor.
 */
package main.java.com.vbox7.ui.adapters.messages;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;

public class MessagesThreadRecyclerAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {
    public MessagesThreadRecyclerAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView recyclerView) {
        super(context, onItemClickedListener, true, recyclerView);
    }

    @Override
    protected void loadAll() {
        Api.instance().chatMessageThreads(currentPage, null, this);
    }
}
