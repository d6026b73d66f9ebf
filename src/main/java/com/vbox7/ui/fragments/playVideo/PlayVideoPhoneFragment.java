package main.java.com.vbox7.ui.fragments.playVideo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.github.pedrovgs.DraggableView;
import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.interfaces.LayoutFragmentCommunicator;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.viewholders.VideoThumbnailViewHolder;
import main.java.com.vbox7.ui.layouts.PlayVideoLayoutPortrait;
import main.java.com.vbox7.ui.layouts.PlaylistCustomView;
import main.java.com.vbox7.ui.vast.VideoPlayerView;
import main.java.com.vbox7.utils.DeviceUtils;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.TagManagerUtil;

/**
 * The phone player. In portrait the video sits at the top of the draggable view and
 * PlayVideoLayoutPortrait fills the rest: a row of info / suggestions / comments buttons and,
 * under it, the VideoInfoFragment. A playlist is shown over that area. Fullscreen on a phone is
 * landscape: the video takes the whole screen and the system bars are hidden.
 */
public class PlayVideoPhoneFragment extends PlayVideoAbstractFragment implements LayoutFragmentCommunicator {

    /**
     * Adapter position of the next-video row in the phone info list. The related items follow it;
     * position 0 is the video info row.
     */
    private static final int SUGGESTIONS_POSITION = 1;

    private View rootView;
    private FrameLayout videoBottomViewHolder;
    private PlayVideoLayoutPortrait portraitLayout;
    private FrameLayout detailsViewHolder;
    private VideoInfoFragment videoInfoFragment;

    private int displayPortraitWidth;
    private int displayPortraitHeight;
    private int videoPortraitHeight;
    private int currentOrientation;
    private OrientationEventListener orientationListener;

    /**
     * With a null list no arguments are set, and onCreate then leaves the playlist fields
     * untouched.
     */
    public static PlayVideoPhoneFragment newInstance(ArrayList<PlaylistVideoListData> videoObject) {
        PlayVideoPhoneFragment playFragment = new PlayVideoPhoneFragment();

        if (videoObject != null) {
            Bundle args = new Bundle();
            args.putParcelableArrayList("playlist_list_data", videoObject);
            playFragment.setArguments(args);
        }
        return playFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        if (getArguments() != null) {
            playlistData = getArguments().getParcelableArrayList("playlist_list_data");

            if (playlistData != null && !playlistData.isEmpty()) {
                // The first entry sets the starting video, the playlist flag and the playlist id.
                // initViews reads isPlaylist when it creates the info fragment.
                PlaylistVideoListData playlistVideoListData = playlistData.get(0);

                videoMd5 = playlistVideoListData.getVideoMd5();
                isPlaylist = playlistVideoListData.isPlaylist();
                playlistId = playlistVideoListData.getPlaylistId();
            }
        }
        ((BaseDrawerActivity) getActivity()).showMainFragment(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final int orientation = getResources().getConfiguration().orientation;
        currentOrientation = orientation;

        rootView = inflater.inflate(R.layout.play_video_activity_phone, container, false);

        // Must run before the portrait or fullscreen layout below, which sizes the video from
        // these values.
        calculateScreenVideoSize();

        initViews(rootView);

        // A phone held sideways plays fullscreen from the start.
        if (orientation == ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
            activateFullscreenLandscape();
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portraitNotFullScreen();
        }

        loadVideo();
        draggableView.setOnDraggviewMove(this);

        initOrientationListener();
        bringFragmentToFront();
        TagManagerUtil.pushOpenScreenEvent(getActivity(), "Video Play");

        return rootView;
    }

    private void initViews(View rootView) {
        playingVideoView = (FrameLayout) rootView.findViewById(R.id.video_player);
        draggableView = (DraggableView) rootView.findViewById(R.id.draggable_view);
        draggableView.setDraggableListener(this);

        videoPlayer = (VideoPlayerView) rootView.findViewById(R.id.playerContainer);
        videoPlayer.setPlayVideoCommunicator(this);
        videoPlayer.setDraggableView(draggableView);
        activityFragmentCommunicator = videoPlayer;

        // The portrait layout fills the draggable view from its top; its button row starts where
        // the video ends.
        videoBottomViewHolder = (FrameLayout) rootView.findViewById(R.id.bottom_view);
        portraitLayout = new PlayVideoLayoutPortrait(getContext(), this);
        videoBottomViewHolder.addView(portraitLayout);
        detailsViewHolder = (FrameLayout) portraitLayout.findViewById(PlayVideoLayoutPortrait.DETAILS_FRAGMENT_ID);

        // One info fragment holds the video info, the next video, the related items and the
        // comments, and loads its own content.
        videoInfoFragment = VideoInfoFragment.createInstance(this, isPlaylist, false, true, this);
        infoFragmentCommunicator = videoInfoFragment;
        loadFragment(videoInfoFragment, detailsViewHolder, videoInfoFragment.getClass().getCanonicalName());
        portraitLayout.buttonSetter(0);

        playlistCustomView = (PlaylistCustomView) rootView.findViewById(R.id.playlist_view_id);
        if (playlistCustomView != null && isPlaylist) {
            playlistCustomView.setupViews(getActivity(), this, playlistId, videoMd5);
            playlistCustomView.setVisibility(View.VISIBLE);
        }
    }

    private void initOrientationListener() {

        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Only readings near one of the four device positions count. The unknown reading
                // of a device lying flat falls outside every band.
                boolean devicePortrait = (orientation >= 350 && orientation <= 360)
                        || (orientation >= 0 && orientation <= 10)
                        || (orientation >= 170 && orientation <= 190);
                boolean deviceLandscape = (orientation >= 80 && orientation <= 100)
                        || (orientation >= 260 && orientation <= 290);

                if (!devicePortrait && !deviceLandscape) {
                    return;
                }

                // After a tap on the fullscreen button the requested orientation is kept until the
                // device is turned to match it; only then does the sensor lead again.
                if (toggleFullScreenPressed) {
                    if ((isFullscreen && deviceLandscape) || (!isFullscreen && devicePortrait)) {
                        toggleFullScreenPressed = false;
                    }
                    return;
                }
                requestedOrientation();
            }
        };
        // A minimized player stays in portrait, so the sensor is listened to only while the
        // player is maximized.
        if (draggableView.isMaximized()) {
            orientationListener.enable();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity also gets keyboard and screen size changes; only a rotation changes the
        // layout (and maximizes a minimized player).
        if (newConfig.orientation != currentOrientation) {
            currentOrientation = newConfig.orientation;
            myOnConfigurationChanged(newConfig.orientation);
        }
    }

