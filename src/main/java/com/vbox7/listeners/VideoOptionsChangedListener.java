/*
 * Applies choices from the video options panel to the player and remembers some of them. The
 * constructor stores the views, handler and communicator, then reads the autoplay, subtitles,
 * repeat, annotations and HQ flags from shared preferences and initialises the panel's buttons
 * with the first four. Autoplay and subtitle changes are written back to preferences, passed to
 * the show-next view, message handler or player, and reported as a tag manager event carrying the
 * video md5, uploader and a comma-joined category list. Resolution and repeat changes go straight
 * to the controller and player views, and closing the panel hides it and may resume playback.
 * onAutoplayChanged uses the show-next view without a null check, so setmShowNextVideo must be
 * called before it.
 */
package main.java.com.vbox7.listeners;

import android.content.Context;
import android.view.View;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import java.util.LinkedHashMap;
import java.util.Map;

import main.java.com.vbox7.handlers.VideoPlayerMessageHandler;
import main.java.com.vbox7.interfaces.PlayVideoCommunicator;
import main.java.com.vbox7.ui.layouts.CustomShowNextVideo;
import main.java.com.vbox7.ui.layouts.VideoControllerView;
import main.java.com.vbox7.ui.layouts.VideoOptionsControls;
import main.java.com.vbox7.ui.vast.VideoPlayerView;
import main.java.com.vbox7.ui.vast.VideoResolutionItem;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.TagManagerUtil;

public class VideoOptionsChangedListener implements VideoOptionsControls.VideoOptionsChanged {
    private Context mContext;
    private VideoControllerView mVideoControllerView;
    private VideoOptionsControls mOptionsControlls;
    private VideoPlayerView mVideoPlayerView;
    private VideoPlayerMessageHandler mHandler;
    private PlayVideoCommunicator mPlayVideoCommunicator;

    private CustomShowNextVideo mShowNextVideo;
    private CircularProgressBar.ProgressAnimationListener mAutoPlayListener;

    private String videoMd5;
    private String videoUploader;

    /**
     * Cleared by onCloseBtnClicked; set from outside through setOptionsViewShowing.
     */
    private boolean isOptionsViewShowing = false;
    private boolean isAutoPlayOn;
    private boolean isSubtitlesOn;
    private boolean isPlayingHq = true;
    private boolean isRepeatEnabled;
    private boolean isAnnotationsEnabled;

    public VideoOptionsChangedListener(Context context, VideoControllerView contrLayout, PlayVideoCommunicator playVideoCommunicator,
                                       VideoPlayerMessageHandler handler, VideoPlayerView videoView, VideoOptionsControls optionsLayout) {
        this.mContext = context;
        this.mVideoControllerView = contrLayout;
        this.mPlayVideoCommunicator = playVideoCommunicator;
        this.mHandler = handler;
        this.mVideoPlayerView = videoView;
        this.mOptionsControlls = optionsLayout;
        initVideoOptions();
    }

    public void setmHandler(VideoPlayerMessageHandler mHandler) {
        this.mHandler = mHandler;
    }

    public CircularProgressBar.ProgressAnimationListener getAutoPlayListener() {
        return mAutoPlayListener;
    }

    public void setAutoPlayListener(CircularProgressBar.ProgressAnimationListener mAutoPlayListener) {
        this.mAutoPlayListener = mAutoPlayListener;
    }

    public boolean isOptionsViewShowing() {
        return isOptionsViewShowing;
    }

    public void setOptionsViewShowing(boolean optionsViewShowing) {
        isOptionsViewShowing = optionsViewShowing;
    }

    public CustomShowNextVideo getmShowNextVideo() {
        return mShowNextVideo;
    }

    public void setmShowNextVideo(CustomShowNextVideo mShowNextVideo) {
        this.mShowNextVideo = mShowNextVideo;
    }

    public boolean isAutoPlayOn() {
        return isAutoPlayOn;
    }

    public boolean isSubtitlesOn() {
        return isSubtitlesOn;
    }

    /**
     * Autoplay, subtitles, annotations and HQ are read passing true and repeat passing false; the
     * HQ flag has no button to initialise.
     */
    private void initVideoOptions() {
        isAutoPlayOn = CustomShowNextVideo.getFromSharedPreferences(mContext, "show_autoplay", true);
        mOptionsControlls.initAutoplayButton(isAutoPlayOn);

        isSubtitlesOn = CustomShowNextVideo.getFromSharedPreferences(mContext, "show_subtitles", true);
        mOptionsControlls.initSubtitlesButton(isSubtitlesOn);

        isRepeatEnabled = CustomShowNextVideo.getFromSharedPreferences(mContext, "repeat_enabled", false);
        mOptionsControlls.initRepeatVideoButton(isRepeatEnabled);

        isAnnotationsEnabled = CustomShowNextVideo.getFromSharedPreferences(mContext, "annotations_enabled", true);
        mOptionsControlls.initAnnotationsButton(isAnnotationsEnabled);

        isPlayingHq = CustomShowNextVideo.getFromSharedPreferences(mContext, "hq_enabled", true);
    }


