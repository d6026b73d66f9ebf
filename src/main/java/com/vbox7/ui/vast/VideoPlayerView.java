/*
 * Hosts the video surface and stacks the player's overlays on top of it: controller, options
 * panel, subtitles, related-videos slider, next-video countdown, error cover and cast message.
 * VideoPlayer reports preparation, ad and completion events back through IControllerCallback, and
 * VideoControllerView drives playback through the MediaPlayerControl methods, which send each
 * command to the local player and, while a cast session is active, to GoogleCastPlayer. Setup must
 * run in order: inflation runs initView, then setPlayVideoCommunicator, then initVideoPlayer, then
 * setVideo, which reads both the communicator's listener and videoObject. Watch time is kept in
 * the timer fields, paused by pause and mid-roll ads, and reported when stopTracking closes a
 * session.
 */
package main.java.com.vbox7.ui.vast;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.ui.PlayerView;

import com.github.pedrovgs.DraggableView;
import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.Subtitles;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.cast.CastSessionManagerListener;
import main.java.com.vbox7.cast.GoogleCastPlayer;
import main.java.com.vbox7.cast.Vbox7CastManager;
import main.java.com.vbox7.handlers.VideoPlayerMessageHandler;
import main.java.com.vbox7.interfaces.ActivityFragmentCommunicator;
import main.java.com.vbox7.interfaces.PlayVideoCommunicator;
import main.java.com.vbox7.interfaces.PlayerControlsCallback;
import main.java.com.vbox7.listeners.VideoOptionsChangedListener;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.playlist.AddToPlaylistFragment;
import main.java.com.vbox7.ui.fragments.popups.PopupAddToPlaylist;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.layouts.CustomShowNextVideo;
import main.java.com.vbox7.ui.layouts.CustomTextView;
import main.java.com.vbox7.ui.layouts.RelatedVideosSlider;
import main.java.com.vbox7.ui.layouts.VideoControllerView;
import main.java.com.vbox7.ui.layouts.VideoOptionsControls;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.ItemUtils;
import main.java.com.vbox7.utils.ShareUtil;
import main.java.com.vbox7.utils.SubTitleUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One object serves as listener for the player, the controller, the playlist popup, the cast
 * session, the gesture detector and watch-later updates; its own success and failure handle only
 * the add-to-favorites request, which passes this as its callback.
 */
