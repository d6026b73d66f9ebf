/*
 * Shows a user's favourite items. Each load asks the API for the current page, ordered by date,
 * with this adapter as the callback. Construction and response handling are left entirely to the
 * user menu base adapter.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuItemAdapter;

public class UserFavoritesAdapter extends UserMenuItemAdapter {

    public UserFavoritesAdapter(Context context, User user,
                                AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv, String title, int headerViewResourceId) {
        super(context, user, onItemClickedListener, rv, title, headerViewResourceId);
    }

    @Override
    protected void loadAll() {
        Api.instance().userFavourites(username, currentPage, ItemsSearchOrder.DATE, this);
    }
}
