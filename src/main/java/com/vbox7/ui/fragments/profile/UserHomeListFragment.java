/*
 * Gives the user home screen its list content by plugging UserHomeAdapter into UserListFragment.
 * The parent unpacks the user and attaches the profile listener.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.users.UserAdapter;
import main.java.com.vbox7.ui.adapters.users.UserHomeAdapter;

public class UserHomeListFragment extends UserListFragment {

    public static UserHomeListFragment getInstance(User user){
        UserHomeListFragment fragment = new UserHomeListFragment();
        Bundle args = fragment.getArguments();

        if(args == null){
            args = new Bundle();
        }

        args.putParcelable(USER_KEY, user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built from the user that UserListFragment.onCreate read from the arguments.
     */
    @Override
    protected UserAdapter getUserAdapter() {
        return new UserHomeAdapter(getActivity(), user, this, recyclerView);
    }

}
