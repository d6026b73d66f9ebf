/*
 * Builds a four-tab profile pager with a home tab followed by watch history, favourites and
 * playlists. The constructor registers one API query per tab index with the base class.
 * getPageIconResId and getItem answer for the same indices, and getMenuItemsNames names the array
 * resource for this set of tabs, so all four places must keep positions 0 to 3 in the same order.
 * Each tab's fragment is created on first request and cached in the inherited profileFragments
 * array.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vbox7.R;

import main.java.com.vbox7.api.QueryParameterMapping;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.fragments.collections.UserCollectionsFragment;
import main.java.com.vbox7.ui.fragments.profile.UserFavoritesFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHistoryListFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHomeFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHomeListFragment;
import main.java.com.vbox7.ui.fragments.profile.UserTitleToolbarFragment;

public class MyNonUploaderMenuPagerAdapter extends UserMenuPagerAdapter {


    public MyNonUploaderMenuPagerAdapter(FragmentManager fragmentManager, Context context, User user, UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback) {
        super(fragmentManager, context, user, onBackPressCallback);
        // Each tab gets its own fresh QueryParameterMapping so parameters put for one index never
        // leak into another; the first argument to addQueryMenuItem is the tab position.
        QueryParameterMapping queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(0, "s_profiles", queryParameterMapping);

        queryParameterMapping = new QueryParameterMapping();
        // History and favourites are registered with empty mappings and no username, unlike
        // positions 0 and 3.
        addQueryMenuItem(1, "r_user_watch_history", queryParameterMapping);

        queryParameterMapping = new QueryParameterMapping();
        addQueryMenuItem(2, "r_user_favourites", queryParameterMapping);

        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(3, "r_user_playlists", queryParameterMapping);
    }

    @Override
    protected int getMenuItemsNames() {
        return R.array.myNonUploaderProfileButtons;
    }

    @Override
    public int getPageIconResId(int position) {
        // Position 0 returns 0 instead of a drawable id; any position past 3 falls back to the
        // logo.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return R.drawable.selector_profil_history;
            case 2:
                return R.drawable.selector_profile_heart;
            case 3:
                return R.drawable.selector_profil_playlists;
            default:
                return R.drawable.logo;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A fragment is built only when its cached slot is still null, so repeated calls for the
        // same position return the same instance.
        switch (position) {
            case 0:
                if ( profileFragments[position] == null ) {
                    // The home tab is a UserHomeFragment with a UserHomeListFragment added as its
                    // content, rather than a list wrapped by getUserTitleToolbarFragment like the
                    // other tabs.
                    UserHomeFragment userHomeFragment = UserHomeFragment.getInstance( user);
                    userHomeFragment.addContentFragment(UserHomeListFragment.getInstance(user));
                    profileFragments[position] = userHomeFragment;
                }
                break;
            case 1:
                if ( profileFragments[position] == null ) {
                    // The tab's own page title and a pink icon are passed into the list fragment,
                    // which is then wrapped in the title toolbar fragment.
                    profileFragments[position] = getUserTitleToolbarFragment(UserHistoryListFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_history_pink), user);
                }
                break;
            case 2:
                if ( profileFragments[position] == null  )
                    profileFragments[position] = getUserTitleToolbarFragment(UserFavoritesFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_favorites_pink), user);
                break;
            case 3:
                if ( profileFragments[position] == null  )
                    profileFragments[position] = getUserTitleToolbarFragment(UserCollectionsFragment.getInstance( user, getPageTitle(position).toString(), R.drawable.vbox_user_playlist_pink), user);
                break;
        }
        return profileFragments[position];
    }
}
