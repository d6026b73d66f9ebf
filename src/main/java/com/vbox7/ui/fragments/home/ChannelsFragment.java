/*
 * Builds the channels screen as a toolbar shell whose content area holds a
 * ChannelsRecyclerFragment. The toolbar gets a back button, the channels title and search. Refresh
 * requests that reach this fragment are passed on to that inner list.
 */
package main.java.com.vbox7.ui.fragments.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.UpdatableFragment;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;

public class ChannelsFragment extends ToolbarFragment implements UpdatableFragment {

    /**
     * Returns a new fragment that always carries a non-null argument Bundle. An existing Bundle is
     * reused if one is already present.
     */
    public static ChannelsFragment getInstance() {
        Bundle arguments = new Bundle();
        ChannelsFragment fragment = new ChannelsFragment();
        if (fragment.getArguments() != null) {
            arguments = fragment.getArguments();
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The list fragment is created by class name and placed into the content area that the
        // toolbar layout provides.
        String channelFragment = ChannelsRecyclerFragment.class.getCanonicalName();
        Fragment fragment = Fragment.instantiate(context, channelFragment, null);
        addContentFragment(fragment);
    }

    @Override
    protected int getLayout() {
        return R.layout.toolbar_with_content_fragment;
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        // The host must be a BaseDrawerActivity, because any other context fails this cast.
        BaseDrawerActivity activity = (BaseDrawerActivity) context;

        activity.initBackToolbarButton(R.drawable.vbox_back_white);
        activity.showActionBarTitle(getString(R.string.home_screen_title_channels));
        activity.initSearchButton();
    }

    /**
     * The cast only holds while the content fragment is the ChannelsRecyclerFragment added in
     * init.
     */
    @Override
    public void updateAdapter() {
        ((ChannelsRecyclerFragment) getContentFragment()).updateAdapter();
    }
}
