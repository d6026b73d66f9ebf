/*
 * Paged list of the user's watch history, reusing UserMenuItemAdapter's first-page title row and
 * row layouts.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;

public class UserHistoryAdapter extends UserMenuItemAdapter {

    public UserHistoryAdapter(Context context, User user, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener,
                              RecyclerView recyclerView, String title, int iconId) {
        super(context, user, itemClickedListener, recyclerView, title, iconId);
    }


    @Override
    protected void loadAll() {
        // Only the current page number is sent; the stored username is not passed to this request.
        Api.instance().userHistory(this, currentPage);
    }
}
