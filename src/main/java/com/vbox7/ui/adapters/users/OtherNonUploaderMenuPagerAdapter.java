/*
 * Builds a four-tab profile pager with home, playlists, favourites and subscription items, in that
 * order. Every query registered in the constructor carries the user's username, which differs from
 * the history and favourites tabs in MyNonUploaderMenuPagerAdapter. Icons, fragments and the array
 * from getMenuItemsNames all follow the same indices 0 to 3, so reordering a tab means changing
 * all four together. Fragments are made lazily and cached in profileFragments.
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
import main.java.com.vbox7.ui.fragments.profile.UserHomeFragment;
import main.java.com.vbox7.ui.fragments.profile.UserHomeListFragment;
import main.java.com.vbox7.ui.fragments.profile.UserSubscriptionsFragment;
import main.java.com.vbox7.ui.fragments.profile.UserTitleToolbarFragment;

public class OtherNonUploaderMenuPagerAdapter extends UserMenuPagerAdapter {

    public OtherNonUploaderMenuPagerAdapter(FragmentManager fragmentManager, Context context, User user, UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback) {
        super(fragmentManager, context, user, onBackPressCallback);

        // A new mapping is created before each registration so each tab index keeps its own
        // username parameter.
        QueryParameterMapping queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(0, "s_profiles", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(1, "r_user_playlists", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        addQueryMenuItem(2, "r_user_favourites", queryParameterMapping);
        queryParameterMapping = new QueryParameterMapping();
        queryParameterMapping.put("username", user.getUsername());
        // The last tab queries subscription items, matching the UserSubscriptionsFragment built at
        // position 3 in getItem.
        addQueryMenuItem(3, "r_user_subscription_items", queryParameterMapping);
    }

    @Override
    protected int getMenuItemsNames() {
        return R.array.otherNonUploaderProfileButtons;
    }



    @Override
    public int getPageIconResId(int position) {
        // Position 0 has no icon and returns 0; positions beyond 3 get the logo drawable.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return R.drawable.selector_profil_playlists;
            case 2:
                return R.drawable.selector_profile_heart;
            case 3:
                return R.drawable.selector_profil_subscribles;
            default:
                return R.drawable.logo;
        }
    }



    @Override
    public Fragment getItem(int position) {
        // Each case fills its slot only while it is null, so the pager gets the same fragment back
        // on later calls.
        switch (position){
            case 0:
                if ( profileFragments[position] == null ) {
                    UserHomeFragment userHomeFragment = UserHomeFragment.getInstance(user);
                    // The home page is assembled from a UserHomeFragment plus a
                    // UserHomeListFragment content child, with no title toolbar wrapper.
                    userHomeFragment.addContentFragment(UserHomeListFragment.getInstance(user));
                    profileFragments[position] = userHomeFragment;
                }
                break;
            case 1:
                if ( profileFragments[position] == null ) {
                    // Position 1 here is the playlists tab, so the collections fragment sits at a
                    // different index than in the other pager adapters.
                    profileFragments[position] = getUserTitleToolbarFragment(UserCollectionsFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_playlist_pink), user);
                }
                break;
            case 2:
                if ( profileFragments[position] == null )
                    profileFragments[position] = getUserTitleToolbarFragment(UserFavoritesFragment.getInstance(user, getPageTitle(position).toString(), R.drawable.vbox_user_favorites_pink), user);
                break;
            case 3:
                if ( profileFragments[position] == null )
                    profileFragments[position] = getUserTitleToolbarFragment(UserSubscriptionsFragment.getInstance( user, getPageTitle(position).toString(), R.drawable.vbox_user_menu_subscribles_pink), user);
                break;
        }
        return profileFragments[position];
    }
}
