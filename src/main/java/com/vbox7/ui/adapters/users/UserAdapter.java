/*
 * Base for profile lists whose first row is the user. On the first page's response the user is
 * inserted at index 0 before the parent adds the page items. If the user object is missing at that
 * moment, a flag defers the insertion until loadUserData fetches the user by the stored username.
 * clear drops the user and the flag so the next load fetches the user again, and a fetched user is
 * also passed to any registered UserProfileListener.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.profile.UserListFragment;

public abstract class UserAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    /**
     * Set to null by clear; username is kept separately so the user can be fetched again.
     */
    protected User user;
    protected String username;

    private UserListFragment.UserProfileListener userProfileListener;

    /**
     * True when page 1 arrived while the user was still null; loadUserData's success callback then
     * inserts the header row and resets it.
     */
    private boolean userRowPending;

    public UserAdapter(Context context, User user, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener, RecyclerView recyclerView) {
        // Delegates with paginated set to true.
        this(context, user, true, itemClickedListener, recyclerView);
        // keep focus off the list and its children
        recyclerView.setFocusable(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public UserAdapter(Context context, User user, boolean paginated, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener,
                       RecyclerView recyclerView) {
        super(context, itemClickedListener, paginated, recyclerView);
        this.user = user;
        // The user must be non-null at construction, since its username is read here and reused by
        // loadUserData.
        this.username = user.getUsername();
    }



    @Override
    protected void onRequestSuccessful(ItemsList responseObject) {
        // Only page 1 inserts the header; later pages append below it.
        if (currentPage == 1 ) {
            if ( user != null)
                addItem(0, user);
            else
                userRowPending = true;
        }
        super.onRequestSuccessful(responseObject);
    }

    public UserListFragment.UserProfileListener getUserProfileListener() {
        return userProfileListener;
    }

    public void setUserProfileListener(UserListFragment.UserProfileListener userProfileListener) {
        this.userProfileListener = userProfileListener;
    }

    @Override
    public void clear() {
        // Clearing the user makes the next load call loadUserData before reloading the list.
        user = null;
        userRowPending = false;
        super.clear();
    }

    @Override
    public void load() {
        // The user request runs alongside the list request started by super.load, so either
        // response may arrive first; userRowPending covers the case where the list wins.
        if ( user == null )
            loadUserData();
        super.load();
    }

    private void loadUserData() {
        Api.instance().userInfo(username, new Api.Vbox7Callback<FullItemList>() {
            @Override
            public void success(FullItemList userList) {
                // The first wrapped entry of the response is taken as the User; an empty item list
                // would throw here.
                user = (User) ((FullItemWrapper)userList.getItems().get(0)).getData();
                if ( userRowPending ) {
                    userRowPending = false;
                    addItem(0, user);
                }
                if ( userProfileListener != null ) {
                    userProfileListener.setUserInfo(user);
                }
            }

            @Override
            public void failure(Api.Vbox7Error error) {

            }
        });
    }
}
