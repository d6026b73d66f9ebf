/*
 * Tablet video playback screen that hosts a draggable player with two info panels, a right-hand
 * one for landscape and a bottom one for portrait, and re-lays them out whenever orientation or
 * fullscreen state changes. calculateScreenVideoSize caches every panel size from the display size
 * measured along portrait axes. The four layout methods apply those cached sizes to the holders,
 * the draggable view and the player. Rotation flows from onConfigurationChanged into
 * myOnConfigurationChanged, which picks a layout from the inherited isFullscreen flag, while
 * toggleFullscreenActiviy flips that flag and also swaps window flags. Related items loaded by the
 * right panel are copied into the bottom panel whenever the screen is in portrait.
 */
package main.java.com.vbox7.ui.fragments.playVideo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.github.pedrovgs.DraggableView;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.video.VideoInfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.VideoThumbnailViewHolder;
import main.java.com.vbox7.ui.layouts.PlaylistCustomView;
import main.java.com.vbox7.ui.vast.VideoPlayerView;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.TagManagerUtil;

public class PlayVideoTabletFragment extends PlayVideoAbstractFragment {

    /**
     * Container for the right-hand info panel; it is sized in initViews and made visible only by
     * the landscape non-fullscreen layout.
     */
    private FrameLayout videoRightViewHolder;
    /**
     * Container for the bottom info panel, resized by both non-fullscreen layouts.
     */
    private FrameLayout videoBottomViewHolder;

    /**
     * Right-hand panel; its adapter is the source of the related items that onContentLoaded
     * snapshots.
     */
    private VideoInfoFragment landscapeRightView;
    /**
     * Bottom panel; it receives a copy of the related items while the screen is in portrait.
     */
    private VideoInfoFragment portraitBottomView;

    private View rootView;

    /**
     * Pixel sizes filled by calculateScreenVideoSize; they are measured along portrait axes even
     * while the device is in landscape.
     */
    private int bottomViewHeightPortraitNotFull;
    private int bottomViewWidthPortraitNotFull;
    private int bottomViewHeightLandscapeNotFull;
    private int bottomViewWidthLandscapeNotFull;
    private int rightViewHeightLandscapeNotFull;
    private int rightViewWidthLandscapeNotFull;
    private int videoPortraitHeight;
    /**
     * Display width as seen in portrait; in landscape it holds the reported screen height plus the
     * navigation bar height.
     */
    public int displayPortraitWidth;
    /**
     * Display height as seen in portrait; in landscape it holds the reported screen width minus
     * the navigation bar height.
     */
    public int displayPortraitHeight;
    private OrientationEventListener orientationListener;

    private FrameLayout playingVideoView;
    /**
     * Orientation recorded when fullscreen is entered; it is written only in
     * toggleFullscreenActiviy.
     */
    private int layoutBeforeFullscreen;
    private CallbackManager callbackManager;
    /**
     * Snapshot of the right panel's items; it stays null until content loads, and the copy steps
     * are skipped while it is null.
     */
    private List<Object> relatedItems;
    /**
     * Handler and runnable for the delayed re-show of the main fragment; both are kept so that
     * onPause and the next rotation can cancel the pending call.
     */
    private Handler handler;
    private Runnable pendingRunnable;

    /**
     * Both lists are stored only when videoObject is non-null, so the titles are dropped if the
     * video list is null; arguments are always set, even when empty.
     */
    public static PlayVideoTabletFragment newInstance(ArrayList<String> videoObject, Context context, ArrayList<String> videoTitles) {
        PlayVideoTabletFragment playFragment = new PlayVideoTabletFragment();

        Bundle args = playFragment.getArguments();

        if (args == null) {
            args = new Bundle();
        }

        if (videoObject != null) {
            args.putStringArrayList("playVideoKey", videoObject);
            args.putStringArrayList("all_the_rest_videos_titles", videoTitles);
        }

        playFragment.setArguments(args);

        return playFragment;

    }

