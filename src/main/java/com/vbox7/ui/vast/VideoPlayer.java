/*
 * Wraps an ExoPlayer that plays one video with IMA-inserted VAST ads and reports progress to a
 * single IControllerCallback. prepareVideo loads the media item with its ad tag; ExoPlayer state,
 * loading and error callbacks and IMA ad events then drive a private PlaybackState and the
 * isPlayingAd and isMidRoll flags, which start, pause and getCurrentPosition read. Audio focus is
 * requested on start, and any focus loss pauses. Quality changes apply a DASH track override or
 * reload an MP4 url, depending on the type inferred from the last video uri.
 * setControllerCallbackListener must be called before playback events arrive, since the callbacks
 * use the callback without a null check.
 */
package main.java.com.vbox7.ui.vast;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.PlayerView;

import com.google.ads.interactivemedia.v3.api.AdEvent;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.cast.Vbox7CastManager;

public class VideoPlayer implements Player.Listener, AudioManager.OnAudioFocusChangeListener, AdEvent.AdEventListener{

    private Context mContext;
    private ExoPlayer localPlayer;
    private IControllerCallback mControllerCallback;
    private boolean isVideoPrepared = false;
    private boolean hasAudioFocus = false;
    private AudioManager audioManager;
    /**
     * Set by the owner; while true, regaining audio focus does not restart playback.
     */
    private boolean isPausedbyUser = false;
    private boolean isMidRoll = false;
    private boolean isMidRollPrep = false;
    private boolean isPlayingAd = false;
    private boolean repeatEnabled = false;
    /**
     * Last content position read while no ad was playing; returned unchanged during ads.
     */
    private int currPosition = 0;
    private DefaultTrackSelector trackSelector;
    private long resumePos;
    private ImaAdsLoader mImaAdsLoader;
    private PlayerView playerView;
    /**
     * Both flags are re-derived from the uri in initMediaSource; isDash decides whether
     * setResolution uses a track override or reloads an MP4 url.
     */
    private boolean isDash = true;
    /**
     * Set once the DASH quality list has been sent to the callback; nothing in this class clears
     * it.
     */
    private boolean isDashResReady = false;
    private boolean isAutoRes = true;
    private TrackGroupArray trackGroupArray;
    private PlaybackState mPlaybackState;

