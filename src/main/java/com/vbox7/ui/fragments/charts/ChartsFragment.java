/*
 * Toolbar host for one chart block. onCreateView reads the query provider, title, icon and item
 * view type from the arguments before calling super. Init then adds the list returned by
 * getFragment, which subclasses override to choose another list type. It listens to the app bar
 * offset so the child list's pull-to-refresh works only while the bar is fully expanded. It also
 * pushes an open-screen tag event named after the query title.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.vbox7.R;

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.RecyclerFragment;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class ChartsFragment extends ToolbarFragment implements AppBarLayout.OnOffsetChangedListener {

    public static final String QUERY_PROVIDER = "query_provider";
    public static final String STRUCTURED_QUERY_PROVIDER = "structured_query_provider";
    public static final String BLOCK_TITLE = "block_title";
    public static final String BLOCK_ICON = "block_icon";
    public static final String BLOCK_ITEMS_VIEW_TYPE = "block_items_view_type";
    private Fragment fragment;
    protected ApiQueryProvider queryProvider;
    protected String blockTitle;
    protected int iconId;
    protected int itemsViewType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present and hold a QUERY_PROVIDER, since init calls
        // queryProvider.getTitle without a null check.
        queryProvider = getArguments().getParcelable(QUERY_PROVIDER);
        blockTitle = getArguments().getString(BLOCK_TITLE);
        iconId = getArguments().getInt(BLOCK_ICON);
        itemsViewType = getArguments().getInt(BLOCK_ITEMS_VIEW_TYPE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        BaseDrawerActivity baseContext = (BaseDrawerActivity) context;
        baseContext.initBackToolbarButton(R.drawable.vbox_back_white);
        baseContext.showActionBarTitleWithLeftDrawable(blockTitle, iconId);
        baseContext.initSearchButton();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        if (getContentFragment() == null) {
            addContentFragment(getFragment());
            // When a child already exists, fragment is not set here, so onOffsetChanged leaves the
            // refresh layout as it is.
            fragment = getContentFragment();
        }
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }

        TagManagerUtil.pushOpenScreenEvent(getContext(), "Main Menu - Charts - " + queryProvider.getTitle());
        LogUtils.LOGD("gemius", queryProvider.getTitle());
    }

    protected Fragment getFragment() {
        return FullChartListFragment.newInstance(queryProvider, blockTitle, iconId, itemsViewType);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        boolean enable = false;
        // An offset of 0 means the app bar is fully expanded. Any other value, such as -40 while
        // collapsing, disables refresh, so a pull-down refreshes only at the top.
        if (i == 0) {
            enable = true;
        } else {
            enable = false;
        }
        if (fragment != null && fragment instanceof RecyclerFragment) {
            ((RecyclerFragment) fragment).getRefreshLayout().setEnabled(enable);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.singlefragment_withads;
    }
}
