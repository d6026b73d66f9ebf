/*
 * Lists a user's collections page by page. loadAll requests the current page for the user name,
 * with null as the third argument. Each response has the uploader display name of every ShortItem
 * blanked, and then the user menu base adapter handles the response as usual.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuItemAdapter;

public class UserCollectionAdapterRecycle extends UserMenuItemAdapter {

    public UserCollectionAdapterRecycle(Context context, User user,
                                        AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv, String title, int headerViewResourceId) {
        super(context, user, onItemClickedListener, rv, title, headerViewResourceId);
    }

    @Override
    protected void loadAll() {
        Api.instance().userCollections(username, currentPage, null, this);
    }

    @Override
    protected void onRequestSuccessful(ItemsList entity) {
        for (int i = 0; i < entity.getItems().size(); i++) {
            if ((Item) entity.getItems().get(i) instanceof ShortItem) {
                ShortItem shortItem = (ShortItem) (Item) entity.getItems().get(i);
                shortItem.setUploaderDisplayName("");
            }
        }
        // Blanking runs before the base call, so the base receives the already changed items.
        super.onRequestSuccessful(entity);
    }
}
