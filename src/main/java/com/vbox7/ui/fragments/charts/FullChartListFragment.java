/*
 * Shows a full chart block list whose adapter is built from the query provider, title, icon and
 * view type in the arguments. For the watch-later action it registers a WatchLaterUpdater with the
 * Api singleton that adds or removes the changed item in place. For the followed action it
 * registers a SubscribeUpdater that reloads the adapter. onDestroy unregisters both, and
 * subclasses keep this registration while swapping only the adapter.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.BannerItem;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.FullBlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class FullChartListFragment extends VideoRecyclerFragment {

    protected ApiQueryProvider queryProvider;
    protected String blockTitle;
    protected int iconId;
    protected int itemsViewType;

    private Api.WatchLaterUpdater watchLaterUpdater = new Api.WatchLaterUpdater() {
        @Override
        public void update(boolean success, ShortItem item) {
            // When success is false, the first ShortItem with the same md5 key is removed from the
            // list.
            if (success == false) {
                Object shortItemToRemove = null;
                // Banners and other non-ShortItem entries are skipped during the search.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    Object candidate = adapter.getItems().get(i);
                    if (candidate instanceof ShortItem
                            && ((ShortItem) candidate).getMd5Key().equals(item.getMd5Key())) {
                        shortItemToRemove = candidate;
                        break;
                    }
                }

                if (shortItemToRemove != null) {
                    adapter.removeItem(shortItemToRemove);
                    // If only BannerItems remain, the list is cleared and the empty view shown.
                    // For example, [Banner, A] minus A leaves [Banner], which is cleared.
                    boolean isAllRemoved = true;
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (!(adapter.getItem(i) instanceof BannerItem)) {
                            isAllRemoved = false;
                        }
                    }
                    if (isAllRemoved) {
                        adapter.removeAllItems();
                        adapter.notifyDataSetChanged();
                        showEmpty();
                    }
                }
                return;
            }
            // count ends as the index of the matching ShortItem, or as the list size when there is
            // none. For example, three items with no match give 3 and the item is appended, so an
            // item already listed is not added twice.
            int count = 0;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object shortItem = adapter.getItems().get(i);
                if (shortItem instanceof ShortItem
                        && ((ShortItem) shortItem).getMd5Key().equals(item.getMd5Key())) {
                    break;
                }
                count++;
            }
            if (count >= adapter.getItems().size()) {
                adapter.addItem(item);
                // A count of 1 after adding means the list held nothing before, so the list view
                // is shown instead of the empty view.
                if (adapter.getItemCount() == 1) {
                    showList();
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private Api.SubscribeUpdater subscribeUpdater = new Api.SubscribeUpdater() {
        @Override
        public void update(boolean success, int channelId) {
            // Success and failure both reload the whole adapter; the channel id is not used.
            updateAdapter();
        }
    };

    public static FullChartListFragment newInstance(ApiQueryProvider queryProvider, String blockTitle,
                                                    int iconId, int itemsViewType) {
        final FullChartListFragment frag = new FullChartListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ChartsFragment.QUERY_PROVIDER, queryProvider);
        args.putString(ChartsFragment.BLOCK_TITLE, blockTitle);
        args.putInt(ChartsFragment.BLOCK_ICON, iconId);
        args.putInt(ChartsFragment.BLOCK_ITEMS_VIEW_TYPE, itemsViewType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are expected from newInstance. queryProvider must end up set, because its
        // action is read right after.
        if (args != null) {
            queryProvider = args.getParcelable(ChartsFragment.QUERY_PROVIDER);
            blockTitle = args.getString(ChartsFragment.BLOCK_TITLE);
            iconId = args.getInt(ChartsFragment.BLOCK_ICON);
            itemsViewType = args.getInt(ChartsFragment.BLOCK_ITEMS_VIEW_TYPE);
        }
        // At most one updater is registered, chosen by the action string; any other action
        // registers neither.
        if (queryProvider.getAction().equals("r_user_watch_later")) {
            Api.instance().addWatchLaterUpdaterIfNotAdded(watchLaterUpdater);
        } else if (queryProvider.getAction().equals("r_followed")) {
            Api.instance().addSubscribeUpdater(subscribeUpdater);
        }
    }

    @Override
    public void onDestroy() {
        // Paired with onCreate, so the Api no longer holds this fragment once it is gone.
        Api.instance().removeWatchLaterUpdater(watchLaterUpdater);
        Api.instance().removeSubscribeUpdater(subscribeUpdater);
        super.onDestroy();
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        FullBlockRecyclerViewAdapter adapter = new FullBlockRecyclerViewAdapter(
                getActivity(), this, recyclerView,
                queryProvider, blockTitle, iconId,
                itemsViewType
        );
        return adapter;
    }
}
