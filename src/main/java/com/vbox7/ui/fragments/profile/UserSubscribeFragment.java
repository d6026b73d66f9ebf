/*
 * Lists a user's subscriptions filtered by a subscribe-dropdown choice. The factory packs the
 * user, title, icon and dropdown value into the arguments. onCreate first unpacks the dropdown,
 * then lets UserMenuItemListFragment unpack the rest, and createAdapter passes all of them to
 * UserSubscriptionsAdapter.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.UserMenuPageSubscribeDropdown;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.UserSubscriptionsAdapter;

public class UserSubscribeFragment extends UserMenuItemListFragment {

    /**
     * Private key, used only by this class's factory and onCreate.
     */
    private static final String SUBSCRIBE_DROPDOWN = "subscribeDropdown";

    private UserMenuPageSubscribeDropdown userMenuPageSubscribeDropdown;

    public static UserSubscribeFragment getInstance(User user, String title, int iconId, UserMenuPageSubscribeDropdown dropdown){
        UserSubscribeFragment fragment = new UserSubscribeFragment();
        Bundle args = fragment.getArguments();
        if(args == null) {
            args = new Bundle();
        }

        args.putParcelable(USER_KEY, user);
        args.putString(TITLE_KEY, title);
        args.putInt(ICON_ID_KEY, iconId);
        // The enum is stored as Serializable and cast back on read.
        args.putSerializable(SUBSCRIBE_DROPDOWN, dropdown);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null) {
            // Read before super.onCreate, alongside the parent's fields, so it is set before the
            // adapter can be created.
            userMenuPageSubscribeDropdown = (UserMenuPageSubscribeDropdown) args.getSerializable(SUBSCRIBE_DROPDOWN);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // The title the parent read is not passed to this adapter; only iconId and the dropdown
        // value are.
        return new UserSubscriptionsAdapter(getActivity(), user, this, recyclerView, iconId, userMenuPageSubscribeDropdown);
    }
}
