/*
 * Provides a FrameLayout overlay of playback controls for a MediaController.MediaPlayerControl:
 * play/pause, previous/next, a scrubbable time bar with ad markers, fullscreen, share, add-to,
 * settings and a cast route button. setAnchorView must run first, because it inflates and wires
 * every child view, and setMediaPlayer must run before playback controls are used. show and hide
 * add and remove this view from the anchor container. A handler that holds the view weakly drives
 * two messages: FADE_OUT hides the controls after a timeout, and SHOW_PROGRESS refreshes the time
 * bar and labels, re-posting itself at each whole second while the controls are showing and the
 * player is playing. User actions go to PlayerControlsCallback and are reported through
 * trackEvent.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.TimeBar;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.vbox7.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import main.java.com.vbox7.interfaces.PlayerControlsCallback;
import main.java.com.vbox7.utils.Animations;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.VideoAdHelper;

public class VideoControllerView extends FrameLayout {

    /**
     * Listener told when showInternal puts the controls on screen and when hide or hideImidiate
     * removes them.
     */
    public interface IVideoControllerCallback {

        public void onControllersHide();

        public void onControllersShow();
    }

    /**
     * onSliderTouched fires from the time bar touch listener only while the bar is enabled;
     * onSliderStopTrackingTouch fires when a scrub ends.
     */
    public interface IVideoControllersSliderTouched {
        void onSliderTouched();

        void onSliderStopTrackingTouch();
    }


    /**
     * Milliseconds the controls stay visible before FADE_OUT hides them, and the delay used to
     * postpone a hide during a drag.
     */
    public static final long DEFAULT_TIMEOUT = 4000;
    /**
     * Sentinel timeout: no FADE_OUT is scheduled, so the controls stay up, and show records it in
     * viewKeepVisible.
     */
    public static final int DO_NOT_HIDE = -666;
    /**
     * Message codes read by MessageHandler.handleMessage.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private MediaController.MediaPlayerControl mPlayer;
    private Context mContext;
    private ViewGroup mContainer;
    private ImageButton mPausePlayButton;
    private ImageButton mPlayPrevious;
    private ImageButton mShare;
    private ImageButton mMinimizeVideo;
    private ImageButton mPlayNext;
    private ImageButton mToggleFullscreen;
    private ImageButton addToBtn;
    private ImageButton settingsButton;
    private PlayerControlsCallback playerControlsCallback;
    private IVideoControllersSliderTouched iVideoControllerSliderTouched;
    private RelativeLayout bottomViewsHolder;

    private TextView mEndTime;
    private TextView mCurrentTime;
    private TextView tvVideoTitle;
    /**
     * Set by showInternal and cleared by hide or hideImidiate; the progress loop only re-posts
     * itself while this is true.
     */
    private boolean mShowing;
    /**
     * True between scrub start and stop; setProgress skips updates and hide postpones itself while
     * it is set.
     */
    private boolean mDragging;
    /**
     * Backing buffer of mFormatter; stringForTime clears it before each format so results do not
     * pile up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private MediaRouteButton mMediaRouteButton;
    private Handler mHandler = new MessageHandler(this);
    private DefaultTimeBar mProgress;
    /**
     * When true, starting playback from the pause/play button does not start the SHOW_PROGRESS
     * loop.
     */
    private boolean isPlayingAd = false;

    /**
     * Ad-event state passed into VideoAdHelper.findAdEvent on each progress tick and replaced by
     * its result.
     */
    private int lastVideoEvent = 0;

    private String videoMd5;
    private String videoTitle;
    private int isOfficial;
    private boolean isPlaylistVideo;
    private String videoUploader;
    private String categories;
    /**
     * Defaults to false, and while false the time bar's touch listener swallows touches so it
     * cannot be scrubbed.
     */
    private boolean isProgressBarEnabled;
    private IVideoControllerCallback iVideoControllerCallback;
    /**
     * True after show(DO_NOT_HIDE); the next show call only reschedules the fade, and
     * orientationChanged re-shows pinned controls.
     */
    private boolean viewKeepVisible = false;
    /**
     * Duration in ms from initTimeBar, or -1 before it. The bar position is only set when this is
     * positive; the end-time label and buffered position use it directly.
     */
    private int duration = -1;

    private TimeBar.OnScrubListener mTimeBarListener = new TimeBar.OnScrubListener() {
        long startingPosition;

        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // Kept so onScrubStop can compare it with the final position and report a forward or
            // backward seek.
            startingPosition = mPlayer.getCurrentPosition();
            // mDragging is only raised when a controls callback is set, so without one the
            // progress loop keeps updating during a scrub.
            if (playerControlsCallback != null) {
                mDragging = true;
                // By removing these pending progress messages we make sure
                // that a) we won't update the progress while the user adjusts
                // the seekbar and b) once the user is done dragging the thumb
                // we will post one of these messages to the queue again and
                // this ensures that there will be exactly one message queued up.
                mHandler.removeMessages(SHOW_PROGRESS);
            }
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            if (mPlayer == null) {
                return;
            }
            // Seeks on every move so the picture follows the thumb, and the current-time label is
            // refreshed at once.
            int newposition = (int) position;
            mPlayer.seekTo(newposition);
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime(newposition));
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            mDragging = false;
            // Equal positions report no event.
            if(startingPosition < mPlayer.getCurrentPosition()){
                trackEvent("FW Rewind");
            } else if(startingPosition > mPlayer.getCurrentPosition()){
                trackEvent("BW Rewind");
            }
            if(iVideoControllerSliderTouched != null) {
                iVideoControllerSliderTouched.onSliderStopTrackingTouch();
            }
            // Seeks only when the position moved, then redraws the bar and labels with mDragging
            // already cleared.
            if(startingPosition != mPlayer.getCurrentPosition()){
                mPlayer.seekTo((int) position);
                setProgress();
            }
            // Restarts the standard fade timer after the user lets go.
            show((int) DEFAULT_TIMEOUT);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Child views are not inflated here; setAnchorView must be called before any method that
     * touches them.
     */
    public VideoControllerView(Context context) {
        super(context);
        mContext = context;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    /**
     * When the controls were pinned, clears the flag and shows them pinned again; if they are
     * still showing, this only re-pins them.
     */
    public void orientationChanged() {
        if (viewKeepVisible) {
            viewKeepVisible = false;
            show(DO_NOT_HIDE);
        }
    }

    /**
     * Stores the container that show adds this view to and hide removes it from, then inflates the
     * controls. Each call inflates the layout into this view again.
     */
    public void setAnchorView(ViewGroup view) {
        mContainer = view;

        initControllerView();

    }

    public void setPlayerControlsCallback(PlayerControlsCallback playerControlsCallback) {
        this.playerControlsCallback = playerControlsCallback;
    }

    /**
     * Inflates the controller layout into this FrameLayout and binds listeners. Several views are
     * null-checked, but the previous/next, settings and cast buttons are used without a check.
     */
    private void initControllerView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View controllerView = inflater.inflate(R.layout.media_controller, this);

        mPausePlayButton = (ImageButton) controllerView.findViewById(R.id.pause_play);
        mPlayPrevious = (ImageButton) controllerView.findViewById(R.id.play_previous);
        mPlayNext = (ImageButton) controllerView.findViewById(R.id.play_next);
        mProgress = (DefaultTimeBar) controllerView.findViewById(R.id.videoProgressBar);
        mToggleFullscreen = (ImageButton) controllerView.findViewById(R.id.fullscreen);
        mShare = (ImageButton) controllerView.findViewById(R.id.share_video);
        mMinimizeVideo = (ImageButton) controllerView.findViewById(R.id.minimize_video);
        addToBtn = (ImageButton) controllerView.findViewById(R.id.btn_plus);
        settingsButton = (ImageButton) controllerView.findViewById(R.id.btn_video_options);
        mEndTime = (TextView) controllerView.findViewById(R.id.time);
        mCurrentTime = (TextView) controllerView.findViewById(R.id.time_current);
        bottomViewsHolder = (RelativeLayout) controllerView.findViewById(R.id.bottom_views_holder);
        tvVideoTitle = (TextView) controllerView.findViewById(R.id.txtMediaTitle);

        initVideoPlaybackButtonsListeners();
        initSeekBackListeners();

        if (mToggleFullscreen != null) {
            mToggleFullscreen.setOnClickListener(mToggleFullscreenListener);
        }
        // The lambda reads playerControlsCallback at click time, so the callback may be set after
        // this runs.
        settingsButton.setOnClickListener(view -> playerControlsCallback.showOptionsBtnClicked());
        if (mShare != null) {
            mShare.setOnClickListener(mShareListener);
        }
        if (addToBtn != null) {
            addToBtn.setOnClickListener(mAddtoBtnListener);
        }
        if (mMinimizeVideo != null) {
            mMinimizeVideo.setOnClickListener(view -> playerControlsCallback.minimizeVideo());
        }
        mMediaRouteButton = (MediaRouteButton) controllerView.findViewById(R.id.media_route_button);
        // The cast button is set up only when Google Play Services is available; INVISIBLE
        // otherwise keeps its layout space.
        if (DeviceChecker.isGooglePlayServicesAvailable(getContext())) {
            CastButtonFactory.setUpMediaRouteButton(mContext, mMediaRouteButton);
            mMediaRouteButton.setVisibility(VISIBLE);
        } else {
            mMediaRouteButton.setVisibility(INVISIBLE);
        }
    }

    private void initSeekBackListeners() {
        if (mProgress != null) {
            mProgress.addListener(mTimeBarListener);
            // Returning true consumes the touch so the time bar never starts a scrub; returning
            // false lets it handle the gesture.
            mProgress.setOnTouchListener((view, motionEvent) -> {
                if(!isProgressBarEnabled){
                    return true;
                }

                if(iVideoControllerSliderTouched!= null){
                    iVideoControllerSliderTouched.onSliderTouched();
                }
                return false;
            });
        }
    }

    /**
     * Sets the bar's duration in ms and its ad markers. adPlayedFlags must hold at least as many
     * entries as adGroupTimesMs; a null times array clears all markers.
     */
    public void initTimeBar(int dur, long[] adGroupTimesMs, boolean[] adPlayedFlags) {
        duration = dur;
        mProgress.setDuration(dur);
        if (adGroupTimesMs != null) {
            mProgress.setAdGroupTimesMs(adGroupTimesMs, adPlayedFlags, adGroupTimesMs.length);
        } else {
            mProgress.setAdGroupTimesMs(null, null, 0);
        }
    }

    private void initVideoPlaybackButtonsListeners() {
        if (mPausePlayButton != null) {
            mPausePlayButton.requestFocus();
            mPausePlayButton.setOnClickListener(mPausePlayListener);
        }

        mPlayPrevious.setOnClickListener(mPlayPreviousOrNextClickListener);
        mPlayNext.setOnClickListener(mPlayPreviousOrNextClickListener);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Playlist videos show both skip buttons; other videos remove them from the layout.
     */
    public void showPlayNextAndPrevious(boolean playlist) {
        mPlayNext.setVisibility(playlist ? View.VISIBLE : View.GONE);
        mPlayPrevious.setVisibility(playlist ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabled buttons are dimmed to half opacity.
     */
    public void enablePlayNext(boolean playlist) {
        mPlayNext.setEnabled(playlist);
        mPlayNext.setAlpha(playlist ? 1.0f : 0.5f);
    }

    public void enablePlayPrevious(boolean playlist) {
        mPlayPrevious.setEnabled(playlist);
        mPlayPrevious.setAlpha(playlist ? 1.0f : 0.5f);
    }

    /**
     * Decides from the state left by the previous call: if it pinned the controls, only the fade
     * is rescheduled; otherwise the controls are shown only when hidden and anchored.
     * viewKeepVisible is updated last, so show(DO_NOT_HIDE) followed by show(4000) schedules a
     * 4000 ms fade without re-showing. playerControlsCallback must be set.
     */
    public void show(int timeout) {
        boolean fadeMsg = false;
        if (!mShowing && mContainer != null) {
            fadeMsg = true;
        }
        if (viewKeepVisible) {
            postFadeMessage(timeout);
        } else if (fadeMsg) {
            showInternal(timeout);
            playerControlsCallback.toggleRelatedVideos(true);
        }
        playerControlsCallback.adjustSubtitles();
        viewKeepVisible = timeout == DO_NOT_HIDE;
    }

    /**
     * Forces a measure with unspecified specs when the holder has not been laid out yet. With
     * related videos, the bottom margin becomes half the holder's height (e.g. 120 px gives 60
     * px); otherwise it is 1 px.
     */
    public void adjustBottomControls(boolean hasRelatedVideos) {
        if (bottomViewsHolder.getMeasuredHeight() == 0) {
            bottomViewsHolder.measure(0, 0);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomViewsHolder.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, hasRelatedVideos ? bottomViewsHolder.getMeasuredHeight() / 2 : 1);
        bottomViewsHolder.setLayoutParams(layoutParams);
    }

    /**
     * Adds this view to the container only if it is not already a child, so repeated shows do not
     * add it twice. Pinned controls get no fade message.
     */
    private void showInternal(int timeout) {
        mShowing = true;
        setProgress();
        updateFullscreenButtons(playerControlsCallback.isFullscreen());
        if (mContainer.indexOfChild(this) == -1) {
            mContainer.addView(this);
        }
        if (iVideoControllerCallback != null) {
            iVideoControllerCallback.onControllersShow();
        }

        bringToFront();
        Animations.showView(this);
        if (timeout != DO_NOT_HIDE) {
            postFadeMessage(timeout);
        }
    }

    /**
     * Always kicks the progress loop. A timeout of 0 leaves any pending fade untouched;
     * DO_NOT_HIDE cancels the pending fade without posting a new one; any other value replaces it
     * with one delayed by timeout ms.
     */
    private void postFadeMessage(int timeout) {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            if (timeout != DO_NOT_HIDE) {
                mHandler.sendMessageDelayed(msg, timeout);
            }

        }
    }


    /**
     * mShowing is cleared even when the hide is postponed, so the show call at scrub stop runs
     * showInternal again.
     */
    public void hide() {
        if (mContainer == null) {
            return;
        }
        mShowing = false;
        if (mDragging) {
            // Postpone hiding while the user is still dragging the time bar
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, DEFAULT_TIMEOUT);
            return;
        } else {

            // An IllegalArgumentException from this block is swallowed, so subtitles are still
            // adjusted afterwards.
            try {
                if (iVideoControllerCallback != null) {
                    iVideoControllerCallback.onControllersHide();
                }

                mContainer.removeView(this);

                mHandler.removeMessages(SHOW_PROGRESS);
                playerControlsCallback.toggleRelatedVideos(false);
            } catch (IllegalArgumentException ex) {

            }
        }
        playerControlsCallback.adjustSubtitles();
    }

    /**
     * Hides at once, ignoring any drag in progress; it relies on setAnchorView having set the
     * container.
     */
    public void hideImidiate() {
        try {
            if (iVideoControllerCallback != null) {
                iVideoControllerCallback.onControllersHide();
            }
            mContainer.removeView(this);

            mHandler.removeMessages(SHOW_PROGRESS);
            playerControlsCallback.toggleRelatedVideos(false);

        } catch (IllegalArgumentException ex) {

        }
        mShowing = false;
        playerControlsCallback.adjustSubtitles();
    }

    public void hideBottomControls() {
        bottomViewsHolder.setVisibility(INVISIBLE);
    }

    public void showBottomControls() {
        bottomViewsHolder.setVisibility(VISIBLE);
    }

    public long getBottomControlsHeight() {
        return bottomViewsHolder.getHeight();
    }

    /**
     * Stops the progress loop without changing visibility.
     */
    public void removeMsgFromHandler() {
        if (mHandler != null) {
            mHandler.removeMessages(SHOW_PROGRESS);
        }
    }

    /**
     * The title only appears in landscape fullscreen; the minimize button is removed in
     * fullscreen.
     */
    public void updateFullscreenButtons(boolean isFullscreen) {
        mMinimizeVideo.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isFullscreen) {
            tvVideoTitle.setVisibility(View.VISIBLE);
        } else {
            tvVideoTitle.setVisibility(View.GONE);
        }
        mToggleFullscreen.setImageResource(isFullscreen ? R.drawable.full_screen_exit_selector : R.drawable.player_full_screen_selector);
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is running. The
     * buffered position is the percentage applied to duration: 25% of 200000 ms gives 50000.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();

        if (mProgress != null) {
            if (duration > 0) {
                mProgress.setPosition(position);
            }
            double value = ((double) (mPlayer.getBufferPercentage())) / 100;
            mProgress.setBufferedPosition((int) (duration * value));
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * Updates the progress UI, then advances the ad-event state from the new position.
     */
    private int setProgressVideo() {
        int pos = setProgress();
        lastVideoEvent = VideoAdHelper.findAdEvent(pos, duration, lastVideoEvent);
        return pos;
    }

    /**
     * Splits ms into h/m/s. For example, 3725000 gives 3725 s, shown as 1:02:05, and 65000 gives
     * 01:05. An unknown duration of -1 gives 0 s, shown as 00:00.
     */
    private String stringForTime(int timeMs) {
        String result = "";
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            result = mFormatter.format("%d:%02d:%02d", hours,
                    minutes, seconds).toString();
        } else {
            result = mFormatter.format("%02d:%02d", minutes, seconds)
                    .toString();
        }
        return result;
    }

    /**
     * True once the position reaches or passes the duration; always false while the duration is
     * unknown.
     */
    public boolean isVideoFinished() {
        if (mPlayer != null) {
            int currentPos = mPlayer.getCurrentPosition();
            if (duration > 0 && duration - currentPos <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles playback. pauseByUser gets the playing state from before the toggle. On play, a
     * finished video is rewound to 0 before starting. mPlayer must be set.
     */
    private View.OnClickListener mPausePlayListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (playerControlsCallback != null) {
                playerControlsCallback.clearShowNextVideo();
                playerControlsCallback.pauseByUser(mPlayer.isPlaying());
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                trackEvent("Pause");
                pauseButtonUpdate();
            } else {
                show((int) DEFAULT_TIMEOUT);
                trackEvent("Play");
                if (isVideoFinished()) {
                    mProgress.setPosition(0);
                    mPlayer.seekTo(0);
                }
                playButtonUpdate();
                mPlayer.start();
                if (!isPlayingAd) {
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                }
            }
        }

    };

    /**
     * Shows the play icon because playback is now paused.
     */
    public void pauseButtonUpdate() {
        mPausePlayButton.setImageResource(R.drawable.player_play_selector);
        mPausePlayButton.setContentDescription("Play Button");
    }

    public void playButtonUpdate() {
        mPausePlayButton.setImageResource(R.drawable.player_pause_selector);
        mPausePlayButton.setContentDescription("Pause Button");
    }

    /**
     * Runs the same listener path as a user tap, including the callback and tracking calls.
     */
    public void performClickOnPausePlayBtn() {
        mPausePlayButton.performClick();
    }

    /**
     * Pins the controls on screen while paused.
     */
    public void videoPaused() {
        pauseButtonUpdate();
        show(DO_NOT_HIDE);
    }

    /**
     * One listener serves both skip buttons and tells them apart by view id; it does nothing
     * without a controls callback.
     */
    private View.OnClickListener mPlayPreviousOrNextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (playerControlsCallback != null) {
                int id = v.getId();
                if (id == R.id.play_next) {
                    trackEvent("Next");
                    playerControlsCallback.playNextPreviousVideo(true);
                } else if (id == R.id.play_previous) {
                    trackEvent("Previous");
                    playerControlsCallback.playNextPreviousVideo(false);
                }
            }
        }
    };

    private View.OnClickListener mToggleFullscreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            playerControlsCallback.toggleFullscreen();
        }
    };

    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playerControlsCallback.shareVideo(videoMd5);
        }
    };
    private View.OnClickListener mAddtoBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            playerControlsCallback.addToPlayList(videoMd5);
        }
    };

    public void setVideoMd5(String videoId) {
        videoMd5 = videoId;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        tvVideoTitle.setText(videoTitle);
    }

    public void setIsOfficial(int isOffcial) {
        this.isOfficial = isOffcial;
    }

    public void setIsPlaylistVideo(boolean isPlaylistVideo) {
        this.isPlaylistVideo = isPlaylistVideo;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setProgressBarEnabled(boolean progressBarEnabled) {
        this.isProgressBarEnabled = progressBarEnabled;
    }

    public void setVideoUploader(String videoUploader) {
        this.videoUploader = videoUploader;
    }

    /**
     * "Auto" and values of 720 or more keep the HD icon; "480" gives the non-HD icon. Any other
     * non-numeric text makes parseInt throw NumberFormatException.
     */
    public void changeSettingsButton(String quality) {
        int drawableId = R.drawable.player_settings_hd_selector;
        if (!quality.equals("Auto") && Integer.parseInt(quality) < 720) {
            drawableId = R.drawable.player_settings_not_hd_selector;
        }
        settingsButton.setImageResource(drawableId);
    }

    /**
     * Sends an analytics event carrying the metadata collected by the setters above; fields not
     * yet set are passed as null, 0 or false.
     */
    public void trackEvent(String action) {
        TagManagerUtil.pushVideoPlayEvent(getContext(), action,
                isPlaylistVideo, videoTitle, videoMd5, "Video Play",
                categories, isOfficial, videoUploader);
    }

    /**
     * Holds the view through a WeakReference so queued delayed messages do not keep it reachable.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> mView;

        MessageHandler(VideoControllerView view) {
            mView = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            // Messages are dropped once the view is collected or while no player is attached.
            if (view == null || view.mPlayer == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.setProgressVideo();
                    // Re-posts only while showing, playing and not dragging, which ends the loop
                    // when any of these stops.
                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick with the next whole second: at pos 3250 the delay
                        // is 750 ms, landing at 4000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }
}