    /**
     * Kept apart from ExoPlayer's own state: prepareVideo sets STOPPED, the first STATE_READY
     * moves to PLAYING, and AD_PLAY counts as playing in isPlaying.
     */
    public enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING,
        LOADING,
        ENDED,
        AD_PLAY
    }

    public VideoPlayer(Context context, PlayerView playerView) {
        mContext = context;
        this.resumePos = 0;

        // Built before initLocalPlayer, whose media source factory hands this loader out for every
        // ad tag.
        mImaAdsLoader = new ImaAdsLoader.Builder(mContext).setAdEventListener(this).build();

        this.playerView = playerView;
        initLocalPlayer();
    }

    private void initLocalPlayer() {
        mPlaybackState = PlaybackState.STOPPED;
        trackSelector = new DefaultTrackSelector(mContext);
        // Keeps at least 20 s and at most 5 min buffered ahead with default start and rebuffer
        // thresholds; the allocator hands out 1024-byte chunks and trims on reset.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 1024))
                .setBufferDurationsMs(20 * 1000, 5*60 * 1000, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                        DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .build();

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(mContext);
        // Every ad tag uri maps to the same IMA loader, and ad UI is drawn over playerView.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                .setLocalAdInsertionComponents(
                        unusedAdTagUri -> mImaAdsLoader,
                        playerView
                );

        localPlayer = new ExoPlayer.Builder(mContext).setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setMediaSourceFactory(mediaSourceFactory).build();
        localPlayer.addListener(this);
        // The loader must know the player before ads can play; releasePlayer detaches it again.
        mImaAdsLoader.setPlayer(localPlayer);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private void initMediaSource(Uri videoUri) {
        // The type is inferred from the uri, e.g. a path ending in .mpd gives DASH, so isDash and
        // isAutoRes become true; an .mp4 path makes both false.
        int contentType = Util.inferContentType(videoUri);
        if (contentType != C.CONTENT_TYPE_DASH) {
            this.isDash = false;
            this.isAutoRes = false;
        } else {
            this.isDash = true;
            this.isAutoRes = true;
        }
    }

    public void prepareVideo(Uri videoUri, Uri adTagUri) {
        // Resetting to STOPPED lets the next STATE_READY be handled as a fresh preparation that
        // calls onPrepared.
        mPlaybackState = PlaybackState.STOPPED;
        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(videoUri)
                .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(adTagUri)
                        .build())
                .build();
        // Runs before setMediaItem so the resolution mode already matches the new uri when tracks
        // are reported.
        initMediaSource(videoUri);
        localPlayer.setMediaItem(mediaItem);
        localPlayer.prepare();
    }

    public ExoPlayer getPlayer() {
        return localPlayer;
    }

    public void start() {
        mPlaybackState = isPlayingAd ? PlaybackState.AD_PLAY : PlaybackState.PLAYING;
        // Focus is requested only when the player is not already set to play; if the request is
        // denied, playWhenReady stays false and hasAudioFocus is left unchanged.
        if (localPlayer != null && !localPlayer.getPlayWhenReady()) {
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
                localPlayer.setPlayWhenReady(true);
            }
        }
    }

    public void pause() {
        // PAUSED stops onIsLoadingChanged from turning playback back on after the next load
        // finishes.
        mPlaybackState = PlaybackState.PAUSED;
        localPlayer.setPlayWhenReady(false);
    }

    /**
     * Stops loading but leaves mPlaybackState and audio focus as they are.
     */
    public void stop() {
        localPlayer.stop();
    }

    public boolean isVideoPrepared() {
        return isVideoPrepared;
    }

    public void setResolution(VideoResolutionItem videoResolutionItem) {
        if (isDash) {
            setDashResolution(videoResolutionItem);
        } else {
            setMp4Resolution(videoResolutionItem);
        }
    }

    /**
     * Lists each video-typed track in the video renderer's track groups, labelled through
     * VideoPlayerHelper, e.g. a track 720 pixels high becomes "720", keeping group and track
     * indices for a later override. Needs mapped track info, so call only once tracks are known.
     */
    private ArrayList<VideoResolutionItem> getTrackInfo() {
        ArrayList<VideoResolutionItem> arrayList = new ArrayList<>();
        int videoRendererIndex = -1;
        // If several renderers are video renderers, the last one found is used.
        for ( int i = 0; i < localPlayer.getRendererCount(); i++) {
            if (localPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                videoRendererIndex = i;
            }
        }

        if (videoRendererIndex != -1) {
            trackGroupArray = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(videoRendererIndex);

            for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                TrackGroup trackGroup = trackGroupArray.get(groupIndex);
                for (int i = 0; i < trackGroup.length; i++) {
                    Format format = trackGroup.getFormat(i);
                    if (format != null && format.containerMimeType != null) {
                        if (format.containerMimeType.startsWith(MimeTypes.BASE_TYPE_VIDEO)) {
                            VideoResolutionItem item = new VideoResolutionItem();
                            item.setGroupIndex(groupIndex);
                            item.setTrackIndex(i);
                            item.setResName(VideoPlayerHelper.getVboxResolutionName(format.height));
                            // Items start unselected; marking the active one is left to the
                            // callback.
                            item.setSelected(false);
                            arrayList.add(item);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    private void setDashResolution(VideoResolutionItem videoResolutionItem) {
        // A fresh builder starts from default parameters, so applying it replaces every earlier
        // selector parameter, not only the override.
        DefaultTrackSelector.Parameters.Builder parametersBuilder = new DefaultTrackSelector.Parameters.Builder(mContext);
        // Group index -1, the C.INDEX_UNSET default of VideoResolutionItem, means automatic
        // quality.
        if (videoResolutionItem.getGroupIndex() == -1) {
            this.isAutoRes = true;
            trackSelector.setParameters(parametersBuilder.clearOverrides().build());
        } else {
            this.isAutoRes = false;
            int videoRendererIndex = -1;

            for ( int i = 0; i < localPlayer.getRendererCount(); i++) {
                if (localPlayer.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    videoRendererIndex = i;
                }
            }

            if (videoRendererIndex != -1) {
                TrackGroupArray trackGroups = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(videoRendererIndex);
                // Pins the video renderer to exactly one track of one group; adaptive switching
                // stays off until an auto item clears the override.
                DefaultTrackSelector.SelectionOverride selectionOverride =
                        new DefaultTrackSelector.SelectionOverride(videoResolutionItem.getGroupIndex(), videoResolutionItem.getTrackIndex());
                trackSelector.setParameters(parametersBuilder
                        .setSelectionOverride(videoRendererIndex, trackGroups, selectionOverride)
                        .build());
            }
        }
    }

    private void setMp4Resolution(VideoResolutionItem videoResolutionItem) {
        mControllerCallback.showLoading();
        // The content position is saved, and setMediaItem with resetPosition false keeps the
        // current position on the new url.
        this.resumePos = localPlayer.getContentPosition();
        // The replacement item is built from the url alone, without the ad tag configuration used
        // in prepareVideo.
        MediaItem mediaItem = MediaItem.fromUri(videoResolutionItem.getMp4VideoUrl());
        localPlayer.setMediaItem( mediaItem, false);
        localPlayer.prepare();
        // While casting, the local player is prepared but not started.
        if(!Vbox7CastManager.isCasting()) {
            start();
        }
        mControllerCallback.hideLoading();
    }

    public void setControllerCallbackListener(IControllerCallback callback) {
        this.mControllerCallback = callback;
    }

    /**
     * Releases in order: drop focus and the listener, detach and release the ads loader, then
     * release the player; a later call does nothing because localPlayer is null.
     */
    public void releasePlayer() {
        if (localPlayer != null) {
            audioManager.abandonAudioFocus(this);
            localPlayer.removeListener(this);
            mImaAdsLoader.setPlayer(null);
            mImaAdsLoader.release();
            localPlayer.release();
            localPlayer = null;
        }
    }

    /* true if we pause the player intentionally (user action - pause or switching another resolution),
     while we are playing the video (audioFocus is TRUE)*/
    public void setPausedbyUser(boolean pausedbyUser) {
        this.isPausedbyUser = pausedbyUser;
    }

    public boolean isPlaying() {
        // Based on this class's own state, not on whether ExoPlayer is actually rendering.
        return (mPlaybackState == PlaybackState.PLAYING
                || mPlaybackState == PlaybackState.AD_PLAY);
    }

    public boolean isRepeatEnabled() {
        return repeatEnabled;
    }

    public void setRepeatEnabled(boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
    }

    public boolean isMidRoll() {
        return isMidRoll;
    }

    public void setIsMidRoll(boolean isMidRoll) {
        this.isMidRoll = isMidRoll;
    }

    @Override
    public void onEvents(@NonNull Player player, @NonNull Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        // Sets the player to play whenever a load finishes, unless PlaybackState is PAUSED.
        if (!isLoading && mPlaybackState != PlaybackState.PAUSED) {
            // This covers STOPPED too, so a newly prepared video starts here even if start() was
            // never called and no audio focus was requested.
            localPlayer.setPlayWhenReady(true);
        }
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                if (!isMidRollPrep) mControllerCallback.showLoading();
                break;
            case ExoPlayer.STATE_READY:
                mControllerCallback.hideLoading();
                mControllerCallback.initControls();
                // READY from any state other than PLAYING or PAUSED (STOPPED after prepareVideo,
                // AD_PLAY, LOADING, ENDED) counts as newly prepared: state becomes PLAYING,
                // onPrepared fires and the DASH list is offered.
                if (mPlaybackState != PlaybackState.PLAYING
                        && mPlaybackState != PlaybackState.PAUSED) {
                    mPlaybackState = PlaybackState.PLAYING;
                    isVideoPrepared = true;
                    mControllerCallback.onPrepared();
                    initDashResolutions();
                }
                break;
            case ExoPlayer.STATE_ENDED:
                mControllerCallback.hideLoading();
                // Only content that was PLAYING completes; reaching the end while PAUSED or
                // AD_PLAY does not call onContentComplete.
                if (mPlaybackState == PlaybackState.PLAYING) {
                    mPlaybackState = PlaybackState.ENDED;
                    mControllerCallback.onContentComplete();
                }
                break;
        }
        Player.Listener.super.onPlaybackStateChanged(state);
    }


    public void setPlayingAd(boolean playingAd) {
        this.isPlayingAd = playingAd;
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        mControllerCallback.hideLoading();
        // An error during an ad is reported as the ad being finished, with state LOADING, so
        // content can go on; any other error is a content error.
        if (isPlayingAd) {
            mPlaybackState = PlaybackState.LOADING;
            mControllerCallback.onAdPlayed();
        } else {
            mControllerCallback.onContentError();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (localPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Restarts only if focus had been lost and setPausedbyUser(true) was not
                    // called, so a user pause survives regaining focus.
                    if (!hasAudioFocus && !isPausedbyUser) {
                        start();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Even a duckable loss pauses instead of lowering the volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    pause();
                    hasAudioFocus = false;
                    break;
            }
        }
    }

    public void seekTo(long pos) {
        resumePos = pos;
        localPlayer.seekTo(pos);
    }

    public int getCurrentPosition() {
        // During an ad the cached content position is returned, so callers see content time rather
        // than ad time; positions are milliseconds truncated to int.
        if (!isPlayingAd) {
            currPosition = (int) (localPlayer == null ? 0 : localPlayer.getCurrentPosition());
        }
        return currPosition;
    }

    public int getDuration() {
        // Content duration, which excludes ad breaks.
        return localPlayer == null ? 0 : (int) localPlayer.getContentDuration();
    }

    public int getBufferPercentage() {
        return localPlayer != null ? localPlayer.getBufferedPercentage() : 0;
    }

    public void setResumePos(long pos) {
        this.resumePos = pos;
    }

    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
    }

    /**
     * Runs at most once per VideoPlayer: a call made while an ad plays or for non-DASH media does
     * nothing and is retried on the next qualifying READY, and the flag set here is never cleared.
     */
    public void initDashResolutions() {
        if(!isPlayingAd && isDash && !isDashResReady) {
            isDashResReady = true;
            mControllerCallback.initDashResolutions(getTrackInfo());
        }
    }

    /**
     * Collects mid-roll markers from every period of the current timeline, converting ad group
     * times from microseconds to milliseconds, e.g. 300,000,000 µs gives 300,000 ms. Groups at 0
     * (pre-roll) and negative times, such as an end-of-source post-roll, are dropped by the check
     * for a positive time.
     */
    public List<AdPosition> getAdPositions() {
        List<AdPosition> positions = new ArrayList<>();
        long cuePointTime;
        if (localPlayer != null) {
            for ( int periodIndex = 0; periodIndex < localPlayer.getCurrentTimeline().getPeriodCount(); periodIndex++) {
                Timeline.Period templatePeriod = localPlayer.getCurrentTimeline().getPeriod(periodIndex, new Timeline.Period());
                for (int adGroupIndex = 0; adGroupIndex < templatePeriod.getAdGroupCount(); adGroupIndex++) {
                    cuePointTime = templatePeriod.getAdGroupTimeUs(adGroupIndex);
                    cuePointTime = cuePointTime/1000;
                    if (cuePointTime > 0) {
                        boolean isPlayed = templatePeriod.hasPlayedAdGroup(adGroupIndex);
                        positions.add(new AdPosition(cuePointTime, isPlayed));
                    }
                }
            }
        }
        return positions;
    }

    @Override
    public void onAdEvent(@NonNull AdEvent adEvent) {
        /* no ads for google cast */
        if(Vbox7CastManager.isCasting()) return;
        switch (adEvent.getType()) {
            case SKIPPED:
                mControllerCallback.skipAd();
                break;
            case CLICKED:
                mControllerCallback.visitAdvertiser();
                break;
            // IMA reports the pod offset in seconds: positive for a mid-roll, 0 for a pre-roll, -1
            // for a post-roll; this picks isMidRoll and the tracked event name.
            case CONTENT_PAUSE_REQUESTED:
                // VAST loader requests content pause for ad rendering
                if (adEvent.getAd().getAdPodInfo().getTimeOffset() > 0) {
                    isMidRoll = true;
                    mControllerCallback.trackEvent("vast-get-midRoll");
                } else {
                    isMidRoll = false;
                    if (adEvent.getAd().getAdPodInfo().getTimeOffset() == 0) {
                        mControllerCallback.trackEvent("vast-get-preRoll");
                    } else if (adEvent.getAd().getAdPodInfo().getTimeOffset() < 0) {
                        mControllerCallback.trackEvent("vast-get-postRoll");
                    }
                }
                // isPlayingAd is set true here and cleared only through setPlayingAd;
                // CONTENT_RESUME_REQUESTED below leaves it unchanged.
                isPlayingAd = true;
                mControllerCallback.onAdPrepared();
                break;
            case CONTENT_RESUME_REQUESTED:
                // VAST loader requests content resume after the ad break
                mControllerCallback.onAdPlayed();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the owner to receive every player, ad and quality event this class forwards.
     */
    public interface IControllerCallback {
        void onAdPrepared();
        void trackEvent(String eventName);
        void visitAdvertiser();
        void skipAd();
        void showLoading();
        void hideLoading();
        void updatePlayButton(boolean isPlaying);
        void initControls();
        void initDashResolutions(ArrayList<VideoResolutionItem> items);
        void onPrepared();
        void onResolutionChanged(String resolutionName, boolean isAutoRes, boolean isDash);
        void onContentError();
        void onContentComplete();
        void onAdPlayed();
    }
}
