/*
 * Generic list fragment that shows a RecyclerView fed by an adapter the subclass creates, and
 * switches between list, progress, error and empty views to mirror the adapter's loading state.
 * The adapter is created once and kept when the view is rebuilt or the orientation changes, while
 * the layout manager is replaced for each configuration. While the fragment is resumed it listens
 * for adapter changes, and each change maps the adapter state to a ListFragmentState and animates
 * the swap between views. Pull to refresh clears and reloads the adapter. A Facebook link share
 * dialog reports success through a callback manager that is fed by onActivityResult.
 */
package main.java.com.vbox7.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.UpdatableFragment;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.layouts.NotScrollingToFocuesChildrenLinearLayoutManager;
import main.java.com.vbox7.utils.Animations;

public abstract class RecyclerFragment<VH extends RecyclerView.ViewHolder, I> extends Fragment
        implements GenericRecyclerViewAdapter.AdapterChangeListener, Api.UserLoginListener, FacebookApiCallback,UpdatableFragment {


    private SwipeRefreshLayout refreshLayout;
    protected GenericRecyclerViewAdapter<VH, I> adapter;
    protected RecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private View progressView;
    protected LinearLayout orderMenu;
    private TextView errorTextView;
    private Button retryBtn;
    /**
     * Last state shown. It starts as LOADING in onCreate, and setupView applies it again whenever
     * the view is rebuilt.
     */
    private ListFragmentState state;
    /**
     * Created in onCreate, and receives activity results so that Facebook share callbacks can
     * fire.
     */
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.state = ListFragmentState.LOADING;
        callbackManager = CallbackManager.Factory.create();
    }

    protected enum ListFragmentState {
        LOADING, ERROR, EMPTY, SHOWLIST;
    }

    /**
     * Jumps without animation so the item at adapterPosition sits at the top edge, and is ignored
     * when the layout manager is not a linear one.
     */
    protected void scrollView(int adapterPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(adapterPosition, 0);
        }
    }
    protected void scrollRecyclerViewToPosition(final int position) {
        // The scroll is posted so it runs after pending layout passes, once the items are laid
        // out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_fragment, container, false);
        setupView(v);
        return v;
    }

    public GenericRecyclerViewAdapter<VH, I> getAdapter() {
        return adapter;
    }

    protected void setupView(View v) {
        recyclerView = v.findViewById(R.id.recycler_list);
        // Sets the layout manager for the current orientation and then attaches the adapter,
        // creating the adapter only on the first call.
        setRecyclerView(getResources().getConfiguration());

        refreshLayout = v.findViewById(R.id.swipe_refresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(initRefreshLayout());
            refreshLayout.setColorSchemeResources(R.color.vbox_pink, R.color.Black);
        }
        errorView = v.findViewById(R.id.error);
        errorTextView = v.findViewById(R.id.errorTextView);
        retryBtn = v.findViewById(R.id.retryBtn);
        progressView = v.findViewById(R.id.progress);
        emptyView = v.findViewById(R.id.empty);
        orderMenu = v.findViewById(R.id.orderMenu);
        // The retry button hands the failed load back to the adapter.
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.retryNow();
            }
        });
        // Applies the last known state directly, without animation, so a rebuilt view matches the
        // state held in the field.
        switch (state) {
            case EMPTY:
                showEmpty();
                break;
            case ERROR:
                showError();
                break;
            case LOADING:
                showProgress();
                break;
            case SHOWLIST:
                showList();
                break;
        }
    }

    protected RecyclerView.LayoutManager getPortraitLayoutManager() {
        // Vertical list that is not reversed; setInitialPrefetchItemCount affects prefetching only
        // when this list is nested inside another RecyclerView.
        RecyclerView.LayoutManager landscapeLayoutManager = new NotScrollingToFocuesChildrenLinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        ((LinearLayoutManager) landscapeLayoutManager).setInitialPrefetchItemCount(10);
        return landscapeLayoutManager;
    }

    protected RecyclerView.LayoutManager getLandscapeLayoutManager() {
        // Landscape uses the same list by default, and subclasses override this method to change
        // it.
        return getPortraitLayoutManager();
    }

    private void setRecyclerView(Configuration configuration) {
        setRecyclerViewLayoutManager(configuration);
        setRecyclerViewAdapter();
    }

    abstract protected GenericRecyclerViewAdapter<VH, I> createAdapter(RecyclerView.LayoutManager layoutManager);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout manager for the new orientation and reattaches the existing adapter,
        // so the loaded items are kept.
        setRecyclerView(newConfig);
    }

    private void setRecyclerViewLayoutManager(Configuration newConfig) {
        RecyclerView.LayoutManager layoutManager;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager = getLandscapeLayoutManager();
        } else {
            layoutManager = getPortraitLayoutManager();
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setRecyclerViewAdapter() {
        // Because the adapter outlives view re-creation, its items and state carry over;
        // createAdapter receives the layout manager that was just set.
        if (this.adapter == null) {
            this.adapter = createAdapter(recyclerView.getLayoutManager());
        }
        recyclerView.setAdapter(this.adapter);
        // Adapters of the AbstractRecyclerAdapter kind also get a reference to the RecyclerView.
        if (this.adapter instanceof AbstractRecyclerAdapter) {
            ((AbstractRecyclerAdapter) this.adapter).setRecyclerView(recyclerView);
        }
    }

    protected void showList() {
        setVisible(true, false, false, false);
    }

    protected void showProgress() {
        setVisible(false, true, false, false);
    }

    protected void showError() {
        setVisible(false, false, true, false);
    }

    protected void showEmpty() {
        setVisible(false, false, false, true);
    }

    /**
     * Exactly one of the four views is visible at a time, and the others are GONE so they take no
     * layout space.
     */
    private void setVisible(boolean showList, boolean showProgress, boolean showError, boolean showEmpty) {
        recyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs first so the views reflect adapter changes made while paused, then listens for
        // changes, and starts the first load only while the adapter is still in INIT.
        syncWithAdapter();
        adapter.setChangeListener(this);

        if (adapter.getState() == GenericListAdapter.State.INIT) {
            adapter.loadMore();
        }
    }

    @Override
    public void onPause() {
        // Detaching the listener stops state callbacks from touching the views while the fragment
        // is not in the foreground.
        adapter.setChangeListener(null);
        super.onPause();
    }

    @Override
    public void onStateChange() {
        syncWithAdapter();

        // The refresh spinner stops once the screen leaves LOADING, and keeps spinning while it is
        // still LOADING.
        if (this.state != ListFragmentState.LOADING) {
            clearRefreshLayout();
        }
    }

    protected void syncWithAdapter() {
        stateTransition();
    }

    private void stateTransition() {
        final ListFragmentState newState = fromAdapterState();
        // Returns early when the mapped state equals the current one, so repeated callbacks do not
        // run the animations again.
        if (newState == this.state) {
            return;
        }

        FragmentActivity activity = getActivity();

        // The error text is refreshed on any transition while the adapter holds an error, but only
        // while the fragment is attached, so that the activity can resolve the message.
        if (adapter.getError() != null) {
            if (errorTextView != null && activity != null && isAdded()) {
                errorTextView.setText(adapter.getError().getUserMessage(activity));
            }
        }

        final View viewToAppear = getViewByState(newState);
        final View viewToDisappear = getViewByState(this.state);

        if (viewToAppear != null && viewToDisappear != null) {
            // When the user has pulled to refresh, the swipe spinner already shows that loading is
            // under way, so the progress view stays hidden and only the old view is hidden.
            boolean isRetrievingNewData = refreshLayout != null && refreshLayout.isRefreshing();

            if (newState == ListFragmentState.LOADING) {
                /*Do not show progress indicator when user is sliding to make refresh**/
                if (!isRetrievingNewData) {
                    Animations.showView(viewToAppear);
                }
            } else {
                Animations.showView(viewToAppear);
            }

            Animations.hideView(viewToDisappear);
        }
        // The new state is stored even when one of the views was null and no animation ran.
        this.state = newState;
    }

    private View getViewByState(ListFragmentState newState) {
        switch (newState) {
            case EMPTY:
                return emptyView;
            case ERROR:
                return errorView;
            case LOADING:
                return progressView;
            case SHOWLIST:
                return recyclerView;
        }
        return emptyView;
    }

    /**
     * Maps the adapter state to a screen. Example: LOADING with 5 items stays SHOWLIST, so further
     * pages load under the visible list, while LOADING with 0 items shows progress. LOADED_FULL
     * with 0 items shows the empty view, and any unmatched state falls back to SHOWLIST.
     */
    private ListFragmentState fromAdapterState() {
        switch (adapter.getState()) {
            case ERROR_EMPTY:
                return ListFragmentState.ERROR;
            case ERROR_LOADED:
                return ListFragmentState.SHOWLIST;
            case INIT:
                return ListFragmentState.LOADING;
            case LOADED_FULL:
                if (adapter.getItemCount() > 0) {
                    return ListFragmentState.SHOWLIST;
                } else {
                    return ListFragmentState.EMPTY;
                }
            case LOADED_NOT_FULL:
                return ListFragmentState.SHOWLIST;
            case LOADING:
                if (adapter.getItemCount() > 0) {
                    return ListFragmentState.SHOWLIST;
                } else {
                    return ListFragmentState.LOADING;
                }
        }
        return ListFragmentState.SHOWLIST;
    }

    @Override
    public void updateAdapter() {
        // The listener is detached while clearing, so change callbacks during the clear do not
        // reach this fragment, and the manual sync that follows updates the views instead.
        adapter.setChangeListener(null);
        adapter.clear();
        syncWithAdapter();

        adapter.setChangeListener(this);
        // Resets the load counter and starts loading from scratch if clearing left the adapter in
        // INIT.
        adapter.setLoadCounter(0);
        if (adapter.getState() == GenericListAdapter.State.INIT) {
            adapter.loadMore();
        }
    }

    @Override
    public void onPostUserLogin(String path) {
    }

    @Override
    public void onUserLogin(String s) {

    }

    @Override
    public void onUserLogout() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook callback manager so that share dialogs can report their
        // outcome.
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void setReverseLayout(boolean reverse) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).setReverseLayout(reverse);
            }
        }
    }

    /**
     * A pull without an adapter only stops the spinner; otherwise the list is cleared and
     * reloaded.
     */
    protected SwipeRefreshLayout.OnRefreshListener initRefreshLayout() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    updateAdapter();
                } else {
                    clearRefreshLayout();
                }
            }

        };
    }

    protected void clearRefreshLayout() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void facebookShare(String slug, String url, final FacebookOnShareCallback shareCallback) {
        // Nothing happens when the device cannot show a link share dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(RecyclerFragment.this);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(slug)
                    .setContentUrl(Uri.parse(url))
                    .build();

            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // Only success reaches shareCallback, and cancel and error are not reported.
                    shareCallback.onShared(true);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
            shareDialog.show(content);
        }

    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Default bottom margin of zero for a bottom banner, which subclasses may override.
     */
    protected int getBottomBannerBottomMargin() {
        return 0;
    }

}
