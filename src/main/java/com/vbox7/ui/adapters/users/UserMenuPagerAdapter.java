/*
 * Supplies the pages and tab labels for a user's menu pager. Tab titles come from a string-array
 * resource that each subclass picks through getMenuItemsNames, and the page count equals that
 * array's length. Subclasses can wrap a content fragment in a UserTitleToolbarFragment for the
 * user, and back clicks are forwarded to the callback given to the constructor. A separate list of
 * API query descriptors, one per menu position, is built with addQueryMenuItem and read back
 * through getMenuItemsRequests. Only the first tab gets a custom view, which shows the user's
 * medium avatar through the shared image loader.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.astuetz.PagerSlidingTabStrip;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.QueryParameterMapping;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.fragments.profile.UserTitleToolbarFragment;

public abstract class UserMenuPagerAdapter extends FragmentStatePagerAdapter implements
PagerSlidingTabStrip.NameTabProvider,
PagerSlidingTabStrip.IconTabProvider {
    protected String[] contentArray;
    protected User user;
    /**
     * Four empty slots for page fragments, shared with subclasses; nothing in this class fills or
     * reads them.
     */
    protected Fragment[] profileFragments = new Fragment[]{null, null, null, null};
    protected Context context;

    /**
     * One loader instance serves every adapter of this type; the static block fetches it once,
     * when the class loads.
     */
    private static ImageLoader imageLoader;

    private UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback;

    static {
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Used to store API requests for the menu items
     */
    private List<ApiQueryProvider> menuItemsRequests = new ArrayList<>();

    public List<ApiQueryProvider> getMenuItemsRequests() {
        return menuItemsRequests;
    }

    /**
     * Inserts rather than replaces, so entries at or after index move up by one. The index must
     * lie between 0 and the current size, or List.add throws IndexOutOfBoundsException.
     */
    public void addQueryMenuItem(int index, String action, QueryParameterMapping param) {
        menuItemsRequests.add(index, getQuery(action, param));
    }

    private ApiQueryProvider getQuery(final String action, QueryParameterMapping params) {
        // The mapping goes through the API's static-parameter helper once, with 1 as the last
        // argument. The returned object is captured, so every later getParams call on the
        // descriptor returns that same mapping.
        final QueryParameterMapping finalParams = Api.instance().setQueryParameterMappingStaticParams(params, action, 1);

        // The descriptor's action and params are fixed at creation, and its title is always the
        // empty string.
        return new ApiQueryProvider() {
            @Override
            public String getAction() {
                return action;
            }

            @Override
            public QueryParameterMapping getParams() {
                return finalParams;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public String getTitle() {
                return "";
            }
        };
    }

    public UserMenuPagerAdapter(FragmentManager fm, Context context, User user, UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback) {
        super(fm);
        this.context = context;
        this.user = user;
        // Titles are read once, so getCount and getPageTitle keep the array as it was at
        // construction. The subclass's getMenuItemsNames runs from this constructor, before the
        // subclass's own field initialisers, so it must not depend on them.
        this.contentArray = context.getResources().getStringArray(getMenuItemsNames());
        this.onBackPressCallback = onBackPressCallback;
    }

    /**
     * Returns the id of a string-array resource whose entries become the tab titles, one page per
     * entry.
     */
    abstract protected int getMenuItemsNames();

    @Override
    public void ChangeNameBasedOnTab(int position) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any non-negative position in range. For example, position 5 with 4
        // titles gives index 1.
        return contentArray[position % contentArray.length];
    }

    @Override
    public int getCount() {
        return contentArray.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as gone on
        // notifyDataSetChanged, so all pages are rebuilt instead of reused.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    /**
     * Wraps the given content fragment in a toolbar fragment for the user. A back callback is
     * attached only when the constructor received one; otherwise none is set here.
     */
    protected Fragment getUserTitleToolbarFragment(Fragment fragment, User user) {
        UserTitleToolbarFragment userTitleToolbarFragment = UserTitleToolbarFragment.getInstance(user);
        if (onBackPressCallback != null) {
            userTitleToolbarFragment.setOnBackPressCallback(new UserTitleToolbarFragment.OnBackPressCallback() {
                @Override
                public void onBackClick() {
                    onBackPressCallback.onBackClick();
                }
            });
        }
        userTitleToolbarFragment.addContentFragment(fragment);
        return userTitleToolbarFragment;
    }

    @Override
    public RelativeLayout addCustomIconTab(int position) {
        // Only the first tab gets a custom view; every other position returns null.
        if (position != 0) {
            return null;
        }

        RelativeLayout customIcon = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.user_bottom_menu_avatar, null, false);
        ImageView tabImageAvatar = (ImageView) customIcon.findViewById(R.id.user_avatar);

        // Both the user and its avatar must be non-null here, or this line throws.
        imageLoader.displayImage(user.getAvatar().getMedium(), tabImageAvatar);

        return customIcon;
    }
}
