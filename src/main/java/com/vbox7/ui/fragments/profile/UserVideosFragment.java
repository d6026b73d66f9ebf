package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.video.UserVideosAdapter;

public class UserVideosFragment extends UserMenuItemListFragment {

    /**
     * Puts the user, title and icon id into the arguments. A newly constructed fragment has no
     * arguments, so a fresh Bundle is normally created here.
     */
    public static UserVideosFragment getInstance(User user, String title, int iconId){
        UserVideosFragment fragment = new UserVideosFragment();
        Bundle b = fragment.getArguments();
        if (b == null) b = new Bundle();
        b.putParcelable(UserTitleToolbarFragment.USER, user);
        b.putString("title", title);
        b.putInt("icon_id", iconId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // Unlike the subscription fragments, this one also passes the title to its adapter.
        return new UserVideosAdapter(getActivity(), user,  this, recyclerView, title, iconId);
    }
}
