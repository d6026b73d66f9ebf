/*
 * Loads the API's userSubscribed list for the user name, one page at a time, with this adapter
 * receiving the results. Everything else is inherited unchanged from the user menu base adapter.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuItemAdapter;

public class UserSubscribedAdapter extends UserMenuItemAdapter {
    public UserSubscribedAdapter(Context context, User user,
                                 AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv, String title, int headerViewResourceId) {
        super(context, user, onItemClickedListener, rv, title, headerViewResourceId);
    }

    @Override
    protected void loadAll() {
        Api.instance().userSubscribed(username, this, currentPage);
    }

}
