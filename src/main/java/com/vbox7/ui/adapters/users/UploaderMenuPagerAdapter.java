/*
 * Builds the four-tab profile pager with home, the user's items, playlists and subscribed, in that
 * order. The constructor registers one query per index, each carrying the username, and the items
 * tab also carries an item_type parameter. getPageIconResId, getItem and the array from
 * getMenuItemsNames must use the same positions 0 to 3 as the constructor. Fragments are created
 * on first request and kept in the inherited profileFragments array for later calls.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vbox7.R;

import main.java.com.vbox7.api.QueryParameterMapping;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.fragments.collections.UserCollectionsFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHomeFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHomeListFragment;
import main.java.com.vbox7.ui.fragments.profile.UserSubscribedFragment;
import main.java.com.vbox7.ui.fragments.profile.UserTitleToolbarFragment;
import main.java.com.vbox7.ui.fragments.profile.UserVideosFragment;

public class UploaderMenuPagerAdapter extends UserMenuPagerAdapter {


    public UploaderMenuPagerAdapter(FragmentManager fragmentManager, Context context, User user, UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback) {
        super(fragmentManager, context, user, onBackPressCallback);

        // A separate mapping per index keeps each tab's parameters apart; reusing one object would
        // make every tab share the last values put.
        QueryParameterMapping queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(0, "s_profiles", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        // Only this tab adds item_type on top of the username, narrowing the r_user_items query.
        queryParameterMapping.put("item_type", "1");
        addQueryMenuItem(1, "r_user_items", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(2, "r_user_playlists", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        // Position 3 registers r_user_subscribed, which pairs with the UserSubscribedFragment
        // built in getItem.
        addQueryMenuItem(3, "r_user_subscribed", queryParameterMapping);
    }

    @Override
    protected int getMenuItemsNames() {
        return R.array.uploaderProfileButtons;
    }

    @Override
    public int getPageIconResId(int position) {
        // Position 0 returns 0 rather than a drawable id; unknown positions get the logo.
        switch (position) {
            case 0 :
                return 0;
            case 1:
                return R.drawable.selector_profile_clips;
            case 2:
                return R.drawable.selector_profil_playlists;
            case 3:
                return R.drawable.selector_profil_subscribles;
            default:
                return R.drawable.logo;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Every case checks its cached slot first, so each tab's fragment is built once and
        // reused.
        switch (position) {
            case 0:
                if ( profileFragments[position] == null) {
                    // The home tab wraps a UserHomeListFragment inside a UserHomeFragment instead
                    // of going through getUserTitleToolbarFragment.
                    UserHomeFragment userHomeFragment = UserHomeFragment.getInstance( user);
                    userHomeFragment.addContentFragment(UserHomeListFragment.getInstance(user));
                    profileFragments[position] = userHomeFragment;
                }
                break;
            case 1:
                if ( profileFragments[position] == null ) {
                    // The items tab uses UserVideosFragment with the tab's page title and the pink
                    // play icon.
                    profileFragments[position] = getUserTitleToolbarFragment(UserVideosFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_play_pink), user);
                }
                break;
            case 2:
                if ( profileFragments[position] == null ) {
                    profileFragments[position] = getUserTitleToolbarFragment(UserCollectionsFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_playlist_pink), user);
                }
                break;
            case 3:
                if ( profileFragments[position] == null ) {
                    profileFragments[position] = getUserTitleToolbarFragment(UserSubscribedFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_menu_subscribles_pink), user);
                }
                break;
        }
        return profileFragments[position];
    }


}
