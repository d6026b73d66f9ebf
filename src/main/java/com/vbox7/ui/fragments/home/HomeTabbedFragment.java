/*
 * Builds the home tab pager. The first tab is always a local HomeListFragment shown with an icon.
 * One more tab is added for each block returned by Api.getHomeTabs, and each of those tabs is an
 * InfinityChartListFragment. Every update call replaces the TabAdapter, ignores responses meant
 * for an older adapter, and puts the new adapter on the pager if the view exists. onCreate runs
 * update before onCreateView, so the pager receives an adapter as soon as it is built.
 */
package main.java.com.vbox7.ui.fragments.home;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.ui.adapters.TabAdapter;
import main.java.com.vbox7.ui.fragments.charts.InfinityChartListFragment;

public class HomeTabbedFragment extends Fragment {

    /**
     * Caches fragments by position for getFragmentAt, creating each one at most once.
     */
    private final SparseArray<Fragment> fragmentList = new SparseArray<>();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabAdapter adapter;

    /**
     * Has a single entry, so createFragmentFor accepts only position 0. Any other position throws
     * IndexOutOfBoundsException.
     */
    private final List<String> fragmentNamesList = new ArrayList<String>() {
        {
            add(HomeListFragment.class.getCanonicalName());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        update();
    }
    public void update() {
        // Each call starts from a fresh adapter that holds only the home tab. The server tabs
        // arrive later, once the response comes back.
        adapter = new TabAdapter(getChildFragmentManager());
        // The empty title is why tab 0 shows the home icon instead of text.
        adapter.addFragment(Fragment.instantiate(getContext(), HomeListFragment.class.getCanonicalName(),null),"");
        // A response meant for an earlier update finds that adapter replaced and returns without
        // touching the current one.
        final TabAdapter requestAdapter = adapter;
        Api.instance().getHomeTabs(new Api.Vbox7Callback<ItemsList>() {
            @Override
            public void success(ItemsList result) {
                if (requestAdapter != adapter) {
                    return;
                }

                for (int i = 0; i < result.getItems().size(); i++) {
                    BlockList blockList = (BlockList) (Item) result.getItems().get(i);
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("query_provider",blockList);
                    arguments.putString("block_title",blockList.getTitle());
                    // When the block has a structure action, the block is passed a second time
                    // through the longer newInstance overload.
                    if (!blockList.getStructureAction().isEmpty()) {
                        adapter.addFragment(InfinityChartListFragment.newInstance(blockList, blockList, blockList.getTitle(),0,0), blockList.getTitle());
                    } else {
                        adapter.addFragment(InfinityChartListFragment.newInstance(blockList, blockList.getTitle(),0,0), blockList.getTitle());

                    }
                }
                // The pager's tabs are rebuilt from the adapter at this point. That is why the
                // home icon is applied again afterwards.
                adapter.notifyDataSetChanged();
                if (tabLayout != null && tabLayout.getTabAt(0) != null) {
                    tabLayout.getTabAt(0).setIcon(R.drawable.vbox_user_home_white);
                }
                // The response can arrive after the fragment has left its activity. Without this
                // check, requireContext would throw.
                if (getContext() != null) {
                    for (int i = 0; i < result.getItems().size(); i++) {
                        RelativeLayout view = (RelativeLayout) LayoutInflater.from(requireContext()).inflate(R.layout.notification_tab,null);
                        BlockList blockList = (BlockList) (Item) result.getItems().get(i);
                        TextView title = view.findViewById(R.id.title);
                        ((TextView) title).setText(blockList.getTitle().toUpperCase());
                        // A badge is shown on the tab only when the block reports at least one new
                        // item.
                        if (blockList.getNewItems() > 0) {
                            view.findViewById(R.id.notification).setVisibility(View.VISIBLE);
                        }
                        // The server tabs start after the home tab, so item i goes to tab i+1. For
                        // example, item 0 labels tab 1.
                        if (tabLayout != null && tabLayout.getTabAt(i + 1) != null) {
                            tabLayout.getTabAt(i + 1).setCustomView(view);
                        }

                    }
                }
            }

            // On failure, the pager keeps only the home tab.
            @Override
            public void failure(Api.Vbox7Error error) {

            }
        });
        // Null during the first call from onCreate. In that case onCreateView attaches the adapter
        // instead.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.tabbed_layout, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);

        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, using the page titles as labels.
        tabLayout.setupWithViewPager(viewPager);

        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setIcon(R.drawable.vbox_user_home_white);
        }

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private Fragment getFragmentAt(int position) {
        if (fragmentList.get(position) == null) {
            fragmentList.put(position, createFragmentFor(position));
        }
        return fragmentList.get(position);
    }

    private Fragment createFragmentFor(int position) {

        return Fragment.instantiate(getContext(), fragmentNamesList.get(position),null);
    }
}
