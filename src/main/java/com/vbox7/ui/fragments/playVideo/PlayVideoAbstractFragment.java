/*
 * Base for the video player fragments. It fetches a video by its md5 key, hands the first returned
 * item to the player view, and decides from age flags and stored settings whether playback may go
 * on. loadVideo starts the request with this fragment as the callback. success initialises the
 * player, stores the next video and runs setupVideoPlayer, which either shows a restriction dialog
 * or asks the activity communicator to show the video. Next and previous go through nextVideo for
 * single videos or through the playlist view, with repeat and shuffle flags held in
 * SharedPreferences and removed when the view is destroyed. It also relays drag gestures,
 * lifecycle pauses and control changes to the player and sets the requested screen orientation.
 */
package main.java.com.vbox7.ui.fragments.playVideo;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggableView;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.HashMap;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.NextVideo;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.api.models.VideoExtendedList;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.cast.Vbox7CastManager;
import main.java.com.vbox7.interfaces.ActivityFragmentCommunicator;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.interfaces.IDraggableFragment;
import main.java.com.vbox7.interfaces.InfoFragmentCommunicator;
import main.java.com.vbox7.interfaces.PlayVideoCommunicator;
import main.java.com.vbox7.interfaces.VboxView;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.profile.ProfileFragment;
import main.java.com.vbox7.ui.layouts.PlaylistCustomView;
import main.java.com.vbox7.ui.layouts.VideoControllerView;
import main.java.com.vbox7.ui.vast.PlayerNotificationIntent;
import main.java.com.vbox7.ui.vast.VideoPlayerView;
import main.java.com.vbox7.utils.DeviceIdHelper;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.FragmentTransactionHelper;

