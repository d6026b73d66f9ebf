/*
 * Hosts a secondary profile page under the user title toolbar and fills it with content chosen
 * from the query in the arguments. Subscribe-dropdown actions get a UserSubscribeFragment. Any
 * other action gets a chart list with a title.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import main.java.com.vbox7.api.models.enums.UserMenuPageSubscribeDropdown;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.fragments.charts.UserInfinityChartListWithTitleFragment;

public class UserSecondaryMenuItemFragment extends UserTitleToolbarFragment {

    protected ApiQueryProvider queryProvider;
    protected String blockTitle;
    protected int iconId;
    protected int itemsViewType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView so the fields are set before the parent builds the view.
        // Arguments must be present, or getArguments() throws here.
        queryProvider = getArguments().getParcelable("query_provider");
        blockTitle = getArguments().getString("block_title");
        iconId = getArguments().getInt("block_icon");
        itemsViewType = getArguments().getInt("block_items_view_type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getBottomBannerBottomMargin() {
        return 0;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // A content fragment is added only when none exists yet, so a rebuilt view keeps its
        // current child.
        if(getContentFragment() == null){
            // A null result means the action is not a subscribe-dropdown query.
            UserMenuPageSubscribeDropdown userMenuPageSubscribeDropdown = UserMenuPageSubscribeDropdown.fromQueryString(queryProvider.getAction());

            Fragment fragment;
            if(userMenuPageSubscribeDropdown != null){
                fragment = UserSubscribeFragment.getInstance(user, blockTitle, iconId, userMenuPageSubscribeDropdown);
            }else{
                fragment = UserInfinityChartListWithTitleFragment.newInstance(queryProvider, blockTitle, iconId, itemsViewType);
            }

            addContentFragment(fragment);
        }
    }
}
