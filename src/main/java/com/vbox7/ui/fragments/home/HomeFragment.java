/*
 * Builds the home screen. It is a toolbar shell whose content is a HomeTabbedFragment, and the
 * content is added only once. The toolbar logo jumps back to the first tab and scrolls its list to
 * the top. An update carrying the login_logout flag rebuilds the tabs and the user button. On
 * destroy, every entry of homeFragments is removed from the Api login listeners.
 */
package main.java.com.vbox7.ui.fragments.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vbox7.R;

import main.java.com.astuetz.PagerSlidingTabStrip;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.RecyclerFragment;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;
import main.java.com.vbox7.utils.TagManagerUtil;

public class HomeFragment extends ToolbarFragment {

    private PagerSlidingTabStrip indicator;

    private ViewPager pager;

    private static String[] CONTENT = new String[5];


    /**
     * Five slots that onDestroy walks through to unregister login listeners.
     */
    private Fragment[] homeFragments = {null,null,null,null,null};

    /**
     * Falls back to 0 while no pager is set.
     */
    public int getCurrentItem() {
        if (pager != null) {
            return pager.getCurrentItem();
        } else {
            return 0;
        }
    }

    @Override
    public void update(Bundle arguments, Context context) {
        super.update(arguments, context);
            if (arguments != null) {
                // A missing key reads as false, so ordinary updates leave the tabs alone.
                boolean isLoginLogout = arguments.getBoolean("login_logout", false);
                if (isLoginLogout) {
                    ((HomeTabbedFragment)getContentFragment()).update();
                    // The toolbar's user button follows the login state too (a session refused at start
                    // signs out while this screen is shown).
                    ((BaseDrawerActivity) context).initUserToolbarButton();
                }
            }
    }

    protected void init(View view) {
        super.init(view);

        TagManagerUtil.pushOpenScreenEvent(context,"Main Menu - Home page");



        // The guard keeps an existing content fragment when the view is recreated, instead of
        // stacking a second HomeTabbedFragment.
        if (getContentFragment() == null) {
            String notificationTabbedFragment = HomeTabbedFragment.class.getCanonicalName();
            Fragment fragment = Fragment.instantiate(context, notificationTabbedFragment, null);
            addContentFragment(fragment);
        }


    }



    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        BaseDrawerActivity activity = (BaseDrawerActivity) context;
        activity.showActionBarLogo(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the content is the tabbed home. The cast that follows depends on
                // this check.
                if ((getContentFragment() instanceof HomeTabbedFragment)){
                    HomeTabbedFragment homeTabbedFragment = (HomeTabbedFragment)getContentFragment();
                    TabLayout.Tab tab = homeTabbedFragment.tabLayout.getTabAt(0);
                    // Read before selecting the tab, so the code knows whether the list was
                    // already on screen.
                    boolean tabWasSelected = tab.isSelected();
                    homeTabbedFragment.tabLayout.selectTab(tab,true);
                    // Position 0 is the HomeListFragment that HomeTabbedFragment.update always
                    // adds first.
                    RecyclerFragment  fragment = (RecyclerFragment)homeTabbedFragment.adapter.getItem(0);
                    if (fragment.getAdapter() instanceof AbstractRecyclerAdapter) {
                        RecyclerView recyclerView = ((AbstractRecyclerAdapter) fragment.getAdapter()).getRecyclerView();
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The result is -1 when no item is fully visible, and that value also
                        // triggers a scroll. For example, if the first fully visible item is 5,
                        // the list is scrolled back to 0.
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (position != 0) {
                            // Scrolls smoothly when the list was already showing. After a tab
                            // switch it jumps instead, with no animation.
                            if (tabWasSelected) {
                                recyclerView.smoothScrollToPosition(0);
                            } else {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }
                }

            }
        });
        activity.initTop40ToolbarButton();
        activity.initChannelsToolbarButton();
        activity.initUserToolbarButton();
        activity.initSearchButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Casting null entries succeeds. Any non-null entry must implement Api.UserLoginListener
        // or the cast throws.
        for (Fragment fragment : homeFragments) {
            Api.instance().removeUserLoginListener((Api.UserLoginListener) fragment);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.homelist_activity;
    }
}