    @Override
    public void onAutoplayChanged(boolean v) {
        // Without a controller view the video counts as unfinished, so turning autoplay on then
        // never starts the countdown.
        boolean isVideoFinished = false;
        if (mVideoControllerView != null) {
            isVideoFinished = mVideoControllerView.isVideoFinished();
        }
        if (v) {
            isAutoPlayOn = true;
            CustomShowNextVideo.saveToSharedPreferences(mContext, "show_autoplay", true);
            // Only a finished video starts the show-next progress with the autoplay listener,
            // while turning autoplay off clears that listener whether or not the video ended.
            if (isVideoFinished) {
                mShowNextVideo.startProgress(mAutoPlayListener);
            }
        } else {
            isAutoPlayOn = false;
            CustomShowNextVideo.saveToSharedPreferences(mContext, "show_autoplay", false);
            mShowNextVideo.clearListenerForAutoPlay();
        }
        // Reporting needs the communicator: it is told the new state and an event labelled
        // AutoplayOn or AutoplayOff is pushed.
        if (mPlayVideoCommunicator != null) {
            String categoryString = extractContentCategory();
            boolean isPlaylistVideo = mPlayVideoCommunicator.isPlaylistVideo();
            String autoplayOn = "";
            if (isAutoPlayOn) {
                autoplayOn = "AutoplayOn";
            } else {
                autoplayOn = "AutoplayOff";
            }
            mPlayVideoCommunicator.autoPlayChangedVideoInfo(isAutoPlayOn);
            TagManagerUtil.pushVideoMinorActionsEvent(mContext, isPlaylistVideo, "AutoPlayChanged", videoMd5, "Video Play",
                    autoplayOn, categoryString, videoUploader);
        }
    }

    @Override
    public void onAnnotationsChanged(boolean v) {
    }

    @Override
    public void onResolutionChanged(VideoResolutionItem playingQuality) {
        // The settings button shows the new resolution name before the player switches to it.
        mVideoControllerView.changeSettingsButton(playingQuality.getResName());
        mVideoPlayerView.setResolution(playingQuality);
    }

    @Override
    public void onHdChanged(boolean playHQ) {
    }

    @Override
    public void onSubtitlesChanged(boolean subtitlesOn) {
        this.isSubtitlesOn = subtitlesOn;
        CustomShowNextVideo.saveToSharedPreferences(mContext, "show_subtitles", subtitlesOn);
        if (mHandler != null) {
            // The flag is set through a static setter and read back from the handler; when allowed
            // a SHOW_SUBTITLES message is queued, otherwise HIDE_SUBTITLES is queued and pending
            // SHOW_SUBTITLES messages are removed so a queued show cannot undo the hide.
            VideoPlayerMessageHandler.setShowSubsAllowed(subtitlesOn);

                if (mHandler.isShowSubsAllowed()) {
                    mHandler.sendEmptyMessage(VideoPlayerMessageHandler.SHOW_SUBTITLES);
                } else {
                    mHandler.sendEmptyMessage(VideoPlayerMessageHandler.HIDE_SUBTITLES);
                    mHandler.removeMessages(VideoPlayerMessageHandler.SHOW_SUBTITLES);
                }
        }
        // The player view is told of the toggle even when no handler is set.
        mVideoPlayerView.subtitlesToggled(subtitlesOn);
        if (mPlayVideoCommunicator != null) {
            String categoryString = extractContentCategory();
            boolean isPlaylistVideo = mPlayVideoCommunicator.isPlaylistVideo();
            String subtitlesOnString = "";
            if (isSubtitlesOn) {
                subtitlesOnString = "SubtitlesOn";
            } else {
                subtitlesOnString = "SubtitlesOff";
            }
            TagManagerUtil.pushVideoMinorActionsEvent(mContext, isPlaylistVideo, "SubtitlesChanged", videoMd5, "Video Play",
                    subtitlesOnString, categoryString, videoUploader);
        }
    }

    @Override
    public void onRepeatChanged(boolean repeatOn) {
        // Unlike autoplay and subtitles, the repeat choice goes to the player without being
        // written to preferences here.
        mVideoPlayerView.setRepeatEnabled(repeatOn);
    }

    @Override
    public void onCloseBtnClicked(boolean shouldResume) {
        long mTimerPauseTime = System.currentTimeMillis();
        int orientation = mContext.getResources().getConfiguration().orientation;
        boolean isTablet = DeviceChecker.isTablet(mContext);
        DeviceChecker.isTablet(mContext);
        mOptionsControlls.setVisibility(View.GONE);
        isOptionsViewShowing = false;
        if (mVideoControllerView != null) {
            if (!mVideoControllerView.isVideoFinished() && shouldResume) {
                mVideoControllerView.performClickOnPausePlayBtn();
            }
            if (mVideoControllerView.isVideoFinished() && mVideoPlayerView.isRepeatEnabled()) {
                mVideoControllerView.performClickOnPausePlayBtn();
            }
        }
    }

    /**
     * Joins the keys of the current video's category map in insertion order with ", "; keys
     * "music" and "news" give "music, news". Values are ignored, and the result is "" when there
     * is no communicator, video or category.
     */
    private String extractContentCategory() {
        String categoryString = "";
        if (mPlayVideoCommunicator != null && mPlayVideoCommunicator.getCurrentlyPlayingVideoObject() != null) {
            LinkedHashMap<String, String> categories = mPlayVideoCommunicator.getCurrentlyPlayingVideoObject().getCategories();
            if (categories != null && categories.size() > 0) {
                for (Map.Entry<String, String> entry : categories.entrySet()) {
                    categoryString += entry.getKey() + ", ";
                }
                // Drops the trailing ", ", which always exists here because the size check
                // guarantees at least one loop pass.
                categoryString = categoryString.substring(0, categoryString.length() - 2);
            }
        }
        return categoryString;
    }

    public PlayVideoCommunicator getmPlayVideoCommunicator() {
        return mPlayVideoCommunicator;
    }

    public void setmPlayVideoCommunicator(PlayVideoCommunicator mPlayVideoCommunicator) {
        this.mPlayVideoCommunicator = mPlayVideoCommunicator;
    }
}