    /**
     * On a phone the orientation decides the layout: landscape is fullscreen, portrait is the
     * player with the info below it.
     */
    public void myOnConfigurationChanged(int orientation) {
        draggableView.maximize();

        calculateScreenVideoSize();

        if (orientation == ORIENTATION_LANDSCAPE) {
            isFullscreen = true;
            activateFullscreenLandscape();
            activityFragmentCommunicator.notifyFullscreenActivated();
        } else if (orientation == ORIENTATION_PORTRAIT) {
            isFullscreen = false;
            portraitNotFullScreen();
            activityFragmentCommunicator.notifyNotFullscreenActivated();
        }

        videoPlayer.adjustSubtitles();
    }

    @Override
    public void toggleFullscreenActiviy() {
        // toggleFullScreenPressed holds the requested orientation against the sensor until the
        // device is turned to match it (see initOrientationListener).
        toggleFullScreenPressed = true;

        if (isFullscreen) {
            isFullscreen = false;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portraitNotFullScreen();
            activityFragmentCommunicator.notifyNotFullscreenActivated();
        } else {
            isFullscreen = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activateFullscreenLandscape();
            activityFragmentCommunicator.notifyFullscreenActivated();
        }
    }

    /**
     * The video fills the screen, the bars are hidden and the player can be neither dragged nor
     * minimized.
     */
    public void activateFullscreenLandscape() {
        videoBottomViewHolder.setVisibility(View.GONE);
        if (playlistCustomView != null) {
            playlistCustomView.setVisibility(View.GONE);
        }

        draggableView.setTopViewWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        draggableView.setTopViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitHeight, displayPortraitWidth);
        }

        draggableView.disableOnTouch();
        draggableView.setIsMinizeLocked(true);

        DeviceUtils.hideSystemUI(getActivity());
        ((DraggableActivity) getActivity()).removeDraggableHolderMargin();

        videoPlayer.toggleRelatedVideos(true);
    }

    public void portraitNotFullScreen() {
        DeviceUtils.showSystemUI(getActivity());
        ((DraggableActivity) getActivity()).setDraggableHolderMargin();

        videoBottomViewHolder.setVisibility(View.VISIBLE);
        if (playlistCustomView != null && isPlaylist) {
            playlistCustomView.setVisibility(View.VISIBLE);
            playlistCustomView.changeViewParamsBasedOnDevice(0);
        }

        draggableView.setTopViewWidth(displayPortraitWidth);
        draggableView.setTopViewHeight(videoPortraitHeight);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitWidth, videoPortraitHeight);
        }

        draggableView.enableOnTouch();
        draggableView.setIsMinizeLocked(false);

        videoPlayer.toggleRelatedVideos(false);
    }

    /**
     * Sizes are always stored as if the device were in portrait, taken the way
     * PlayVideoLayoutPortrait takes them: the short side is the width, the long side less the
     * status bar the height. The video gets the height that layout leaves above its button row
     * (width * width / height), so the buttons sit right under the video. For example, a 1080 px
     * width and 1800 px left under the status bar give a 648 px video.
     */
    private void calculateScreenVideoSize() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        displayPortraitWidth = Math.min(display.getWidth(), display.getHeight());
        displayPortraitHeight = Math.max(display.getWidth(), display.getHeight()) - DeviceUtils.getStatusBarHeight(getContext());

        float aspectRatio = displayPortraitWidth / (float) displayPortraitHeight;
        videoPortraitHeight = (int) (displayPortraitWidth * aspectRatio);
    }

    @Override
    protected void setupActivityFragmentCommunicator() {
        super.setupActivityFragmentCommunicator();

        if (infoFragmentCommunicator != null) {
            infoFragmentCommunicator.setVideoObject((VideoItem) videoObject);
        }
    }

    /**
     * Back is handled by onBackPress; nothing has to be restored before it on a phone.
     */
    @Override
    public void restoreVideo() {
    }

    @Override
    protected void closePlayFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The main fragment is shown again only when this fragment was found and removed.
            Fragment fr = fragmentManager.findFragmentByTag(PlayVideoPhoneFragment.class.getName());

            if (fr != null) {
                FragmentTransactionHelper.removeFragmant(fragmentManager, fr);

                releaseScreen();
                ((BaseDrawerActivity) getActivity()).showMainFragment(true);
            }
        }
    }

    @Override
    public void closeVideo() {
        releaseScreen();
        super.closeVideo();
    }

    /**
     * Gives the bars, the holder margin and free rotation back to the rest of the app when the
     * player is closed. A player replaced by another one leaves them to its successor.
     */
    private void releaseScreen() {
        if (getActivity() != null) {
            if (isFullscreen) {
                DeviceUtils.showSystemUI(getActivity());
                ((DraggableActivity) getActivity()).setDraggableHolderMargin();
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onPause() {
        VideoThumbnailViewHolder.clearImageLoaderCache();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroyView();
    }

    @Override
    protected void playVideoFromList(String md5) {
        if (getActivity() == null) {
            return;
        }

        videoPlayer.showPlayNextAndPrevious(isPlaylist);
        videoMd5 = md5;
        loadVideo();
        bringFragmentToFront();
        // The info list starts again from the top for the new video.
        loadInfo();
        portraitLayout.buttonSetter(0);
        videoInfoFragment.updateBottomPadding();
    }

    /**
     * Back first leaves fullscreen, then minimizes a maximized player. Returning false leaves
     * handling to the caller.
     */
    @Override
    public boolean onBackPress() {
        if (draggableView != null && draggableView.getVisibility() == View.VISIBLE) {
            if (isFullscreen) {
                toggleFullscreenActiviy();
                return true;
            } else if (draggableView.isMaximized()) {
                draggableView.showBlackCover();
                draggableView.minimize();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDraggviewMove(float percent) {
        // Only a fully maximized player (0) hides the main fragment and the black cover. Any other
        // value shows the main fragment.
        if (percent == 0 && draggableView != null) {
            draggableView.hideDragViewBlackCover();
            ((BaseDrawerActivity) getActivity()).showMainFragment(false);
        } else {
            ((BaseDrawerActivity) getActivity()).showMainFragment(true);
        }

        super.onDraggviewMove(percent);
    }

    @Override
    public void onMaximized() {
        if (orientationListener != null) {
            orientationListener.enable();
        }
    }

    @Override
    public void onMinimized() {
        // Phones minimize only in portrait, and the mini player keeps the app there.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean isInfoViewCreated() {
        return videoInfoFragment != null && videoInfoFragment.getView() != null;
    }

    /**
     * Sets the current video on the info list again, which clears it and loads its content anew.
     */
    private void refreshInfo() {
        if (videoObject != null && infoFragmentCommunicator != null) {
            infoFragmentCommunicator.setVideoObject((VideoItem) videoObject);
        }
    }

    @Override
    public void loadInfo() {
        if (isInfoViewCreated()) {
            videoInfoFragment.new Visitor().scrollRecycleView(0);
        }
    }

    @Override
    public void loadSuggestions(boolean forceRefresh) {
        if (forceRefresh) {
            refreshInfo();
        }
        if (isInfoViewCreated()) {
            videoInfoFragment.new Visitor().scrollRecycleView(SUGGESTIONS_POSITION);
        }
    }

    @Override
    public void loadComments(boolean forceRefresh) {
        if (forceRefresh) {
            refreshInfo();
        }
        if (isInfoViewCreated()) {
            infoFragmentCommunicator.onScrollToComments();
        }
    }
}