public abstract class PlayVideoAbstractFragment extends Fragment
        implements Api.Vbox7Callback<VideoExtendedList>,
        PlayVideoCommunicator, DraggableView.IOnDraggviewMove,
        DraggableListener, VideoControllerView.IVideoControllersSliderTouched, IDraggableFragment,
        InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack {

    protected static final int ORIENTATION_PORTRAIT = 1;
    protected static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * 0.5625 equals 9 divided by 16.
     */
    protected static final double DISPLAY_RATIO = 0.5625;

    /**
     * Key sent to the videoPlay request by loadVideo.
     */
    protected String videoMd5;


    protected int playlistId;
    /**
     * Chooses the navigation source: the playlist view when true, otherwise the single nextVideo
     * taken from the loaded item.
     */
    protected boolean isPlaylist;
    protected ArrayList<PlaylistVideoListData> playlistData;
    protected NextVideo nextVideo;

    /**
     * Holds the first item of the latest videoPlay response; every use casts it to VideoItem.
     */
    protected Item videoObject;

    protected boolean isFullscreen;
    /**
     * When true and system auto-rotate is off, requestedOrientation leaves the activity's
     * orientation unchanged.
     */
    protected boolean toggleFullScreenPressed;

    /**
     * Both flags are copied from the loaded video's metadata at the end of setupVideoPlayer.
     */
    protected boolean allowComments;
    protected boolean allowSharing;

    protected VideoPlayerView videoPlayer;
    protected FrameLayout playingVideoView;
    protected DraggableView draggableView;
    protected PlaylistCustomView playlistCustomView;

    protected ActivityFragmentCommunicator activityFragmentCommunicator;
    protected InfoFragmentCommunicator infoFragmentCommunicator;


    protected HashMap<String, String> map = null;
    /**
     * Used instead of infoFragmentCommunicator for autoplay changes when set and the device is in
     * landscape.
     */
    protected InfoFragmentCommunicator infoFragmentCommunicatorRightView = null;


    /**
     * Cached margin, so the draggable view's bottom margin is changed only when moving between a
     * profile screen and any other screen.
     */
    protected int topViewBottomMargin = 0;

    /**
     * Holds the "repeat", "shuffle" and "AgeRestrictionValue" entries. While it is null, repeat
     * reads as off and clearPlaylistFlags does nothing.
     */
    protected SharedPreferences settings;

    /**
     * 16 or 18, set by setupVideoPlayer just before the confirmation dialog, and read by that
     * dialog and by its yes listener.
     */
    private int ageRestriction;

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.getVideoControllerView().orientationChanged();
        }
        // Removes the playback notification that onPause may have shown, and resumes an ad that
        // onPause had paused.
        PlayerNotificationIntent.clearNotification(getContext());
        if (videoPlayer.isPlayingAd()) {
            videoPlayer.start();
        }
        videoPlayer.onResume();
    }

    @Override
    public void onPause() {
        // While playing and not casting, an ad is paused, but regular content keeps playing with a
        // notification showing its title. While casting, neither happens.
        if (videoPlayer.isPlaying() && !Vbox7CastManager.isCasting()) {
            if (videoPlayer.isPlayingAd()) {
                videoPlayer.pause();
            } else {
                PlayerNotificationIntent.showNotification(getContext(), videoPlayer.getPlayingTitle());
            }
        }
        videoPlayer.onPause();
        super.onPause();
    }

    @Override
    public boolean areCommentsAllowed() {
        return allowComments;
    }

    @Override
    public void playNextVideo(boolean userTap) {
        if (!isPlaylist) {
            playVideoFromList(nextVideo.getMd5key());
        } else {
            if (playlistCustomView != null) {

                int nextPosition =
                        (playlistCustomView.getCurrentPlaylistData().size()
                                > playlistCustomView.getCurrentPosition() + 1)
                                ? playlistCustomView.getCurrentPosition() + 1
                                : 0;

                playlistCustomView.playItemAtPosition(nextPosition);
            }
        }
    }

    @Override
    public void playPreviousVideo() {
        // At the first item nothing happens.
        if (playlistCustomView != null
                && playlistCustomView.getCurrentPosition() > 0) {
            playlistCustomView.playItemAtPosition(playlistCustomView.getCurrentPosition() - 1);
        }
    }

    protected boolean getRepeatPlaylist() {
        if (this.settings != null) {
            return this.settings.getBoolean("repeat", false);
        }
        return false;
    }

    @Override
    public String getNextTitle() {
        // Example: with 3 items at position 2, nextPosition becomes 3. With repeat on it becomes 0
        // and the title at the index mapped through getPlayPosition(0) is returned. Without
        // repeat, 3 is not below the size, so the result is null.
        if (!isPlaylist) {
            return nextVideo.getTitle();
        }
        ArrayList<VideoShort> playlist = playlistCustomView.getCurrentPlaylistData();
        if (playlist != null) {
            int nextPosition = playlistCustomView.getCurrentPosition() + 1;
            if (nextPosition >= playlist.size() && getRepeatPlaylist()) {
                nextPosition = 0;
            }

            if (playlist.size() > nextPosition) {
                return playlist.get(playlistCustomView.getPlayPosition(nextPosition)).getTitle();
            }
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        // An empty or missing playlist has no next item. Otherwise a next item exists when one
        // follows the current position or when repeat is on. A single video has a next one only
        // when its md5 key is non-empty.
        if (isPlaylist) {
            ArrayList<VideoShort> playlist = playlistCustomView.getCurrentPlaylistData();
            if (playlist == null || playlist.isEmpty()) {
                return false;
            } else {
                return playlistCustomView.getCurrentPosition() + 1 < playlist.size()
                        || getRepeatPlaylist();
            }
        } else {
            return !(nextVideo.getMd5key() == null || nextVideo.getMd5key().isEmpty());
        }
    }

    public void onPlaylistItemClicked(String md5) {
        playVideoFromList(md5);
    }

    @Override
    public boolean isPlaylistVideo() {
        return isPlaylist;
    }

    @Override
    public void autoPlayChangedVideoOptions(boolean autoPlay) {
        videoPlayer.onAutoPlayChanged(autoPlay);
    }


    @Override
    public void autoPlayChangedVideoInfo(boolean autoPlay) {
        // In landscape the right-side info view, when present, receives the change; in every other
        // case the main info communicator does.
        if (infoFragmentCommunicatorRightView != null &&
                ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                )) {
            infoFragmentCommunicatorRightView.setAutoPlay(autoPlay);
        } else {
            infoFragmentCommunicator.setAutoPlay(autoPlay);
        }
    }

    public void enablePlayPrevious(boolean enable) {
        videoPlayer.getVideoControllerView().enablePlayPrevious(enable);
    }

    public void enablePlayNext(boolean enable) {
        videoPlayer.getVideoControllerView().enablePlayNext(enable);
    }

    @Override
    public abstract boolean onBackPress();

    protected void setupVideoPlayer() {
        // Guests get the access dialog for either flag. A logged-in user is asked to confirm
        // unless the stored AgeRestrictionValue equals that exact age. Example: an 18 video with
        // 16 stored asks for 18. The 16 flag is checked first, so a video with both flags is
        // compared against 16. The sharing and comment flags are copied after any branch, even
        // when a dialog is shown.
        if (Api.instance().isGuest() && (((VideoItem) videoObject).isAgeRestricted16()
                || ((VideoItem) videoObject).isAgeRestricted18())) {
            dialogRestrictedAccess();
        } else if (((VideoItem) videoObject).isAgeRestricted16() &&
                settings.getInt("AgeRestrictionValue", 0) != 16) {
            ageRestriction = 16;
            setupVideoObjectAgeRestricted();
        } else if (((VideoItem) videoObject).isAgeRestricted18() &&
                settings.getInt("AgeRestrictionValue", 0) != 18) {
            ageRestriction = 18;
            setupVideoObjectAgeRestricted();
        } else {
            setupActivityFragmentCommunicator();
        }
        allowSharing = ((VideoItem) videoObject).isAllowSharing();
        allowComments = ((VideoItem) videoObject).isAllowComments();
    }

    protected void setupActivityFragmentCommunicator() {
        // Without a communicator, setting up the player shows nothing further.
        if (activityFragmentCommunicator != null) {
            activityFragmentCommunicator.setVideo();
        }
    }

    @Override
    public boolean isFullscreenActivity() {
        return isFullscreen;
    }

    @Override
    public boolean isSharingAllowed() {
        // Returns the sharing flag stored from the video's metadata.
        return allowSharing;
    }

    @Override
    public VideoExtended getCurrentlyPlayingVideoObject() {
        return (VideoItem) videoObject;
    }

    @Override
    public void setMaximized(boolean force) {

    }

    @Override
    public void stopVideo() {
        videoPlayer.stop();
    }

    @Override
    public void pauseVideo() {
        videoPlayer.pause();
    }

    @Override
    public void resumeVideo() {
        videoPlayer.start();
    }

    @Override
    public void shareVideo(String transactionId) {
        videoPlayer.shareVideo(transactionId);
    }

    @Override
    public void addToPlayList(String transactionId) {
        videoPlayer.addToPlayList(transactionId);
    }

    @Override
    public void onClosedToLeft() {
        closeVideo();
    }

    @Override
    public void onClosedToRight() {
        closeVideo();
    }

    @Override
    public void closeVideo() {
        // Removes this fragment from the activity and hides the draggable container. Swipe-closing
        // in either direction goes through here.
        FragmentTransactionHelper.removeFragmant(getActivity().getSupportFragmentManager(), this);
        draggableView.setVisibility(View.GONE);
    }

    @Override
    public void hideControlls() {
        videoPlayer.hideVideoOptions();
        videoPlayer.hideController(false);
        videoPlayer.hideAutoPlay();
    }

    @Override
    public void onMaximized() {
    }

    @Override
    public void onMinimized() {
    }

    public void showView() {
        // Maximizes only when the view is hidden, so calling this on a visible player leaves its
        // size unchanged.
        if (draggableView.getVisibility() != View.VISIBLE) {
            draggableView.maximize();
            draggableView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDraggviewMove(float percentage) {

        // Past 20% of the drag the controls are hidden and the bottom margin is matched to the
        // current screen: a profile screen gets the tabs height once, and any other screen resets
        // it to 0. Past 95% while casting, the player view is hidden.
        if (percentage > 0.2) {
            hideControlls();
            boolean wasLastProfile = ((BaseDrawerActivity) getContext()).getCurrentView() instanceof ProfileFragment;
            if (wasLastProfile && topViewBottomMargin == 0) {
                topViewBottomMargin = (int) getContext().getResources().getDimension(R.dimen.tabsHeight);
                draggableView.setTopViewMarginBottom(topViewBottomMargin);
            } else if (!wasLastProfile && topViewBottomMargin != 0) {
                topViewBottomMargin = 0;
                draggableView.setTopViewMarginBottom(0);
            }
            if (percentage > 0.95 && Vbox7CastManager.isCasting()) {
                draggableView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onContentLoaded() {

    }

    protected void loadVideo() {
        // The loading indicator is shown before the request and hidden again in both success and
        // failure.
        String deviceId = DeviceIdHelper.getDeviceId(getContext());
        videoPlayer.showLoading();
        Api.instance().videoPlay(videoMd5, deviceId, this);
    }

    @Override
    public void success(VideoExtendedList object) {
        // Any exception here, such as an empty items list or an item that is not a VideoItem, ends
        // in the generic error dialog and closes the player, but only while the fragment is still
        // attached.
        try {
            videoPlayer.hideLoading();
            videoObject = (Item) object.getItems().get(0);
            videoPlayer.initVideoPlayer((VideoItem) videoObject);
            nextVideo = ((VideoItem) videoObject).getNextVideo();
            setupVideoPlayer();
        } catch (Exception exception) {
            if (isAdded() && getActivity() != null) {
                displayError(getResources().getString(R.string.generic_error_msg));
            }
        }
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        videoPlayer.hideLoading();
        // Without a context no message is shown and the player stays open.
        if (getContext() != null) {
            displayError(error.getUserMessage(getContext()));
        }
    }

    @Override
    public void onSliderTouched() {
        draggableView.disableOnTouch();
    }

    @Override
    public void onSliderStopTrackingTouch() {
        if (!isFullscreen) {
            draggableView.enableOnTouch();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the cast callbacks, drops the shuffle and repeat flags so the next player starts
        // without them, releases the player and removes the notification.
        Vbox7CastManager.removeCallBacks();
        clearPlaylistFlags();
        videoPlayer.onDestroy();
        PlayerNotificationIntent.clearNotification(getContext());
        super.onDestroyView();
    }

    protected void bringFragmentToFront() {
        if (getActivity() instanceof DraggableActivity) {
            ((DraggableActivity) getActivity()).bringDraggableToFront();
        }
    }

    protected void requestedOrientation() {
        // With system auto-rotate on, the activity follows the sensor. Otherwise, unless
        // fullscreen was toggled, it is locked to its current orientation. For example,
        // auto-rotate off in landscape locks landscape.
        if (getActivity() != null && isRotationAllowed()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (getActivity() != null && !toggleFullScreenPressed) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    protected abstract void closePlayFragment();

    protected abstract void playVideoFromList(String md5key);

    @Override
    public abstract void restoreVideo();

    public void setDraggableBottomViewHolderMargin(VboxView fragment) {
        if (fragment instanceof ProfileFragment) {
            topViewBottomMargin = (int) getContext().getResources().getDimension(R.dimen.tabsHeight);
        } else {
            topViewBottomMargin = 0;
        }
        // The minimized state is read before the margin changes and restored with minimize
        // afterwards, so a minimized player stays minimized.
        boolean wasMin = draggableView.isMinimized();
        draggableView.setTopViewMarginBottom(topViewBottomMargin);
        if (wasMin) {
            draggableView.minimize();
        }
    }

    private void displayError(String message) {
        // Shows the error and also closes the player; while detached, neither happens.
        if (getActivity() != null) {
            DialogHelper.errorDialog(getActivity().getSupportFragmentManager(), message);
            closePlayFragment();
        }
    }

    private boolean isRotationAllowed() {
        // A value of 1 means system auto-rotate is on; a missing setting reads as 0.
        return android.provider.Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    public void onScrollToComments() {
        infoFragmentCommunicator.onScrollToComments();
    }

    @Override
    public void onRelatedPlayerItemLoaded(ItemsList itemsList) {
        videoPlayer.setSliderVideoRelatedItems(itemsList);
    }


    private void dialogRestrictedAccess() {
        // The dialog has no confirm action, so a guest can only close the player.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayFragment();
            }
        };

        DialogHelper.okCancelDialog(
                getActivity().getSupportFragmentManager(),
                getResources().getString(R.string.age_restriction),
                getResources().getString(R.string.age_restricted_not_logged),
                null,
                false,
                cancel);
    }

    public void clearPlaylistFlags() {
        if (this.settings != null) {
            // The two flags are removed in separate edits, each applied asynchronously.
            this.settings.edit().remove("shuffle").apply();
            this.settings.edit().remove("repeat").apply();
        }
    }

    protected void setupVideoObjectAgeRestricted() {
        // Yes stores the age with a synchronous commit and then shows the video, so later videos
        // with the same flag skip this dialog. No closes the player.
        View.OnClickListener yesListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("AgeRestrictionValue", ageRestriction);
                editor.commit();
                setupActivityFragmentCommunicator();
            }
        };

        View.OnClickListener noListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayFragment();
            }
        };
        if (getActivity() != null) {
            // Only 16 and 18 open a dialog; any other value shows nothing.
            if (ageRestriction == 16) {

                DialogHelper.yesNoDialog(getActivity().getSupportFragmentManager(), false,
                        getResources().getString(R.string.age_restriction),
                        getResources().getString(R.string.sixteen),
                        null, null, yesListener, noListener, true);
            } else if (ageRestriction == 18) {
                DialogHelper.yesNoDialog(getActivity().getSupportFragmentManager(), false,
                        getResources().getString(R.string.age_restriction),
                        getResources().getString(R.string.eighteen),
                        null, null, yesListener, noListener, true);
            }
        }
    }

    protected void loadFragment(Fragment fragmentToLoad, FrameLayout videoViewHolder, String tag) {
        // A null holder skips loading. The child fragment manager ties the loaded fragment to this
        // fragment's lifecycle.
        if (videoViewHolder != null) {
            FragmentTransactionHelper.loadFragment(getChildFragmentManager(),
                    fragmentToLoad,
                    videoViewHolder,
                    tag,
                    false);
        }
    }
}
