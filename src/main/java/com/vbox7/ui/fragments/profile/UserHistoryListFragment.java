/*
 * Lists a user's viewing history through UserHistoryAdapter. The user, title and icon arguments
 * are unpacked by UserMenuItemListFragment.onCreate before the adapter is built.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.users.UserHistoryAdapter;

public class UserHistoryListFragment extends UserMenuItemListFragment{

    /**
     * Packs the user, title and icon under the parent's keys. These become the user, title and
     * iconId fields that createAdapter hands to the adapter.
     */
    public static UserHistoryListFragment getInstance(User user, String title, int iconId){
        UserHistoryListFragment fragment = new UserHistoryListFragment();
        Bundle args = fragment.getArguments();

        if(args == null){
            args = new Bundle();
        }

        args.putParcelable(USER_KEY, user);
        args.putString(TITLE_KEY, title);
        args.putInt(ICON_ID_KEY, iconId);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(
            RecyclerView.LayoutManager layoutManager) {
        // Gets the activity as context plus the parent's recyclerView.
        return new UserHistoryAdapter(getActivity(), user, this, recyclerView, title, iconId);
    }
}
