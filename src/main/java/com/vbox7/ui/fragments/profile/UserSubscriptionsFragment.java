/*
 * Shows a profile list whose adapter is a UserSubscriptionsAdapter in the SUBSCRIPTIONS_ITEMS
 * dropdown mode. It mirrors UserSubscribedFragment: getInstance stores the user, title and icon id
 * in the arguments, and createAdapter builds the adapter from the inherited user, recyclerView and
 * iconId fields.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.UserMenuPageSubscribeDropdown;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.UserSubscriptionsAdapter;

public class UserSubscriptionsFragment extends UserMenuItemListFragment {

    public static UserSubscriptionsFragment getInstance(User user, String title, int iconId){
        UserSubscriptionsFragment fragment = new UserSubscriptionsFragment();
        Bundle b = fragment.getArguments();
        // A new fragment has null arguments, so a fresh Bundle is made. The "title" and "icon_id"
        // keys are the same literals used by the sibling list fragments.
        if (b == null) b = new Bundle();
        b.putParcelable(UserTitleToolbarFragment.USER, user);
        b.putString("title", title);
        b.putInt("icon_id", iconId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // The enum value is the only thing that sets this list apart from the SUBSCRIBED one built
        // by UserSubscribedFragment.
        return new UserSubscriptionsAdapter(getActivity(), user, this, recyclerView, iconId, UserMenuPageSubscribeDropdown.SUBSCRIPTIONS_ITEMS);

    }
}