    /**
     * Arguments are set only for a non-null list, so a null list leaves the fragment without
     * arguments and onCreate reads nothing.
     */
    public static PlayVideoTabletFragment newInstance(ArrayList<PlaylistVideoListData> videoObject) {
        PlayVideoTabletFragment playFragment = new PlayVideoTabletFragment();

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
        callbackManager = CallbackManager.Factory.create();

        // Only the first playlist entry supplies the md5, playlist flag and playlist id; an empty
        // list leaves the inherited values unchanged.
        if (getArguments() != null) {
            playlistData = getArguments().getParcelableArrayList("playlist_list_data");

            if (playlistData != null && !playlistData.isEmpty()) {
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

        // Orientation is read once and drives both the first size calculation and the choice of
        // initial layout.
        final int orientation = getResources().getConfiguration().orientation;

        rootView = inflater.inflate(R.layout.play_video_activity_tablet, container, false);

        // Sizes must be computed before initViews, because initViews copies the right-holder width
        // and height from these fields.
        calculateScreenVideoSize(orientation);

        initViews(rootView, orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeNotFullScreen();
        } else {
            // In portrait the activity is locked to portrait before the portrait layout is
            // applied.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            portraitNotFullScreen();
        }

        loadVideo();
        draggableView.setOnDraggviewMove(this);
        ProgressBar progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Vbox7ProgressBar), PorterDuff.Mode.MULTIPLY);


        // The sensor listener is started only after the views exist, because its callback reaches
        // into the layout.
        initOriantationListener();
        bringFragmentToFront();
        TagManagerUtil.pushOpenScreenEvent(getActivity(), "Video Play");

        return rootView;
    }

