/*
 * Shows a user's collections as a menu item list. The factory stores the user, title and icon in
 * the arguments. createAdapter builds a UserCollectionAdapterRecycle from the inherited user,
 * title and iconId fields.
 */
package main.java.com.vbox7.ui.fragments.collections;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.UserCollectionAdapterRecycle;
import main.java.com.vbox7.ui.fragments.profile.UserMenuItemListFragment;

public class UserCollectionsFragment extends UserMenuItemListFragment{


    public static UserCollectionsFragment getInstance(User user, String title, int iconId) {

        UserCollectionsFragment fragment = new UserCollectionsFragment();
        // A newly constructed fragment has no arguments, so this returns null and the branch below
        // creates the Bundle.
        Bundle args = fragment.getArguments();
        if(args == null) {
            args = new Bundle();
        }

        args.putParcelable("user", user);
        args.putString("title", title);
        args.putInt("icon_id", iconId);

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager manager) {

        // getActivity() supplies the adapter's context, so this call needs the fragment to be
        // attached.
        return new UserCollectionAdapterRecycle(getActivity(), user, this, recyclerView, title, iconId);
    }
}
