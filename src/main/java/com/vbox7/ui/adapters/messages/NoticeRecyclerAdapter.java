/*
 * Shows the user's notifications. It builds on the paginated adapter, but loadAll passes no page
 * number to the Api, so each load asks for the same notifications list. No click listener is set.
 */
package main.java.com.vbox7.ui.adapters.messages;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;

public class NoticeRecyclerAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    public NoticeRecyclerAdapter(Context context, RecyclerView recyclerView) {
        super(context, null, false, recyclerView);
    }

    @Override
    protected void loadAll() {
        Api.instance().userNotifications(this);
    }
}
