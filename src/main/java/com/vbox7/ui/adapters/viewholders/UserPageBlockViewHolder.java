/*
 * Specializes the block list row for a user's page: taps open UserSecondaryMenuItemFragment, every
 * bundle also carries the User given at construction, and getAdapter builds a
 * UserBlockRecyclerViewAdapter from the SliderList's title, icon type, and view and structure
 * types.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import main.java.com.vbox7.api.models.SliderList;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.sliders.BlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.sliders.UserBlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.fragments.profile.UserSecondaryMenuItemFragment;

public class UserPageBlockViewHolder extends BlockListViewHolder {
    private User user;

    public UserPageBlockViewHolder(View itemView, Context context, User user) {
        super(itemView, context);
        this.user = user;
    }

    @Override protected String getWhatClassToOpen() {
        return UserSecondaryMenuItemFragment.class.getCanonicalName();
    }

    @Override protected Bundle getBundle(SliderList sliderList) {
        Bundle args = super.getBundle(sliderList);
        // Adds the user under the key "user" on top of whatever the parent bundle already holds.
        args.putParcelable("user", user);
        return args;
    }

    @Override
    public BlockRecyclerViewAdapter getAdapter(SliderList sliderList) {
        Bundle args = getBundle(sliderList);
        BlockRecyclerViewAdapter blockListRecyclerViewAdapter = new UserBlockRecyclerViewAdapter(context, onItemClickedListener, recyclerView, progressBar, args, sliderList, 3, sliderList.getTitle(), getSliderDrawable(sliderList.getIconType()), getSliderItemViewType(sliderList.getViewType(), sliderList.getStructureType()));
        // load is called here before returning, so callers receive an adapter whose load has
        // already been called.
        blockListRecyclerViewAdapter.load();
        return blockListRecyclerViewAdapter;
    }

}
