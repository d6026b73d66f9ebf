/*
 * Shows a user's profile as swipeable tabs. onCreate reads the username from the arguments and
 * asks the API for that user's info. success() then picks one of three pager adapters, attaches it
 * to the ViewPager and tab strip, and opens the tab named by OPEN_TAB. While the fragment is
 * resumed, two local broadcast receivers are registered. The first moves to the tab whose request
 * matches a broadcast query, or else opens another fragment. The second pushes a subscribe-state
 * change into the loaded user and every page. Pressing back returns to the first tab before the
 * fragment itself handles the back press.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.vbox7.R;

import java.util.List;

import main.java.com.astuetz.PagerSlidingTabStrip;
import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.users.MyNonUploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.users.OtherNonUploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.users.UploaderMenuPagerAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuPagerAdapter;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.fragments.popups.MyProfilePopup;
import main.java.com.vbox7.utils.LocalBroadcastManagerUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class ProfileFragment extends AbstractFragment implements View.OnClickListener, MyProfilePopup.IProfilePopupCallback, Api.Vbox7Callback<FullItemList> {


    /**
     * Bundle key for the tab index to show, read from the arguments on creation and from the
     * update bundle later.
     */
    public static final String OPEN_TAB = "open_tab";
    /**
     * Action that changeTabReceiver listens for while the fragment is resumed.
     */
    public static final String CHANGE_TAB_BROADCAST_EVENT = "change_tab_broadcast_event";
    public static final String USERNAME_KEY="username";

    private String username;
    private User user;
    private ViewPager pager;
    private PagerSlidingTabStrip indicator;
    private UserMenuPagerAdapter adapter;

    /**
     * Handed to every page adapter so a page's own back button runs this fragment's tab-aware back
     * logic.
     */
    private UserTitleToolbarFragment.OnBackPressCallback onBackPressCallback = new UserTitleToolbarFragment.OnBackPressCallback() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    public String getUsername() {
        return username;
    }

    @Override
    public boolean onBackPressed() {
        // Back from any later tab jumps to tab 0 and consumes the event. Only on tab 0 is the
        // press passed to the parent class.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0);
            return true;
        } else
            return super.onBackPressed();
    }


    @Override
    public void onLogoutClicked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null ){
            username = getArguments().getString(USERNAME_KEY);
        }

        // The reply arrives in success() or failure(). A null username is sent as is when no
        // arguments were given.
        Api.instance().userInfo(username, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_activity, container, false);
        pager = view.findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        pager.setOffscreenPageLimit(3);

        indicator = view.findViewById(R.id.indicator);

        // The API reply may come before the view exists, for example when the view is recreated.
        // In that case the stored adapter is attached here instead of in success().
        if (adapter != null) {
            pager.setAdapter(adapter);
            if (pager != null){
                indicator.setViewPager(pager);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the receivers, the analytics calls and the adapters, which all use this field
        // rather than getContext().
        this.context = context;
    }

    @Override
    public boolean hasTransitionAnimation() {
        return true;
    }

    @Override
    public void failure(Api.Vbox7Error err) {

    }

    private void setCurrentPage(Bundle bundle) {
        // Defaults to tab 0 when OPEN_TAB is absent.
        int page = bundle.getInt(OPEN_TAB, 0);
        pager.setCurrentItem(page);
        indicator.goToPosition(page);
        pushScreenEventBasedOnPosition(page);
    }

    private void pushScreenEventBasedOnPosition(int page) {
        // Indices outside 0–4 push no screen event.
        switch (page){
            case 0:
                TagManagerUtil.pushOpenScreenEvent(context, "My Profile - Subscriptions");
                break;
            case 1:
                TagManagerUtil.pushOpenScreenEvent(context, "My Profile - Playlists");
                break;
            case 2:
                TagManagerUtil.pushOpenScreenEvent(context, "My Profile - Favorites");
                break;
            case 3:
                TagManagerUtil.pushOpenScreenEvent(context, "My Profile - History");
                break;
            case 4:
                TagManagerUtil.pushOpenScreenEvent(context, "My Profile - Clips");
                break;
        }
    }

    @Override
    public void success(FullItemList resp) {
        // Ignores replies that arrive after the fragment was detached. success() uses pager and
        // indicator directly, so it relies on onCreateView having run.
        if(!isAdded()){
            return;
        }
        if (resp.getItems() == null || resp.getItems().isEmpty()) {
            return;
        }

        // The first item must be a FullItemWrapper holding a User, otherwise the casts throw.
        user = (User) ((FullItemWrapper) resp.getItems().get(0)).getData();

        // The uploader check comes first, so an uploader viewing their own profile still gets
        // UploaderMenuPagerAdapter.
        if (user.isUploader()) {
            adapter = new UploaderMenuPagerAdapter(getChildFragmentManager(), context, user, onBackPressCallback);
        } else if (user.isOwnProfile()) {
            adapter = new MyNonUploaderMenuPagerAdapter(getChildFragmentManager(),  context, user, onBackPressCallback);
        } else {
            adapter = new OtherNonUploaderMenuPagerAdapter(getChildFragmentManager(),  context, user, onBackPressCallback);
        }

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        setCurrentPage(getArguments());
    }

    private BroadcastReceiver changeTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiQueryProvider query = intent.getParcelableExtra("query_provider");

            if (adapter != null) {
                List<ApiQueryProvider> requests = adapter.getMenuItemsRequests();

                int index = -1;

                // A tab matches only when both action and params are equal. The loop does not stop
                // at a match, so with duplicates the last matching index wins.
                for (int i = 0; i < requests.size(); i++) {
                    if (requests.get(i).getAction().equals(query.getAction()) &&
                            requests.get(i).getParams().equals(query.getParams())) {
                        index = i;
                    }
                }

                if (index == -1) {
                    // No tab serves this query, so the hosting BaseDrawerActivity opens the named
                    // fragment class with all of the broadcast's extras. An empty class name does
                    // nothing.
                    String classToOpen = intent.getStringExtra("what_class_to_open");
                    if (!TextUtils.isEmpty(classToOpen)) {
                        ((BaseDrawerActivity) ProfileFragment.this.context).openFragment(
                                classToOpen, intent.getExtras()
                        );
                    }
                } else {
                    pager.setCurrentItem(index);
                }
            }
        }
    };

    private BroadcastReceiver userSubscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag counts as not subscribed.
            boolean isSubscribed = intent.getBooleanExtra("user_is_subscribe", false);
            String username = intent.getStringExtra("user_subscribe_username");
            // Only broadcasts about the currently loaded user are applied. Before the API reply,
            // user is null and the broadcast is dropped.
            if (user != null && username.equals(user.getUsername())) {
                user.setCurrentUserIsSubscribed(isSubscribed ? UserItem.CURRENT_USER_SUBSCRIBED : UserItem.CURRENT_USER_NOT_SUBSCRIBED);
                FragmentStatePagerAdapter fragmentStatePagerAdapter = (FragmentStatePagerAdapter) pager.getAdapter();
                for (int i = 0; i < fragmentStatePagerAdapter.getCount(); i++) {
                    // instantiateItem returns the existing page or creates it. Every page is cast
                    // to UserTitleToolbarFragment, and only pages that are added get updateUI.
                    UserTitleToolbarFragment fragment = (UserTitleToolbarFragment) pager.getAdapter().instantiateItem(pager, i);
                    if (fragment != null && fragment.isAdded()) {
                        fragment.updateUI(isSubscribed);
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, limits both receivers to the
        // time the fragment is visible.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(changeTabReceiver);
        LocalBroadcastManagerUtils.unregisterUserSubscribeStateReceiver(userSubscribeReceiver, context);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(context).registerReceiver(changeTabReceiver, new IntentFilter(CHANGE_TAB_BROADCAST_EVENT));
        LocalBroadcastManagerUtils.registerUserSubscribeStateReceiver(userSubscribeReceiver, context);
    }

    @Override
    public void update(Bundle bundle, Context context) {
        // Passes the stored context to the parent, not the context argument.
        super.update(bundle, this.context);
        setCurrentPageOnUpdate(bundle);
    }

    private void setCurrentPageOnUpdate(Bundle bundle) {
        // Unlike setCurrentPage, a missing OPEN_TAB keeps the current tab. On tab 2 with no
        // OPEN_TAB, the pager stays on 2 and pushes the Favorites event again.
        int page = bundle.getInt(OPEN_TAB, pager.getCurrentItem());
        pager.setCurrentItem(page);
        indicator.goToPosition(page);
        pushScreenEventBasedOnPosition(page);
    }

}
