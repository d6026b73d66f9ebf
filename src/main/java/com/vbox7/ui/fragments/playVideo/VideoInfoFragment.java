/*
 * Shows the details of the video being played in a recycler list and relays the user's actions
 * from that list back to the player through PlayVideoCommunicator. The base fragment builds the
 * list adapter through createAdapter, which reads the communicator, the flags and the adapter
 * callback that createInstance stored. setVideoObject pushes a new video into that adapter and
 * then syncs the base fragment with it. While resumed, the adapter also receives login changes
 * from Api when it implements Api.UserLoginListener.
 */
package main.java.com.vbox7.ui.fragments.playVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.interfaces.InfoFragmentCommunicator;
import main.java.com.vbox7.interfaces.PlayVideoCommunicator;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.video.VideoInfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.ItemInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.VideoNextAutoPlayViewHolder;
import main.java.com.vbox7.ui.fragments.AbstractInfoFragment;
import main.java.com.vbox7.ui.layouts.CustomSwitchView;

public class VideoInfoFragment extends AbstractInfoFragment implements InfoFragmentCommunicator, ItemInfoViewHolder.ItemInfoClickListener, VideoNextAutoPlayViewHolder.IVideoAutoPlayClickListener {

    private PlayVideoCommunicator playVideoCommunicator;
    private boolean isPlaylist;
    private boolean isTabletRightView;
    private boolean loadContent = true;
    private InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack infoRecyclerAdaptorCallBack;

    /**
     * Values are assigned straight onto the new instance and reach VideoInfoRecyclerAdapter only
     * when createAdapter runs, so flags set later through the setters affect only an adapter
     * created afterwards.
     */
    public static VideoInfoFragment createInstance(PlayVideoCommunicator playVideoCommunicator, boolean isPlaylist, boolean isTabletRightview,
                                                   boolean loadContent, InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack callBack) {
        VideoInfoFragment videoInfoFragment = new VideoInfoFragment();
        videoInfoFragment.playVideoCommunicator = playVideoCommunicator;
        videoInfoFragment.setIsPlaylist(isPlaylist);
        videoInfoFragment.setIsTabletRightView(isTabletRightview);
        videoInfoFragment.setLoadContent(loadContent);
        videoInfoFragment.infoRecyclerAdaptorCallBack = callBack;
        return videoInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may return no view, so the background is applied only when one exists.
        if (rootView != null) {
            rootView.setBackgroundColor(getResources().getColor(R.color.background_body));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Pull-to-refresh from the base layout is stopped and disabled, so the info list cannot be
        // reloaded by a pull gesture.
        getRefreshLayout().setRefreshing(false);
        getRefreshLayout().setEnabled(false);
        updateBottomPadding();
    }

    public void updateBottomPadding() {
        // Only a non-playlist screen gets the extra bottom padding, and top and sides are reset to
        // 0. In playlist mode the padding is left unchanged, and before the view exists the call
        // does nothing.
        if (!isPlaylist && getView() != null) {
            int padding = getResources().getDimensionPixelSize(R.dimen.px25ToDp);
            getView().setPadding(0, 0, 0, padding);
        }
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        // This fragment is passed as several listeners, so clicks on info items, autoplay and
        // comments come back to the methods below. The Visitor lets the adapter scroll this
        // fragment's list.
        return new VideoInfoRecyclerAdapter(getActivity(), this, this, new Visitor(), isTabletRightView, loadContent, recyclerView, this, this, infoRecyclerAdaptorCallBack);
    }

    @Override
    public void setVideoObject(VideoExtended videoObject) {
        // If the adapter has not been created yet, the video object is dropped rather than stored.
        if (getAdapter() != null) {
            VideoInfoRecyclerAdapter videoInfoRecyclerAdapter = (VideoInfoRecyclerAdapter) getAdapter();
            videoInfoRecyclerAdapter.setVideoObject(videoObject);
            syncWithAdapter();
        }
    }

    @Override
    public void setAutoPlay(boolean isAutoplay) {
        // The autoplay switch is looked up in the current view hierarchy. If that row is not laid
        // out, the new state is not shown.
        CustomSwitchView item = getView().findViewById(R.id.info_option_autoplay);
        if (item != null) {
            item.setChecked(isAutoplay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is registered here on each resume and removed only in onDestroyView.
        if (adapter instanceof Api.UserLoginListener) {
            Api.instance().addUserLoginListener((Api.UserLoginListener) adapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter instanceof Api.UserLoginListener) {
            Api.instance().removeUserLoginListener((Api.UserLoginListener) adapter);
        }
    }

    @Override
    public void onScrollToComments() {
        ((VideoInfoRecyclerAdapter) getAdapter()).scrollToComments();
    }

    public void setIsPlaylist(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public boolean isPlaylist() {
        return isPlaylist;
    }

    public void setIsTabletRightView(boolean tabletRightView) {
        isTabletRightView = tabletRightView;
    }

    public void setLoadContent(boolean loadContent) {
        this.loadContent = loadContent;
    }

    @Override
    public void onAutoplayClicked(boolean autoplay) {
        // Flipping the autoplay switch changes the player's options, not just the switch state.
        playVideoCommunicator.autoPlayChangedVideoOptions(autoplay);
    }

    @Override
    public void onCommentDialogOpened() {
        // Playback is paused while the comment dialog is open. Nothing resumes it when the dialog
        // closes.
        playVideoCommunicator.pauseVideo();
    }

    @Override
    public void onCommentDialogClosed() {
        //not needed at the moment
    }

    @Override
    public void onShareItemClicked(String textToShare) {
        playVideoCommunicator.shareVideo(textToShare);
    }

    @Override
    public void onAddToFavoritesClicked(String videoMD5) {
        // Adding to favorites is passed on as an add-to-playlist request for the video's MD5.
        playVideoCommunicator.addToPlayList(videoMD5);
    }

    // Lets the adapter scroll this fragment's list
    public class Visitor {
        public void scrollRecycleView(int y) {
            // Delegates to the base fragment's scrollView with the same y value.
            scrollView(y);
        }
    }
}
