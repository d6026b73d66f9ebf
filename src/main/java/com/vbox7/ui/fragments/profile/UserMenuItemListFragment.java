/*
 * Base for one user's menu-page lists. Creation reads the user, title and icon from the arguments
 * under the keys declared here, for subclasses to use when building adapters. The bottom banner
 * margin is set from a dimension resource.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import com.vbox7.R;

import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public abstract class UserMenuItemListFragment extends VideoRecyclerFragment {

    public final static String USER_KEY = "user";
    public final static String TITLE_KEY = "title";
    public final static String ICON_ID_KEY = "icon_id";


    protected User user;
    protected String title;
    protected int iconId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();
        // Without arguments, all three fields keep their defaults: null, null and 0.
        if(args != null) {
            user = args.getParcelable(USER_KEY);
            title = args.getString(TITLE_KEY);
            iconId = args.getInt(ICON_ID_KEY);
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getBottomBannerBottomMargin() {
        // getDimension returns pixels as a float. The cast truncates it, for example 48.9 becomes
        // 48.
        return (int) getResources().getDimension(R.dimen.tabsHeight);
    }
}