public class VideoPlayerView extends FrameLayout implements VideoPlayer.IControllerCallback, MediaController.MediaPlayerControl, ActivityFragmentCommunicator,
        PlayerControlsCallback, PopupAddToPlaylist.AddToPlaylistCallBack, Api.Vbox7Callback<Message>,
        CastSessionManagerListener.ICastCallBack, GestureDetector.OnGestureListener, Api.WatchLaterUpdater {
    /**
     * Created in initView; most methods use it without a null check, so they must not run before
     * onFinishInflate.
     */
    private VideoPlayer videoPlayer = null;
    /**
     * Only initCastPlayer assigns this, and only while a cast session is active; no method here
     * sets it back to null.
     */
    private GoogleCastPlayer googleCastPlayer = null;
    private PlayVideoCommunicator playVideoCommunicator;
    private VideoControllerView videoControllerView;
    private ProgressBar progressBar;
    private TextView tvCastMessage;
    private CustomTextView tvSubtitles;
    private VideoOptionsControls mOptionsControlls;
    private VideoOptionsChangedListener videoOptionsChangedListener;
    private RelatedVideosSlider sliderVideoRelatedView;
    /**
     * Created by setSubtitlesUrl when a subtitle list parses, and replaced for each new list;
     * stays null for videos without subtitles, which is why every use is null-checked.
     */
    private VideoPlayerMessageHandler mHandler;
    PlayerView simplePlayerView;
    private boolean bStartLogged = false;
    /**
     * Hidden at init; onContentError shows it with an animated background over the failed video.
     */
    private View videoCover;
    /**
     * Time Tracking
     **/
    private long timeToRemove;
    /**
     * Wall-clock millisecond mark of an open pause or mid-roll ad, with 0 meaning none;
     * startTracking and stopTracking add the gap to timeToRemove, which is subtracted from the
     * reported watch time.
     */
    private long startPauseTimer;
    /**
     * Set when startTracking opens a session; stopTracking measures watched time from here.
     */
    private long startTrackingVideoWatchingTime;
    private long stopTrackingVideoWatchingTime;
    /**
     * True between startTracking opening a session and stopTracking reporting it; guards against
     * reporting twice.
     */
    private boolean isTracking = false;
    /**
     * Built by initAutoPlayListener; setPlayVideoCommunicator passes the current value to the
     * options listener, and it may still be null at that point.
     */
    private CircularProgressBar.ProgressAnimationListener autoPlayListener;
    /**
     * Filled by buildCastMessage with the device name, then shown by showCastMessage.
     */
    private String castMessage = "";
    private CustomShowNextVideo showNextVideo;
    private GestureDetectorCompat mDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private VideoExtended videoObject;
    private DraggableView mDraggableView;
    private Api.Vbox7Callback<Message> watchLaterCallBack;
    /**
     * Either the DASH manifest URL or the highest MP4 rendition, chosen in setVideo; reused as the
     * Auto resolution URL and as the URL handed to the cast device.
     */
    private String mainVideoUrl = "";

    /**
     * Runs both as this view's touch listener and from onInterceptTouchEvent, so it also sees
     * touches aimed at child views; it acts only once content is prepared and no ad is playing.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (videoPlayer.isVideoPrepared() && !isPlayingAd()) {
                if (!showNextVideo.isVisible()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            sliderVideoRelatedView.enableHorizontalScroll(true);
                            videoControllerView.show(-666);
                            break;

                        case MotionEvent.ACTION_UP:

                            videoControllerView.show(4000);

                            // onScroll sets a direction other than STATIC only for vertical drags
                            // of 100 px or more, so releasing after such a drag lets the slider
                            // settle open or closed.
                            if (sliderVideoRelatedView.getSwipeDirection() != RelatedVideosSlider.SwipeDirection.STATIC) {
                                sliderVideoRelatedView.expandOrCollapse();
                            }
                            break;
                    }
                }

                // Gestures act only in fullscreen: two or more fingers go to the scale detector
                // for pinch resizing, one finger goes to the GestureDetector whose onScroll drags
                // the related-videos slider.
                if (isFullscreen()) {
                    if (event.getPointerCount() > 1) {
                        mScaleGestureDetector.onTouchEvent(event);
                    } else {
                        mDetector.onTouchEvent(event);
                    }
                    // Bottom controls and subtitles share the space the slider covers, so they are
                    // hidden while it is visible and restored once it is gone.
                    if (sliderVideoRelatedView.isVisible()) {
                        videoControllerView.hideBottomControls();
                        showHideSubtitles(false);
                    } else {
                        videoControllerView.showBottomControls();
                        showHideSubtitles(true);
                    }
                }
                // As a touch listener, returning true consumes the event; when called from
                // onInterceptTouchEvent the return value is ignored.
                return true;
            }
            return false;
        }

    };

    /**
     * Dismisses the next-video countdown; the autoplay listener is cleared first so the finishing
     * animation cannot still call forcePlayNext.
     */
    private OnClickListener mAutoplayCloseClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showNextVideo != null) {
                showNextVideo.clearListenerForAutoPlay();
                showNextVideo.setVisibility(GONE);
                if (videoControllerView != null) {
                    videoControllerView.show(4000);
                }
            }
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child views exist only after inflation, so view lookup happens here rather than in the
     * constructors; the touch listener is attached after both detectors exist because it uses
     * them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), new VideoScaleListener(this));
        mDetector = new GestureDetectorCompat(getContext(), this);
        setOnTouchListener(touchListener);
    }

    private void initView() {
        simplePlayerView = findViewById(R.id.playerView);
        // The PlayerView's built-in controller is turned off and hidden; VideoControllerView,
        // created below, provides the controls instead.
        simplePlayerView.setDrawingCacheEnabled(true);
        simplePlayerView.setUseController(false);
        simplePlayerView.hideController();

        videoPlayer = new VideoPlayer(getContext(), simplePlayerView);
        videoPlayer.setControllerCallbackListener(this);
        // Fills the view and crops overflow instead of letting the video letterbox.
        videoPlayer.getPlayer().setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        progressBar = (ProgressBar) findViewById(R.id.video_progress_bar);

        videoCover = findViewById(R.id.black_cover);
        videoCover.setVisibility(GONE);

        tvSubtitles = (CustomTextView) findViewById(R.id.subtitles);
        showNextVideo = (CustomShowNextVideo) findViewById(R.id.show_next_video);
        showNextVideo.setCloseAutoPlayListener(mAutoplayCloseClick);
        tvCastMessage = (TextView) findViewById(R.id.cast_message);

        // The null check keeps one controller, with its callbacks, if initView runs again.
        if (videoControllerView == null) {
            videoControllerView = new VideoControllerView(getContext());
            videoControllerView.setAnchorView(this.simplePlayerView);
            videoControllerView.setPlayerControlsCallback(this);
            videoControllerView.setMediaPlayer(this);
        }

        // The options panel is added to the parent of the video surface, so it overlays the video
        // inside the PlayerView and starts hidden.
        mOptionsControlls = new VideoOptionsControls(getContext());
        mOptionsControlls.setVisibility(GONE);
        ((ViewGroup) this.simplePlayerView.getVideoSurfaceView().getParent()).addView(mOptionsControlls);


        sliderVideoRelatedView = (RelatedVideosSlider) findViewById(R.id.sliderSimilarVids);

        // Registers for cast events and, if a session is already running when the view inflates,
        // shows the casting message at once.
        if (Vbox7CastManager.canCast()) {
            Vbox7CastManager.setCastCallBack(this);
            if (Vbox7CastManager.isCasting()) {
                buildCastMessage(R.string.cast_casting_message);
                showCastMessage(true);
            } else {
                showCastMessage(false);
            }
        }

        // A tap shows the controller only when content is prepared, no ad is playing and the
        // controller is hidden.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer.isVideoPrepared() && !isPlayingAd() && !videoControllerView.isShowing()) {
                    videoControllerView.show(4000);
                }
            }
        });
    }

    @Override
    public void trackEvent(String label) {
        videoControllerView.trackEvent(label);
    }

    /**
     * Must run before setVideo, which reads videoObject. The category passed to the controller
     * comes from the communicator's current video rather than this argument, and is empty if no
     * communicator is set yet.
     */
    public void initVideoPlayer(VideoExtended videoObject) {
        this.videoObject = videoObject;
        bStartLogged = false;
        if (videoControllerView != null) {
            videoControllerView.setVideoMd5(videoObject.getMd5Key());
            videoControllerView.setIsPlaylistVideo(videoObject.isPlaylist());
            videoControllerView.setVideoUploader(videoObject.getUploader());
            videoControllerView.setVideoTitle(videoObject.getTitle());
            videoControllerView.setIsOfficial(videoObject.getIsOfficial());
            videoControllerView.setCategories(extractContentCategory());
        }
    }

    /**
     * Tracking is stopped first so the session is reported before the player stops; pending
     * subtitle messages are removed so the handler does not update views after release.
     */
    public void onDestroy() {
        stopTracking();
        if (videoControllerView != null) videoControllerView.removeMsgFromHandler();
        if (mHandler != null) mHandler.removeMessages(VideoPlayerMessageHandler.SHOW_SUBTITLES);
        videoPlayer.stop();
        videoPlayer.releasePlayer();
        if (googleCastPlayer != null) googleCastPlayer.removeCallBack();
    }

    /**
     * Builds the options listener with the current mHandler, which setSubtitlesUrl later replaces
     * through setmHandler. Must run before setVideo on a video with subtitles, and before anything
     * that reads playVideoCommunicator, such as isFullscreen or initMainVideoControls.
     */
    public void setPlayVideoCommunicator(PlayVideoCommunicator communicator) {
        this.playVideoCommunicator = communicator;
        videoOptionsChangedListener = new VideoOptionsChangedListener(getContext(), videoControllerView, communicator, mHandler, this, mOptionsControlls);
        videoOptionsChangedListener.setAutoPlayListener(autoPlayListener);
        videoOptionsChangedListener.setmShowNextVideo(showNextVideo);
        mOptionsControlls.setOptionsChangedListener(videoOptionsChangedListener);
    }

    public void setDraggableView(DraggableView draggableView) {
        this.mDraggableView = draggableView;
    }

    /**
     * Shows the generic error dialog from onContentError; its click handler does nothing, so the
     * dialog only informs.
     */
    private void showErrorDialog() {
        if (getContext() != null)
            DialogHelper.okCancelDialog(((FragmentActivity) getContext()).getSupportFragmentManager(),
                    getResources().getString(R.string.alert_title_error), getResources().getString(R.string.alert_message_error),
                    null, false, new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
    }

    /**
     * Reports watch time before stopping, then hides the countdown and clears its listener so an
     * unfinished countdown cannot start the next video.
     */
    public void stop() {
        stopTracking();
        videoPlayer.stop();
        hideAutoPlay();
        showNextVideo.clearListenerForAutoPlay();
    }

    @Override
    public void updatePlayButton(boolean playing) {
        if (playing) videoControllerView.playButtonUpdate();
        else videoControllerView.pauseButtonUpdate();
    }

    /**
     * Runs from initControls and from setupTrackingAndControls, which start and onAdPlayed call,
     * so it can run several times for one video; each run rebuilds the time bar and subtitle
     * state, and it does nothing while an ad plays.
     */
    private void initMainVideoControls() {
        if (isPlayingAd()) {
            return;
        }

        videoControllerView.setProgressBarEnabled(true);
        showPlayNextAndPrevious(playVideoCommunicator.isPlaylistVideo());

        if (mHandler != null) {
            // The allowed flag is static in VideoPlayerMessageHandler and is set from the user's
            // subtitle setting before any message is queued.
            VideoPlayerMessageHandler.setShowSubsAllowed(videoOptionsChangedListener.isSubtitlesOn());
            // SHOW_SUBTITLES is only sent when subtitles are switched on.
            if (mHandler.isShowSubsAllowed()) {
                mHandler.sendEmptyMessage(VideoPlayerMessageHandler.SHOW_SUBTITLES);
            }
        }
        setUpTimeBar();

        videoControllerView.playButtonUpdate();
        // initCastPlayer creates a cast player only during an active session, so outside casting
        // this stays null.
        if (googleCastPlayer == null) initCastPlayer();
        if (tvSubtitles != null) tvSubtitles.setText("");
    }

    /**
     * Unlike initMainVideoControls, this calls initCastPlayer even when a cast player exists, so
     * each prepared video gets a fresh cast player before start decides where to play.
     */
    @Override
    public void onPrepared() {
        hideLoading();
        if (tvSubtitles != null) tvSubtitles.setText("");

        initCastPlayer();
        start();
    }

    @Override
    public void initControls() {
        if (!isPlayingAd()) {
            initMainVideoControls();
        }
    }

    /**
     * For a mid-roll, the pause timer opens so the ad's length is excluded from watch time;
     * subtitles are switched off and the controller hidden while the ad plays.
     */
    @Override
    public void onAdPrepared() {
        if (videoPlayer.isMidRoll()) startPauseTimer = System.currentTimeMillis();
        hideLoading();

        hideController(true);
        if (mHandler != null) {
            VideoPlayerMessageHandler.setShowSubsAllowed(false);
            mHandler.sendEmptyMessage(VideoPlayerMessageHandler.HIDE_SUBTITLES);
        }
        start();

    }

    /**
     * Closes the mid-roll timer: an ad starting at 60,000 ms and ending at 75,000 ms adds 15,000
     * ms to timeToRemove, so 15 s is left out of the reported watch time.
     */
    @Override
    public void onAdPlayed() {
        videoPlayer.setPlayingAd(false);

        if (videoPlayer.isMidRoll()) {
            videoPlayer.setIsMidRoll(false);
            timeToRemove += System.currentTimeMillis() - startPauseTimer;
            startPauseTimer = 0;
        }
        setupTrackingAndControls();
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        }
    }

    /**
     * Reports the finished session first, then chooses one of three paths: repeat, next video, or
     * show the paused state.
     */
    @Override
    public void onContentComplete() {
        stopTracking();

        // seekTo also seeks the cast device when casting, and start opens a new tracking session
        // because stopTracking just closed the old one.
        if (videoPlayer.isRepeatEnabled()) {
            if (googleCastPlayer != null) {
                googleCastPlayer.reloadVideo();
            }
            seekTo(0);
            start();
            trackRepeatEvent(playVideoCommunicator);
        } else if (playVideoCommunicator != null && playVideoCommunicator.hasNext()) {
            updatePlayButton(false);
            // While casting, the next video starts only with autoplay on and without a countdown;
            // locally, playNextVideo shows the countdown overlay.
            if (Vbox7CastManager.isCasting()) {
                if (videoOptionsChangedListener.isAutoPlayOn()) {
                    playVideoCommunicator.playNextVideo(true);
                }
            } else {
                playNextVideo();
            }
        } else {
            videoControllerView.videoPaused();
        }
    }

    /**
     * The next-video title is shown with a click handler that always plays next, while the
     * countdown animation, whose end also plays next, is started only if autoplay is on.
     */
    private void playNextVideo() {
        videoControllerView.hideImidiate();
        mOptionsControlls.setVisibility(GONE);
        String titleNextVideo = playVideoCommunicator.getNextTitle();
        showNextVideo.setNextVideoTitle(titleNextVideo);
        showNextVideo.setVisibility(VISIBLE);
        showNextVideo.bringToFront();
        initAutoPlayListener(null);
        initPlayNextVideoClickListener();
        if (videoOptionsChangedListener.isAutoPlayOn()) {
            showNextVideo.startProgress(autoPlayListener);
        }
        hideLoading();

    }

    /**
     * The cast to AnimationDrawable requires R.drawable.static_image to be an animation list; the
     * controller's views are removed so no controls appear over the error cover.
     */
    @Override
    public void onContentError() {
        hideLoading();
        hideController(false);
        videoCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.static_image));
        videoCover.setVisibility(VISIBLE);
        videoCover.bringToFront();
        ((AnimationDrawable) videoCover.getBackground()).start();
        videoControllerView.removeAllViews();
        showErrorDialog();
    }

    /**
     * Merges the DASH tracks into the known list by name: known [720, 480] with new [1080, 720]
     * updates the 720 entry's track and group indexes, appends 1080 to give [720, 480, 1080], then
     * puts a selected Auto entry at index 0 pointing at mainVideoUrl.
     */
    @Override
    public void initDashResolutions(ArrayList<VideoResolutionItem> resolutions) {
        ArrayList<VideoResolutionItem> knownResolutions = mOptionsControlls.getResolutionsList();
        boolean isNew;

        for (VideoResolutionItem newItem : resolutions) {
            isNew = true;
            for (VideoResolutionItem oldItem : knownResolutions) {
                if (newItem.getResName().equals(oldItem.getResName())) {
                    oldItem.setTrackIndex(newItem.getTrackIndex());
                    oldItem.setGroupIndex(newItem.getGroupIndex());
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                knownResolutions.add(newItem);
            }
        }

        VideoResolutionItem auto = new VideoResolutionItem();
        auto.setResName("Auto");
        auto.setSelected(true);
        auto.setMp4VideoUrl(mainVideoUrl);
        knownResolutions.add(0, auto);
        mOptionsControlls.setResolutions(knownResolutions);
        mOptionsControlls.setIsFullScreen(isFullscreen());
    }

    /**
     * Any exception from either call is caught and ignored, so a failure leaves the shown
     * resolution label as it was.
     */
    @Override
    public void onResolutionChanged(String resolution, boolean setName, boolean addToTrackList) {
        try {
            if (setName) mOptionsControlls.setResolutionName(resolution, addToTrackList);
            videoControllerView.changeSettingsButton(resolution);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void notifyFullscreenActivated() {
        if (videoControllerView != null) videoControllerView.updateFullscreenButtons(true);
        mOptionsControlls.setIsFullScreen(true);
    }

    @Override
    public void notifyNotFullscreenActivated() {
        if (videoControllerView != null) videoControllerView.updateFullscreenButtons(false);
        mOptionsControlls.setIsFullScreen(false);
    }

    @Override
    public void videoOnFavorites(int out) {
    }

    /**
     * The timer fields are reset without calling stopTracking, so any open session is dropped
     * rather than reported. videoObject must already be set by initVideoPlayer, and
     * getSubsLocation must not return null because setSubtitlesUrl calls equals on it.
     */
    @Override
    public void setVideo() {
        isTracking = false;
        startTrackingVideoWatchingTime = 0;
        stopTrackingVideoWatchingTime = 0;
        startPauseTimer = 0;

        setSubtitlesUrl(videoObject.getSubsLocation());
        this.videoOnFavorites(videoObject.getVideoInFavorites());

        // The TreeSet sorts the MP4 heights ascending, so both initMp4Resolutions and getMP4Video
        // can rely on order.
        TreeSet<Integer> tree = new TreeSet<>(videoObject.getVideoResolutionsMp4List().keySet());
        initMp4Resolutions(tree);

        // DASH is preferred; with only MP4 keys {360, 480, 720}, getMP4Video picks the 720 URL and
        // labels the resolution "720".
        mainVideoUrl = videoObject.getVideoRepresentations().getDash() == null ? getMP4Video(tree) : videoObject.getVideoRepresentations().getDash();

        // remove callback for autoplay
        if (showNextVideo != null) showNextVideo.clearListenerForAutoPlay();
        // hide controls
        if (videoControllerView != null) videoControllerView.hide();

        videoPlayer.setPlayingAd(false);
        simplePlayerView.setKeepScreenOn(true);

        // Refreshes the media notification's title only when one is already on screen.
        if (PlayerNotificationIntent.isShowing())
            PlayerNotificationIntent.showNotification(getContext(), videoObject.getTitle());

        videoPlayer.prepareVideo(Uri.parse(mainVideoUrl), Uri.parse(videoObject.getAdvertPath()));
    }

    /**
     * last() is the highest key in the sorted set; an empty set makes last() throw
     * NoSuchElementException.
     */
    private String getMP4Video(SortedSet<Integer> set) {
        onResolutionChanged(Integer.toString(set.last()), true, false);
        return videoObject.getVideoResolutionsMp4List().get(set.last());
    }

    /**
     * Track indexes follow ascending order, but each item is inserted at the front, so keys {360,
     * 480, 720} give the list [720 (track 2), 480 (track 1), 360 (track 0)], highest first.
     */
    private void initMp4Resolutions(SortedSet<Integer> set) {
        ArrayList<VideoResolutionItem> videoResolutionItemArrayList = new ArrayList<>();
        int i = 0;
        for (Integer key : set) {
            VideoResolutionItem item = new VideoResolutionItem();
            item.setGroupIndex(0);
            item.setTrackIndex(i++);
            item.setResName(Integer.toString(key));
            item.setMp4VideoUrl(videoObject.getVideoResolutionsMp4List().get(key));
            videoResolutionItemArrayList.add(0, item);
        }
        mOptionsControlls.setResolutions(videoResolutionItemArrayList);
    }

    /**
     * The chosen resolution goes to the local player and, if one exists, to the cast player.
     */
    public void setResolution(VideoResolutionItem item) {
        videoPlayer.setResolution(item);
        if (googleCastPlayer != null) googleCastPlayer.setResolution(item);
    }

    public void setRepeatEnabled(boolean isChecked) {
        videoPlayer.setRepeatEnabled(isChecked);
    }

    public boolean isRepeatEnabled() {
        return videoPlayer.isRepeatEnabled();
    }

    public void subtitlesToggled(boolean isChecked) {
        if (googleCastPlayer != null) googleCastPlayer.showSubtitles(isChecked);
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty string disables the subtitle switch; otherwise the decoded text is reshaped into a
     * JSON array and parsed into a subtitle list that drives a new message handler.
     */
    @Override
    public void setSubtitlesUrl(String subtitlesUrl) {
        if (!subtitlesUrl.equals("")) {
            SubTitleUtils util = new SubTitleUtils();
            String output = util.decodeSubs(subtitlesUrl);

            // An empty decode returns early and keeps any existing handler and subtitle list.
            if (TextUtils.isEmpty(output)) return;

            /** Cut off the wrapper around the JSON array */
            output = output.substring(17, output.length() - 2);
            /** Strip backslashes, keeping the escaped quotes in the text */
            output = output.replaceAll("\\\\\\\\\\\\", "fixBugWithQuotesInText");
            // The regex matches one literal backslash, so every remaining single backslash is
            // removed.
            output = output.replaceAll("\\\\", "");
            // Puts the three-backslash runs back, so quotes escaped that way inside subtitle text
            // stay escaped for the JSON parser.
            output = output.replaceAll("fixBugWithQuotesInText", "\\\\\\\\\\\\");
            // The replacement yields a backslash followed by n, so after parsing each <br> becomes
            // a real line break.
            output = output.replaceAll("<br>", "\\\\n");
            JSONArray array;
            try {
                // Parsing happens before the old handler is touched, so a JSONException leaves the
                // previous handler and subtitles running.
                array = new JSONArray(output);
                List<Subtitles> subtitlesList = util.createModel(array);
                // The old handler's queued SHOW_SUBTITLES messages are removed and it is dropped,
                // so only the new list is shown, and the text view is cleared of its last line.
                if (mHandler != null) {
                    mHandler.removeMessages(VideoPlayerMessageHandler.SHOW_SUBTITLES);
                    mHandler = null;
                    tvSubtitles.setText("");
                }

                if (mHandler == null) {
                    mHandler = new VideoPlayerMessageHandler(simplePlayerView, tvSubtitles, subtitlesList, videoControllerView);
                    // Requires setPlayVideoCommunicator to have run; the options listener needs
                    // the new handler to switch subtitles on and off.
                    videoOptionsChangedListener.setmHandler(mHandler);
                }
                mHandler.sendEmptyMessage(VideoPlayerMessageHandler.SHOW_SUBTITLES);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With no subtitles the existing handler is kept, but its loop is stopped.
            if (mOptionsControlls != null) mOptionsControlls.disableSubsSwitch();
            if (mHandler != null) mHandler.removeMessages(VideoPlayerMessageHandler.SHOW_SUBTITLES);
        }
    }

    @Override
    public void showPlayNextAndPrevious(boolean show) {
        if (videoControllerView != null) {
            videoControllerView.showPlayNextAndPrevious(show);
        }
    }

    /**
     * resizeMode is a PlayerView resize mode, such as the value the pinch listener picks.
     */
    public void scaleVideo(int resizeMode) {
        simplePlayerView.setResizeMode(resizeMode);
    }

    @Override
    public void toggleFullscreen() {
        playVideoCommunicator.toggleFullscreenActiviy();
    }

    /**
     * Phones minimize only in portrait, tablets in any orientation, and the communicator is told
     * the player is no longer maximized in every case; setDraggableView must have been called
     * first.
     */
    @Override
    public void minimizeVideo() {
        int orientaion = getResources().getConfiguration().orientation;
        if (!DeviceChecker.isTablet(getContext()) && orientaion != Configuration.ORIENTATION_LANDSCAPE) {
            videoControllerView.hide();
            mDraggableView.minimize();
        }

        if (DeviceChecker.isTablet(getContext())) {
            videoControllerView.hide();
            mDraggableView.minimize();
        }
        playVideoCommunicator.setMaximized(false);
    }

    @Override
    public boolean isFullscreen() {
        return playVideoCommunicator.isFullscreenActivity();
    }

    @Override
    public void skipAd() {
        trackPerformanceSkipVisitAd("Ad Skiped");
    }

    @Override
    public void visitAdvertiser() {
        trackPerformanceSkipVisitAd("Ad Link Click");
    }

    /**
     * Playback is paused before either the share sheet or the not-allowed dialog opens.
     */
    @Override
    public void shareVideo(String md5) {

        if (videoObject != null) {
            pause();
            if (playVideoCommunicator.isSharingAllowed()) {
                String title = playVideoCommunicator.getCurrentlyPlayingVideoObject().getTitle();
                String category = extractContentCategory();
                ShareUtil.shareVideo(getContext(), videoObject.getMd5Key(), title, "Video Play", category, videoObject.getUploader());
            } else {
                if (getContext() != null)
                    DialogHelper.errorDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), getResources().getString(R.string.sharing_not_allowed));
            }
        }
    }

    @Override
    public void addToPlayList(String md5) {
        if (videoObject != null) {
            PopupAddToPlaylist popupAddToPlaylist = new PopupAddToPlaylist();
            popupAddToPlaylist.setParams(this, videoObject);
            popupAddToPlaylist.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "popupaddtofavorites");
        }
    }

    /**
     * Signed-in users send the request with this view as callback, so success marks the video as a
     * favorite; guests are sent to login, with the video paused unless an ad is playing. The
     * analytics event is pushed in both cases.
     */
    @Override
    public void onAddToFavoritesClicked() {
        if (videoObject != null) {
            if (!Api.instance().isGuest()) {
                Api.instance().addVideoToFavorites(videoObject.getMd5Key(), this);
            } else {
                if (!isPlayingAd()) pause();
                ((BaseDrawerActivity) getContext()).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
            }
            String title = playVideoCommunicator.getCurrentlyPlayingVideoObject().getTitle();
            String category = extractContentCategory();
            TagManagerUtil.pushVideoAddToSelectionEvent(getContext(), "Clip", title, videoObject.getMd5Key(), "Video Play", "Add_to_favorites", category, videoObject.getUploader());
        }

    }

    /**
     * Uses videoObject without a null check, so it must be set; guests are sent to login as in
     * onAddToFavoritesClicked.
     */
    @Override
    public void onAddToPlayListClicked() {
        if (!Api.instance().isGuest()) {
            Bundle params = new Bundle();
            params.putString("playVideoKey", videoObject.getMd5Key());
            ((BaseDrawerActivity) getContext()).openFragmentFromDialog(AddToPlaylistFragment.class.getCanonicalName(), params);
        } else {
            if (!isPlayingAd()) pause();
            ((BaseDrawerActivity) getContext()).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
        }
    }

    /**
     * Uses its own lazily created callback because this view's success also sets the favorites
     * flag, which must not happen for watch later.
     */
    @Override
    public void onAddToWatchLater(boolean addToWatchLater) {
        if (watchLaterCallBack == null)
            watchLaterCallBack = new Api.Vbox7Callback<Message>() {
                public void success(Message object) {
                    successMessage(object);
                }

                public void failure(Api.Vbox7Error e) {
                    failureMessage(e);
                }
            };

        if (addToWatchLater) Api.instance().addToWatchLater(videoObject, watchLaterCallBack);
        else Api.instance().removeFromWatchLater(videoObject, watchLaterCallBack);
    }

    /**
     * Reached only from the favorites request, which is why it sets the favorites flag to 1.
     */
    @Override
    public void success(Message object) {
        successMessage(object);
        videoObject.setVideoInFavorites(1);
    }

    @Override
    public void failure(Api.Vbox7Error e) {
        failureMessage(e);
    }

    private void successMessage(Message object) {
        if (getContext() != null)
            DialogFragmentMessage.createInstance(object.getTextBg())
                    .show(((BaseDrawerActivity) getContext()).getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    private void failureMessage(Api.Vbox7Error e) {
        if (getContext() != null)
            DialogFragmentMessage.createInstance(e.getUserMessage(getContext().getApplicationContext()))
                    .show(((BaseDrawerActivity) getContext()).getSupportFragmentManager(), this.getClass().getSimpleName());

    }

    /**
     * The controller is hidden so it does not cover the options panel, and the options listener is
     * told the panel is showing.
     */
    @Override
    public void showOptionsBtnClicked() {
        videoControllerView.hide();
        videoOptionsChangedListener.setOptionsViewShowing(true);
        mOptionsControlls.show();
        mOptionsControlls.bringToFront();
    }

    public void hideVideoOptions() {
        if (mOptionsControlls != null) mOptionsControlls.hide();
    }

    /**
     * Pausing first also opens the pause timer; next is requested only when one exists, while
     * previous is requested without a check.
     */
    @Override
    public void playNextPreviousVideo(final boolean playNext) {
        pause();
        if (playVideoCommunicator != null) {
            if (playNext) {
                if (playVideoCommunicator.hasNext()) playVideoCommunicator.playNextVideo(false);
            } else {
                playVideoCommunicator.playPreviousVideo();
            }
            showLoading();
            hideController(false);
            showPlayNextAndPrevious(playVideoCommunicator.isPlaylistVideo());
        }
    }

    @Override
    public void pauseByUser(boolean isByUser) {
        videoPlayer.setPausedbyUser(isByUser);
    }

    /**
     * The slider can show only in landscape fullscreen with the controller visible; any other
     * state hides it and restores the bottom controls.
     */
    @Override
    public void toggleRelatedVideos(boolean toShow) {
        boolean onlySubtitlesChanged = false;
        int orientaion = getResources().getConfiguration().orientation;
        if (orientaion == Configuration.ORIENTATION_LANDSCAPE && isFullscreen() && videoControllerView.isShowing()) {
            onlySubtitlesChanged = true;
            if (toShow && sliderVideoRelatedView.getVisibility() != VISIBLE) {
                Rect rect = new Rect();
                getGlobalVisibleRect(rect);
                // Puts the slider's top (height − sliderVisibleSize) px above the bottom of this
                // view's visible area: bottom 1080, height 400, visible size 120 gives y = 1080 −
                // 280 = 800.
                sliderVideoRelatedView.setY((rect.bottom - (sliderVideoRelatedView.getHeight() - sliderVideoRelatedView.sliderVisibleSize)));
            }
            sliderVideoRelatedView.setVisibility(toShow ? VISIBLE : INVISIBLE);
        } else {
            sliderVideoRelatedView.setVisibility(INVISIBLE);
            videoControllerView.showBottomControls();
        }

        videoControllerView.adjustBottomControls(onlySubtitlesChanged);

    }

    /**
     * Lifts subtitles above the controls: a 200 px bottom bar gives 100, and a visible 400 px
     * slider with visible size 120 adds 280, so subtitles move up by 380 px; with the controller
     * hidden they return to 0.
     */
    @Override
    public void adjustSubtitles() {
        if (videoControllerView.isShowing()) {
            long subtitlesAdj = videoControllerView.getBottomControlsHeight() / 2;
            if (sliderVideoRelatedView.getVisibility() == VISIBLE) {
                subtitlesAdj += sliderVideoRelatedView.getHeight() - sliderVideoRelatedView.sliderVisibleSize;
            }

            tvSubtitles.setTranslationY(subtitlesAdj * -1);
        } else {
            tvSubtitles.setTranslationY(0);
        }
    }

    /**
     * The allowed flag is static, so it governs whichever subtitle handler is current.
     */
    private void showHideSubtitles(boolean isShow) {
        if (isShow && videoOptionsChangedListener.isSubtitlesOn()) {
            VideoPlayerMessageHandler.setShowSubsAllowed(true);
            tvSubtitles.setVisibility(VISIBLE);
        } else {
            VideoPlayerMessageHandler.setShowSubsAllowed(false);
            tvSubtitles.setVisibility(GONE);
        }
    }

    /**
     * Only the finish callback acts; the start and progress callbacks are left empty.
     */
    private void initAutoPlayListener(final MediaPlayer mediaPlayer) {
        autoPlayListener = new CircularProgressBar.ProgressAnimationListener() {

            @Override
            public void onAnimationStartProgress() {
            }

            @Override
            public void onAnimationProgress(int progress) {
            }

            @Override
            public void onAnimationFinish() {
                forcePlayNext();
            }
        };
    }

    public void initPlayNextVideoClickListener() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                forcePlayNext();
            }
        };

        showNextVideo.setProgressBarClickListener(listener);
    }

    /**
     * The listener is cleared before the next video is requested, so a countdown still running
     * cannot call this again after a click did.
     */
    private void forcePlayNext() {
        showNextVideo.clearListenerForAutoPlay();
        playVideoCommunicator.playNextVideo(true);
        hideAutoPlay();
    }

    public void hideAutoPlay() {
        if (showNextVideo != null && showNextVideo.isVisible()) {
            showNextVideo.setVisibility(GONE);
        }
    }

    /**
     * Falls back to an empty string when no communicator or current video exists.
     */
    private String extractContentCategory() {
        if (playVideoCommunicator != null && playVideoCommunicator.getCurrentlyPlayingVideoObject() != null) {
            return ItemUtils.extractCategory(playVideoCommunicator.getCurrentlyPlayingVideoObject().getCategories());
        }
        return "";
    }

    private void trackRepeatEvent(PlayVideoCommunicator playVideoCommunicator) {
        if (playVideoCommunicator != null && playVideoCommunicator.getCurrentlyPlayingVideoObject() != null) {
            String title = playVideoCommunicator.getCurrentlyPlayingVideoObject().getTitle();
            playVideoCommunicator.getCurrentlyPlayingVideoObject().getCategories();
            String category = extractContentCategory();
            TagManagerUtil.pushVideoPlayEvent(getContext(), "Repeat", videoObject.isPlaylist(), title, videoObject.getMd5Key(), "Video Play", category, videoObject.getIsOfficial(), videoObject.getUploader());
        }
    }

    /**
     * Requires playVideoCommunicator to be set; the event uses the communicator's current title
     * but this view's videoObject for key and uploader.
     */
    private void trackPerformanceSkipVisitAd(String action) {
        VideoExtended item = playVideoCommunicator.getCurrentlyPlayingVideoObject();
        if (item != null) {
            String title = item.getTitle();
            String videoType = playVideoCommunicator.isPlaylistVideo() ? "Playlist" : "Clip";

            String category = extractContentCategory();
            TagManagerUtil.pushPerformanceKPI2Event(getContext(), videoType, title, videoObject.getMd5Key(), "Video Play", "Preroll", action, category, videoObject.getUploader());
        }
    }

    public void hideController(boolean immediate) {
        if (videoControllerView != null) {
            if (immediate) {
                videoControllerView.hideImidiate();
            } else {
                videoControllerView.hide();
            }
        }
    }

    /**
     * Builds matching arrays for the time bar: ads at 0 and 300,000 ms with only the first played
     * give markers [0, 300000] and played flags [true, false].
     */
    private void setUpTimeBar() {
        List<AdPosition> adPositions = videoPlayer.getAdPositions();
        /** Start positions of the ads, shown as markers on the time bar */
        long[] markersMs = new long[adPositions.size()];
        /** Whether the ad at each marker has already been played */
        boolean[] isPlayedMarker = new boolean[adPositions.size()];
        int i = 0;
        for (AdPosition item : adPositions) {
            markersMs[i] = item.timeStart;
            isPlayedMarker[i] = item.isPlayed;
            i++;
        }
        videoControllerView.initTimeBar(getDuration(), markersMs, isPlayedMarker);
    }

    public void onAutoPlayChanged(boolean isOn) {
        mOptionsControlls.initAutoplayButton(isOn);
        videoOptionsChangedListener.onAutoplayChanged(isOn);
    }

    public String getPlayingTitle() {
        return videoObject == null ? "" : videoObject.getTitle();
    }

    public VideoControllerView getVideoControllerView() {
        return videoControllerView;
    }

    /**
     * Watch time tracking
     **/
    private void startTracking() {
        // Ad playback never opens or resumes a session. With a session open, this closes any
        // pending pause into timeToRemove; otherwise it starts a fresh session with a clean pause
        // total.
        if (!videoPlayer.isPlayingAd()) {
            if (isTracking) {
                if (startPauseTimer > 0) {
                    long start = System.currentTimeMillis();
                    timeToRemove += start - startPauseTimer;
                    startPauseTimer = 0;
                }
            } else {
                timeToRemove = 0;
                startPauseTimer = 0;
                isTracking = true;
                startTrackingVideoWatchingTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Closes the session and reports whole seconds: start 10,000, stop 130,000, timeToRemove
     * 15,000 and a pause open since 125,000 adds 5,000, so watched = 120,000 − 20,000 = 100,000
     * ms, reported as "100". Under one second nothing is sent; all timer fields are reset either
     * way.
     */
    private void stopTracking() {
        if (isTracking) {
            long stop = System.currentTimeMillis();
            stopTrackingVideoWatchingTime = stop;

            timeToRemove += (startPauseTimer > 0) ? stop - startPauseTimer : 0;
            isTracking = false;
            long watched = (stop - startTrackingVideoWatchingTime) - timeToRemove;
            watched = watched < 0 ? 0 : watched;
            long toSave = watched / 1000;
            if (toSave > 0) {
                // Requires playVideoCommunicator to be set whenever a session lasted at least a
                // second.
                VideoExtended videoExtended = playVideoCommunicator.getCurrentlyPlayingVideoObject();
                if (videoExtended != null) {
                    String title = videoExtended.getTitle();
                    String videoType = playVideoCommunicator.isPlaylistVideo() ? "Playlist" : "Clip";

                    String category = extractContentCategory();
                    TagManagerUtil.pushPerformanceKPI1Event(getContext(), videoType, title, videoObject.getMd5Key(), "Video Play", String.valueOf(toSave), category, videoObject.getUploader());
                }
            }
            startTrackingVideoWatchingTime = 0;
            stopTrackingVideoWatchingTime = 0;
            timeToRemove = 0;
            startPauseTimer = 0;
        }
    }

    /**
     * Creates a new cast player on every call during a session, sets title, description and
     * thumbnails, and builds the WebVTT subtitle URL by putting the video's subtitle id into the
     * $SUBID$ slot.
     */
    private void initCastPlayer() {
        if (Vbox7CastManager.canCast() && Vbox7CastManager.isCasting()) {
            googleCastPlayer = new GoogleCastPlayer(getContext());
            googleCastPlayer.setControllerCallback(this);

            googleCastPlayer.setMediaMetadata(videoObject.getTitle(), videoObject.getDescription(), videoObject.getThumbnails());
            String subsLocation = Api.SUBTITLE_WEBVTT_URL;
            subsLocation = subsLocation.replace("$SUBID$", Long.toString(videoObject.getSubsId()));
            googleCastPlayer.setSubtitles(subsLocation);

            // The restart flag skips loading once and is cleared here, so the next call loads
            // again.
            if (!Vbox7CastManager.isRestartPlayPage()) {
                // Loads at the local player's position so casting continues from the same point.
                googleCastPlayer.loadVideo(mainVideoUrl, videoOptionsChangedListener.isSubtitlesOn(), videoPlayer.getCurrentPosition());
            } else {
                Vbox7CastManager.setRestartPlayPage(false);
            }
        }
    }

    /**
     * Stops the subtitle loop and watch-later updates while the screen is paused; onResume
     * restarts the loop only if subtitles are allowed.
     */
    public void onPause() {
        if (mHandler != null) mHandler.removeMessages(VideoPlayerMessageHandler.SHOW_SUBTITLES);
        Api.instance().removeWatchLaterUpdater(this);
    }

    public void onResume() {
        if (mHandler != null && mHandler.isShowSubsAllowed()) {
            mHandler.sendEmptyMessage(VideoPlayerMessageHandler.SHOW_SUBTITLES);
        }
        Api.instance().addWatchLaterUpdaterIfNotAdded(this);
    }

    public void setSubtitleSize(float transformedSizePx) {
        tvSubtitles.setTextSize(TypedValue.COMPLEX_UNIT_PX, transformedSizePx);
    }

    @Override
    public void start() {
        simplePlayerView.setVisibility(VISIBLE);
        // Tracking starts, or a pause is closed, before playback is resumed, and
        // initMainVideoControls does nothing while an ad plays.
        setupTrackingAndControls();
        // While casting, googleCastPlayer is used once it exists. onPrepared and castStart create it
        // through initCastPlayer; until then, such as during an ad, playback stays local.
        if (Vbox7CastManager.canCast() && Vbox7CastManager.isCasting() && googleCastPlayer != null) {
            googleCastPlayer.play();
        } else {
            // The local player is attached to the view before starting, which also covers the
            // switch back from casting in castEnd.
            simplePlayerView.setPlayer(videoPlayer.getPlayer());
            videoPlayer.start();
        }
        updatePlayButton(true);
    }

    /**
     * Tracking first so an ad check or open pause is handled before the controls are rebuilt.
     */
    private void setupTrackingAndControls() {
        startTracking();
        initMainVideoControls();
    }

    @Override
    public void pause() {
        // Opens the pause timer; startTracking or stopTracking later moves the paused time into
        // timeToRemove.
        startPauseTimer = System.currentTimeMillis();
        videoPlayer.pause();
        if (Vbox7CastManager.isCasting()) {
            googleCastPlayer.pause();
        }
        // The controller shows the paused state only for content, not ads.
        if (!videoPlayer.isPlayingAd()) {
            videoControllerView.videoPaused();
        }
    }

    @Override
    public int getDuration() {
        return (int) videoPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (Vbox7CastManager.canCast() && Vbox7CastManager.isCasting()) {
            if (googleCastPlayer != null) {
                return googleCastPlayer.getCurrentPosition();
            }
        }
        return (int) videoPlayer.getCurrentPosition();
    }

    /**
     * Positions at or past the end are pulled back one second: duration 120,000 and pos 125,000
     * seek to 119,000. The seek goes to the cast device when casting, and always to the local
     * player.
     */
    @Override
    public void seekTo(int pos) {
        if (pos >= getDuration()) {
            pos = getDuration() - 1000;
        }
        if (Vbox7CastManager.isCasting()) {
            googleCastPlayer.seekTo(pos);
        }
        if (videoPlayer != null) {
            videoPlayer.seekTo(pos);
        }
    }

    /**
     * Counts as playing if either the local or the cast player reports playing.
     */
    @Override
    public boolean isPlaying() {
        boolean castIsPlaying = false;
        if (googleCastPlayer != null) {
            castIsPlaying = googleCastPlayer.isPlaying();
        }
        return videoPlayer.isPlaying() || castIsPlaying;
    }

    public boolean isPlayingAd() {
        return videoPlayer.isPlayingAd();
    }

    @Override
    public int getBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Returns 0 rather than a real audio session id.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Updates the watch-later flag only when the change is for the video currently loaded.
     */
    @Override
    public void update(boolean isWatchLater, ShortItem item) {
        if (item.getMd5Key().equals(videoObject.getMd5Key()))
            videoObject.setWatchLater(isWatchLater);
    }

    private void showCastMessage(Boolean show) {
        if (show) {
            tvCastMessage.setText(castMessage);
            tvCastMessage.setVisibility(VISIBLE);
            tvCastMessage.bringToFront();
        } else {
            tvCastMessage.setVisibility(GONE);
        }
    }

    /**
     * Formats the given string resource with the cast device's name; an Exception falls back to
     * the generic name "ChromeCast", while any other Throwable sets the message with an empty name
     * and is rethrown.
     */
    private void buildCastMessage(int messageID) {
        String friendlyName;
        try {
            friendlyName = Vbox7CastManager.getCastDeviceInfo().getFriendlyName();
        } catch (Exception e) {
            castMessage = getContext().getString(messageID, "ChromeCast");
            return;
        } catch (Throwable e) {
            castMessage = getContext().getString(messageID, "");
            throw e;
        }
        castMessage = getContext().getString(messageID, friendlyName);
    }

    /**
     * Hands the related items to the slider that onScroll and toggleRelatedVideos move.
     */
    public void setSliderVideoRelatedItems(ItemsList itemsList) {
        sliderVideoRelatedView.setItem(itemsList);
    }

    /**
     * CHROMECAST CALLBACKS
     **/

    @Override
    public void castStarting() {
        // Local playback pauses while the session connects, which also opens the pause timer.
        buildCastMessage(R.string.cast_connecting_message);
        showCastMessage(true);

        pause();
        videoControllerView.trackEvent("chromeCast");
    }

    @Override
    public void castStart() {
        // Creates the cast player and, unless the restart flag is set, loads the video at the
        // local position.
        initCastPlayer();

        buildCastMessage(R.string.cast_casting_message);
        showCastMessage(true);
        updatePlayButton(true);
    }

    /**
     * Copies the cast position into the local player so that start in castEnd resumes where the
     * cast left off.
     */
    @Override
    public void castEnding() {
        if (googleCastPlayer != null) {
            videoPlayer.setResumePos(googleCastPlayer.getCurrentPosition());
        }
    }

    @Override
    public void castEnd() {
        showCastMessage(false);
        // With the session over, start takes the local branch even though googleCastPlayer is
        // still set.
        start();
    }

    @Override
    public void castFailed() {
        showCastMessage(false);
        buildCastMessage(R.string.connection_to_cast_failed);
        // The failure message is built after the cast message is hidden, so it appears only in the
        // error dialog.
        DialogHelper.errorDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), castMessage);
    }

    @Override
    public void castSuspended() {
        buildCastMessage(R.string.connection_to_cast_suspended);
        showCastMessage(true);
    }

    @Override
    public void castResuming() {
        buildCastMessage(R.string.connection_to_cast_resuming);
        showCastMessage(true);
    }

    @Override
    public void castResumed() {
        buildCastMessage(R.string.cast_casting_message);
        showCastMessage(true);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * e1 is checked because the gesture detector may pass null. startY is the total vertical drag
     * since touch-down: under 100 px the slider stays STATIC, otherwise horizontal scrolling and
     * clicks are turned off while it moves.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            float startY = e2.getY() - e1.getY();

            Rect rectVideo = new Rect();
            sliderVideoRelatedView.getGlobalVisibleRect(rectVideo);


            if (Math.abs(startY) < 100) {
                sliderVideoRelatedView.setSwipeDirection(RelatedVideosSlider.SwipeDirection.STATIC);
                return false;
            } else {
                sliderVideoRelatedView.enableHorizontalScroll(false);
                sliderVideoRelatedView.disableClickListner();
            }

            // The cast binds before the division, so the step is the whole pixels of |distanceY|
            // halved and capped at 40: 31.7 gives 15 and 100 gives 40.
            int onScroll = (int) Math.abs(distanceY) / 2;
            onScroll = onScroll > 0 ? onScroll : 0;
            onScroll = onScroll >= 40 ? 40 : onScroll;

            if (startY > 0) {
                // A downward drag moves the slider down but not past parent bottom − (height −
                // sliderVisibleSize): bottom 1080, height 400, visible size 120 gives a limit of
                // 800.
                if (rectVideo.height() > sliderVideoRelatedView.getHeight() - sliderVideoRelatedView.sliderVisibleSize) {
                    float tmp = sliderVideoRelatedView.getY() + onScroll;

                    ViewGroup parent = (ViewGroup) sliderVideoRelatedView.getParent();
                    float margin = sliderVideoRelatedView.getHeight() - sliderVideoRelatedView.sliderVisibleSize;
                    float limit = parent.getBottom() - margin;
                    if (tmp > limit) {
                        tmp = limit;
                    }

                    sliderVideoRelatedView.setY(tmp);
                    sliderVideoRelatedView.setSwipeDirection(RelatedVideosSlider.SwipeDirection.DOWN);
                }
            } else if (startY < 0) {
                // An upward drag runs only while the slider is not fully visible and stops where
                // its bottom meets the parent's bottom, at parent height − slider height.
                if (rectVideo.height() < sliderVideoRelatedView.getHeight()) {
                    float tmp = sliderVideoRelatedView.getY() - onScroll;

                    ViewGroup parent = (ViewGroup) sliderVideoRelatedView.getParent();
                    float margin = parent.getHeight() - sliderVideoRelatedView.getHeight();
                    float limit = margin;
                    if (tmp < limit) {
                        tmp = limit;
                    }

                    sliderVideoRelatedView.setY(tmp);
                    sliderVideoRelatedView.setSwipeDirection(RelatedVideosSlider.SwipeDirection.UP);
                }
            }
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Forwards every event passing through this layout, including those for children, to the touch
     * listener unless the options panel is showing; returning super's result lets children still
     * receive them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOptionsControlls == null || !mOptionsControlls.isVisible()) {
            touchListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void notifyInvalidate(final int newState, int oldState) {
    }

    @Override
    public void clearShowNextVideo() {
    }

}