    /**
     * Looks up the system navigation_bar_height dimension only when the device lacks a permanent
     * menu key or a back key; it returns 0 when both keys exist or when the resource id is not
     * found. Example: a device with a menu key but no hardware back key gets the system dimension.
     */
    private int getNavigationBarHeight() {
        boolean hasMenuKey = ViewConfiguration.get(getContext()).hasPermanentMenuKey();
        boolean hasBackK = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey || !hasBackK) {
            Resources resources = getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        }
        return 0;
    }


    /**
     * Creates both info fragments, stores them as the inherited communicators, and binds the
     * player and draggable view to this fragment.
     */
    private void initViews(View rootView, int orientation) {
        playingVideoView = (FrameLayout) rootView.findViewById(R.id.video_player);
        draggableView = (DraggableView) rootView.findViewById(R.id.draggable_view);

        videoRightViewHolder = (FrameLayout) rootView.findViewById(R.id.right_view);

        videoRightViewHolder.setVisibility(View.VISIBLE);

        landscapeRightView = VideoInfoFragment.createInstance(this, isPlaylist, true, true,this);
        infoFragmentCommunicatorRightView = landscapeRightView;

        // The right fragment's tag carries a "Right" suffix, so its tag differs from the bottom
        // fragment's, which uses the bare canonical name.
        loadFragment(landscapeRightView, videoRightViewHolder, VideoInfoFragment.class.getCanonicalName() + "Right");

        portraitBottomView = VideoInfoFragment.createInstance(this, isPlaylist, false, false,this);
        infoFragmentCommunicator = portraitBottomView;

        videoBottomViewHolder = (FrameLayout) rootView.findViewById(R.id.bottom_view);

        loadFragment(portraitBottomView, videoBottomViewHolder, portraitBottomView.getClass().getCanonicalName());
        bringFragmentToFront();

        draggableView.setDraggableListener(this);

        // The player doubles as activityFragmentCommunicator, which the layout methods later
        // notify of size and fullscreen changes.
        videoPlayer = (VideoPlayerView) rootView.findViewById(R.id.playerContainer);
        videoPlayer.setPlayVideoCommunicator(this);
        videoPlayer.setDraggableView(draggableView);
        activityFragmentCommunicator = videoPlayer;

        RelativeLayout.LayoutParams landscapeRightParams = (RelativeLayout.LayoutParams) videoRightViewHolder.getLayoutParams();
        landscapeRightParams.width = rightViewWidthLandscapeNotFull;
        landscapeRightParams.height = rightViewHeightLandscapeNotFull;
        // A negative bottom margin of dp25 lets the right holder extend that far past its parent's
        // bottom edge.
        landscapeRightParams.setMargins(0, 0, 0, -getContext().getResources().getDimensionPixelSize(R.dimen.dp25));

        videoRightViewHolder.setLayoutParams(landscapeRightParams);
        playlistCustomView = (PlaylistCustomView) rootView.findViewById(R.id.playlist_view_id);
        // The playlist view is shown only when the arguments marked this as a playlist.
        if (playlistCustomView != null && isPlaylist) {
            playlistCustomView.setupViews(getActivity(), this, playlistId, videoMd5);
            playlistCustomView.setVisibility(View.VISIBLE);
        }
    }

    private void initOriantationListener() {

        // The sensor reports device tilt in degrees from 0 to 359, or -1 when unknown; -1 falls
        // outside every band below.
        orientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {

                // React when the device is held near one of the four upright/sideways positions
                if (((orientation >= 350 && orientation <= 360) || (orientation >= 0 && orientation <= 10))) {
                    requestedOrientation();
                }
                // Band around 90 degrees, for example 85 triggers the call and 45 does not.
                if (orientation >= 80 && orientation <= 100) {
                    requestedOrientation();
                }
                // Band around 180 degrees.
                if (orientation >= 170 && orientation <= 190) {
                    requestedOrientation();
                }
                // This band spans 260 to 290, so it is wider on one side of 270 than the others
                // are around their centres.
                if (orientation >= 260 && orientation <= 290) {
                    requestedOrientation();
                }
            }
        };
        // The listener stays enabled until onDestroyView disables it.
        orientationListener.enable();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ((BaseDrawerActivity) getActivity()).showMainFragment(false);
        // Cancels a re-show left over from an earlier rotation, so only the newest one can fire.
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        super.onConfigurationChanged(newConfig);
        myOnConfigurationChanged(newConfig.orientation);

        // The handler binds to the looper of the calling thread, which is the main thread for
        // configuration callbacks.
        handler = new Handler();
        pendingRunnable = new Runnable() {
            @Override
            public void run() {
                ((BaseDrawerActivity) getActivity()).showMainFragment(true);
            }
        };
        // After 500 ms the main fragment is shown again, unless onPause or another rotation
        // cancels it first.
        handler.postDelayed(pendingRunnable, 500);
    }

    /**
     * Maximizes the player and hides both holders, then recomputes sizes and applies the layout
     * that matches the new orientation and the fullscreen state. The landscape layout makes both
     * holders visible again, the portrait layout only the bottom one, and the fullscreen layouts
     * leave both hidden.
     */
    public void myOnConfigurationChanged(int orientation) {
        draggableView.maximize();
        videoBottomViewHolder.setVisibility(View.GONE);
        videoRightViewHolder.setVisibility(View.GONE);

        calculateScreenVideoSize(orientation);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Locks the activity to the orientation it just moved into.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (!isFullscreen) {
                activityFragmentCommunicator.notifyNotFullscreenActivated();
                landscapeNotFullScreen();
            } else {
                activityFragmentCommunicator.notifyFullscreenActivated();
                setVideoLayoutFullscreenLandscape();
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (!isFullscreen) {
                portraitNotFullScreen();
                activityFragmentCommunicator.notifyNotFullscreenActivated();
            } else {
                setVideoLayoutFullscreenPortrait();
                activityFragmentCommunicator.notifyFullscreenActivated();
            }
        }

        // Re-enables the sensor listener after the orientation lock is reapplied.
        if (orientationListener != null) {
            orientationListener.enable();
        }

        videoPlayer.adjustSubtitles();

    }

    /**
     * Applies the fullscreen landscape sizes, then replaces FORCE_NOT_FULLSCREEN with FULLSCREEN,
     * dims the system bars and asks the activity to drop its holder margin.
     */
    public void activateFullscreenLandscape() {
        setVideoLayoutFullscreenLandscape();

        changeWindowFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN, View.SYSTEM_UI_FLAG_LOW_PROFILE);
        ((DraggableActivity) getActivity()).removeDraggableHolderMargin();
    }


    public void activateFullscreenPortrait() {
        setVideoLayoutFullscreenPortrait();
        changeWindowFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN, View.SYSTEM_UI_FLAG_LOW_PROFILE);
        ((DraggableActivity) getActivity()).removeDraggableHolderMargin();
    }

    /**
     * Landscape non-fullscreen layout: related items are taken out of the bottom adapter, because
     * the right panel shows them in this layout.
     */
    public void landscapeNotFullScreen() {

        if (relatedItems != null) {
            portraitBottomView.getAdapter().removeItems(0, relatedItems);
        }

        videoRightViewHolder.setVisibility(View.VISIBLE);
        videoBottomViewHolder.setVisibility(View.VISIBLE);

        // The bottom holder takes the landscape size, which is full portrait width by the height
        // left under the player minus the navigation bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoBottomViewHolder.getLayoutParams();

        layoutParams.width = bottomViewWidthLandscapeNotFull;
        layoutParams.height = bottomViewHeightLandscapeNotFull;
        layoutParams.setMargins(0, 0, 0, 0);
        videoBottomViewHolder.setLayoutParams(layoutParams);

        // The playlist view takes the right-panel size and the same negative dp25 bottom margin as
        // the right holder.
        RelativeLayout.LayoutParams layoutPlaylistParams = (RelativeLayout.LayoutParams) playlistCustomView.getLayoutParams();

        layoutPlaylistParams.width = rightViewWidthLandscapeNotFull;
        layoutPlaylistParams.height = rightViewHeightLandscapeNotFull;
        layoutPlaylistParams.setMargins(0, 0, 0, -getContext().getResources().getDimensionPixelSize(R.dimen.dp25));
        playlistCustomView.setLayoutParams(layoutPlaylistParams);

        playlistCustomView.changeViewParamsBasedOnDevice(0);

        // The player keeps its portrait-sized 16:9 box. Example: displayPortraitWidth 848 gives a
        // height of 477.
        draggableView.setTopViewHeight(videoPortraitHeight);
        draggableView.setTopViewWidth(displayPortraitWidth);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitWidth, videoPortraitHeight);
        }

        // Dragging is enabled and minimizing unlocked, which undoes what the fullscreen layouts
        // set.
        draggableView.enableOnTouch();

        ((DraggableActivity) getActivity()).setDraggableHolderMargin();

        draggableView.setIsMinizeLocked(false);
        videoPlayer.setSubtitleSize(getResources().getDimension(R.dimen.subtitle_text_size_tablet));
        videoPlayer.toggleRelatedVideos(false);
    }

    /**
     * Portrait non-fullscreen layout: related items are copied back into the bottom panel once
     * they have loaded, and the right holder keeps whatever visibility it already had.
     */
    public void portraitNotFullScreen() {

        if (relatedItems != null) {
            handleRelatedItems();
        }

        videoBottomViewHolder.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoBottomViewHolder.getLayoutParams();

        layoutParams.width = bottomViewWidthPortraitNotFull;
        layoutParams.height = bottomViewHeightPortraitNotFull;
        layoutParams.setMargins(0, 0, 0, 0);
        videoBottomViewHolder.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutPlaylistParams = (RelativeLayout.LayoutParams) playlistCustomView.getLayoutParams();

        layoutPlaylistParams.width = bottomViewWidthPortraitNotFull;
        layoutPlaylistParams.height = bottomViewWidthPortraitNotFull;
        playlistCustomView.setLayoutParams(layoutPlaylistParams);

        // Portrait passes a dp35 bottom margin to the playlist view, while landscape passes 0.
        int playlistMarginBottom = getResources().getDimensionPixelSize(R.dimen.dp35);
        playlistCustomView.changeViewParamsBasedOnDevice(playlistMarginBottom);

        draggableView.setTopViewHeight(videoPortraitHeight);
        draggableView.setTopViewWidth(displayPortraitWidth);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitWidth, videoPortraitHeight);
        }

        draggableView.enableOnTouch();

        ((DraggableActivity) getActivity()).setDraggableHolderMargin();

        draggableView.setIsMinizeLocked(false);
        videoPlayer.setSubtitleSize(getResources().getDimension(R.dimen.subtitle_text_size_tablet));
        videoPlayer.toggleRelatedVideos(false);
    }

    /**
     * The top view fills the landscape screen. Example: getSize of 1232x800 with a 48 px bar gives
     * displayPortraitWidth 848 and displayPortraitHeight 1184, so the view is 848 tall and
     * 1184+48=1232 wide, and the player is notified with (1184, 848).
     */
    private void setVideoLayoutFullscreenLandscape() {
        draggableView.setTopViewHeight(displayPortraitWidth);

        int navBarHeight = getNavigationBarHeight();

        int displayPortraitHeightWidthNav = displayPortraitHeight + navBarHeight;

        draggableView.setTopViewWidth(displayPortraitHeightWidthNav);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitHeight, displayPortraitWidth);
        }

        // Touch is disabled and minimizing locked, so the fullscreen player cannot be dragged
        // down.
        draggableView.disableOnTouch();
        draggableView.setIsMinizeLocked(true);

        videoPlayer.setSubtitleSize(getResources().getDimension(R.dimen.subtitle_text_size_full_tablet));
        videoPlayer.toggleRelatedVideos(true);
    }

    /**
     * The top view spans the whole portrait display, while the player is notified with the width
     * and the 16:9 height.
     */
    private void setVideoLayoutFullscreenPortrait() {
        draggableView.setTopViewHeight(displayPortraitHeight);
        draggableView.setTopViewWidth(displayPortraitWidth);

        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.notifyInvalidate(displayPortraitWidth, videoPortraitHeight);
        }

        draggableView.disableOnTouch();
        draggableView.setIsMinizeLocked(true);

        videoPlayer.setSubtitleSize(getResources().getDimension(R.dimen.subtitle_text_size_tablet));
        videoPlayer.toggleRelatedVideos(false);
    }

    /**
     * Flips isFullscreen and applies the matching layout for the current orientation;
     * toggleFullScreenPressed stays true only while the switch runs.
     */
    @Override
    public void toggleFullscreenActiviy() {
        int orientation = getResources().getConfiguration().orientation;
        toggleFullScreenPressed = true;

        if (isFullscreen) {
            isFullscreen = false;

            // Both landscape branches apply the same layout, so leaving fullscreen in landscape
            // never depends on layoutBeforeFullscreen.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && layoutBeforeFullscreen != Configuration.ORIENTATION_LANDSCAPE) {
                landscapeNotFullScreen();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeNotFullScreen();

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitNotFullScreen();
            }

            // Restores the normal window: FULLSCREEN is cleared, FORCE_NOT_FULLSCREEN is added and
            // the system bars are shown again.
            changeWindowFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, View.SYSTEM_UI_FLAG_VISIBLE);
            toggleFullScreenPressed = false;
            activityFragmentCommunicator.notifyNotFullscreenActivated();
        } else {
            isFullscreen = true;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutBeforeFullscreen = Configuration.ORIENTATION_LANDSCAPE;
                activateFullscreenLandscape();
            } else {
                layoutBeforeFullscreen = Configuration.ORIENTATION_PORTRAIT;
                activateFullscreenPortrait();
            }
            toggleFullScreenPressed = false;
            activityFragmentCommunicator.notifyFullscreenActivated();
        }
    }

    /**
     * Clears first and then adds, so calling it with the same pair in reverse order switches
     * between the two flags.
     */
    private void changeWindowFlags(int flagsToClear, int flagsToAdd, int systemUiVisiblity) {
        getActivity().getWindow().clearFlags(flagsToClear);
        getActivity().getWindow().addFlags(flagsToAdd);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(systemUiVisiblity);
    }

    /**
     * Worked portrait example with getSize 800x1232 and a 48 px bar: video height 450, since the
     * int cast truncates 800*0.5625; bottom portrait panel 800 by 782; bottom landscape height
     * 800-450-48=302; right panel 800 tall and 1232-800+48=480 wide; bottom landscape width 800.
     */
    private void calculateScreenVideoSize(int orientation) {
        getWindowScreenSize(orientation);

        // 16:9 video height for the portrait width
        videoPortraitHeight = (int) (displayPortraitWidth * 0.5625);
        bottomViewHeightPortraitNotFull = displayPortraitHeight - videoPortraitHeight;
        bottomViewWidthPortraitNotFull = displayPortraitWidth;
        bottomViewHeightLandscapeNotFull = displayPortraitWidth - videoPortraitHeight;

        bottomViewHeightLandscapeNotFull = bottomViewHeightLandscapeNotFull - getNavigationBarHeight();

        rightViewHeightLandscapeNotFull = displayPortraitWidth;
        rightViewWidthLandscapeNotFull = displayPortraitHeight - rightViewHeightLandscapeNotFull;
        rightViewWidthLandscapeNotFull = rightViewWidthLandscapeNotFull + getNavigationBarHeight();
        bottomViewWidthLandscapeNotFull = displayPortraitWidth;
    }

    /**
     * Writes the display size into the two public fields instead of returning it, and normalises
     * them to portrait axes.
     */
    private void getWindowScreenSize(int orientation) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);

        int width = size.x;
        int height = size.y;
        displayPortraitWidth = width;
        displayPortraitHeight = height;
        // In landscape, swap the sizes so they always describe the portrait layout
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayPortraitHeight = displayPortraitWidth;
            displayPortraitWidth = height;
            displayPortraitHeight = displayPortraitHeight - getNavigationBarHeight();
            displayPortraitWidth = displayPortraitWidth + getNavigationBarHeight();
        }
    }

    /**
     * Passes the inherited videoObject to both panels after the parent's setup; a panel whose
     * communicator is null is skipped, and an object that is not a VideoItem makes the cast throw
     * ClassCastException.
     */
    @Override
    protected void setupActivityFragmentCommunicator() {
        super.setupActivityFragmentCommunicator();

        if (infoFragmentCommunicatorRightView != null) {
            infoFragmentCommunicatorRightView.setVideoObject((VideoItem) videoObject);
        }

        if (infoFragmentCommunicator != null) {
            infoFragmentCommunicator.setVideoObject((VideoItem) videoObject);
        }
    }

    /**
     * Restoring does nothing in the tablet layout.
     */
    @Override
    public void restoreVideo() {
    }


    /**
     * Removes this fragment, found by its class-name tag, and shows the main fragment again; it
     * does nothing when the fragment is detached or the tag is not found.
     */
    @Override
    protected void closePlayFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fr = fragmentManager.findFragmentByTag(PlayVideoTabletFragment.class.getName());


            if (fr != null) {
                FragmentTransactionHelper.removeFragmant(fragmentManager, fr);

                ((BaseDrawerActivity) getActivity()).showMainFragment(true);
            }


        }


    }

    @Override
    public void onPause() {
        // Clears the thumbnail image cache, and the pending re-show is cancelled so it cannot run
        // while the fragment is paused.
        VideoThumbnailViewHolder.clearImageLoaderCache();
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops sensor callbacks once the views they lay out are gone.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroyView();
    }

    /**
     * Switches playback to another md5 while staying on this screen; the call is ignored when the
     * fragment is detached.
     */
    @Override
    protected void playVideoFromList(String md5) {
        if (getActivity() == null) {
            return;
        }

        videoPlayer.showPlayNextAndPrevious(isPlaylist);
        videoMd5 = md5;
        loadVideo();
        FragmentManager fragmentManager = getChildFragmentManager();
        // Only playlists reload the bottom fragment into its holder.
        if (isPlaylist) {
            loadFragment(portraitBottomView, videoBottomViewHolder, portraitBottomView.getClass().getCanonicalName());
        }
        bringFragmentToFront();
        // The info fragment is looked up by class-name tag in the child fragment manager, and its
        // padding is refreshed only if it is found.
        Fragment videoInfoFragment = fragmentManager.findFragmentByTag(VideoInfoFragment.class.getName());
        if (videoInfoFragment != null) {
            ((VideoInfoFragment) videoInfoFragment).updateBottomPadding();
        }

    }

    /**
     * Back first leaves fullscreen, then minimizes a maximized player behind the black cover; it
     * returns false otherwise so the caller handles back. toggleFullScreenPressed stays true on
     * the non-fullscreen paths.
     */
    @Override
    public boolean onBackPress() {
        toggleFullScreenPressed = true;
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
        // A percent of exactly 0 hides the black cover and the main fragment, and every other
        // value shows the main fragment.
        if (percent == 0 && draggableView != null) {
            draggableView.hideDragViewBlackCover();
            ((BaseDrawerActivity) getActivity()).showMainFragment(false);

        } else {
            ((BaseDrawerActivity) getActivity()).showMainFragment(true);
        }


        super.onDraggviewMove(percent);
    }

    /**
     * Snapshots the right panel's items each time content loads, and copies them at once only when
     * the fragment is attached and the screen is in portrait; in landscape the copy waits for
     * portraitNotFullScreen.
     */
    @Override
    public void onContentLoaded() {
        relatedItems = landscapeRightView.getAdapter().getItems();

        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            handleRelatedItems();
        }
    }

    /**
     * Runs on each portrait content load and on each portrait relayout, calling remove before add
     * each time.
     */
    private void handleRelatedItems() {
        // Comment positions are offset by one from the right panel's, so a right-panel position of
        // 5 becomes 6 in the bottom panel.
        portraitBottomView.getAdapter().removeItems(0, relatedItems);
        portraitBottomView.getAdapter().addItems(relatedItems);

        ((VideoInfoRecyclerAdapter) portraitBottomView.getAdapter()).setFirstCommentPos(((VideoInfoRecyclerAdapter) landscapeRightView.getAdapter()).getCommentsPosition() + 1);

    }

    /**
     * Routes the scroll to the panel used by the current orientation: bottom in portrait and right
     * otherwise; it is ignored when the fragment is detached.
     */
    @Override
    public void onScrollToComments() {
        if (isAdded()) {
            final int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                infoFragmentCommunicator.onScrollToComments();
            } else {
                infoFragmentCommunicatorRightView.onScrollToComments();
            }
        }
    }
}
