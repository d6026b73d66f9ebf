/*
 * Drives playback on a cast receiver through the RemoteMediaClient of the session that is current
 * at construction. Callers set metadata and optionally a subtitle track first; loadVideo then
 * builds a MediaInfo and MediaLoadOptions from them and sends both, while play, setResolution and
 * reloadVideo reuse or rebuild the same two objects. A status callback registered in the
 * constructor watches for the receiver going idle because the media finished and reports
 * completion once through the controller callback, tracked in a static flag shared by every
 * instance.
 */
package main.java.com.vbox7.cast;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.models.Thumbnails;
import main.java.com.vbox7.ui.vast.VideoPlayer;
import main.java.com.vbox7.ui.vast.VideoResolutionItem;

public class GoogleCastPlayer {

    /**
     * Fixed id that ties the subtitle track in the track list to the active-track arrays passed on
     * load and in showSubtitles.
     */
    private static int SUBTITLE_TRACK_ID = 999;

    private MediaInfo mediaInfo;
    private MediaLoadOptions mediaLoadOptions;
    private RemoteMediaClient.Callback remotePlayerCallBack = null;
    private boolean showSubtitles = false;
    private VideoPlayer.IControllerCallback mControllerCallback;
    /**
     * Static, so completion state is shared across all instances; set by the status callback and
     * cleared on each loadVideo and on preload updates.
     */
    private static boolean contentFinished = false;
    private RemoteMediaClient player;
    private MediaTrack subtitleTrack;
    private MediaMetadata mediaMetadata;
    private ArrayList<MediaTrack> mediaTracks;
    private TextTrackStyle subtitleStyle;


    /**
     * Needs a live cast session: the remote media client is fetched once here and kept for this
     * instance's lifetime.
     */
    public GoogleCastPlayer(Context context) {
        player = Vbox7CastManager.getRemoteMediaClient();
        mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaTracks = new ArrayList<>();
        subtitleStyle = new TextTrackStyle();
        subtitleStyle.setBackgroundColor(ContextCompat.getColor(context, R.color.subtitle_background));
        subtitleStyle.setEdgeColor(ContextCompat.getColor(context, R.color.subtitle_edge));
        subtitleStyle.setEdgeType(TextTrackStyle.EDGE_TYPE_OUTLINE);

        addCallBack();

    }

    /**
     * Replaces all earlier metadata and images, big thumbnail first, then square; takes effect
     * only on the next load, since initMediaInfo reads this object when it builds the MediaInfo.
     */
    public void setMediaMetadata(String title, String subtitle, Thumbnails thumbnails) {

        mediaMetadata.clear();
        mediaMetadata.clearImages();
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        mediaMetadata.addImage(new WebImage(Uri.parse(thumbnails.getBig())));
        mediaMetadata.addImage(new WebImage(Uri.parse(thumbnails.getSquare())));


    }

    /**
     * Appends a WebVTT text track to the list that initMediaInfo sends, so it must run before
     * loadVideo or setResolution for the receiver to get it.
     */
    public void setSubtitles(String url) {

        subtitleTrack = new MediaTrack.Builder(
                SUBTITLE_TRACK_ID, MediaTrack.TYPE_TEXT)
                .setName("Bg Subtitles")
                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                .setContentId(url)
                .setContentType("text/vtt")
                .setLanguage("bg")
                .setCustomData(null)
                .build();

        mediaTracks.add(subtitleTrack);


    }

    /**
     * The subtitle choice is stored so that initMediaLoadOptions, here and in later setResolution
     * calls, decides whether the subtitle track starts active.
     */
    public void loadVideo(String url, boolean showSubtitles, long playbackPosition) {
        // Cleared so play() resumes and completion of this load is reported once.
        contentFinished = false;
        this.showSubtitles = showSubtitles;

        initMediaInfo(url);

        initMediaLoadOptions(playbackPosition);


        player.load(mediaInfo, mediaLoadOptions);


    }

    private void initMediaInfo(String url) {
        mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                .setContentType("video/mp4")
                .setMetadata(mediaMetadata)
                .setMediaTracks(mediaTracks)
                .setTextTrackStyle(subtitleStyle)
                .build();
    }

    /**
     * Autoplay is always on and the position is in milliseconds, so 45000 starts 45 seconds in;
     * with subtitles on, the subtitle track id is listed as active.
     */
    private void initMediaLoadOptions(long playbackPosition) {
        if (showSubtitles) {
            mediaLoadOptions =
                    new MediaLoadOptions.Builder()
                            .setAutoplay(true)
                            .setPlayPosition(playbackPosition)
                            .setActiveTrackIds(new long[]{SUBTITLE_TRACK_ID})
                            .build();
        } else {
            mediaLoadOptions =
                    new MediaLoadOptions.Builder()
                            .setAutoplay(true)
                            .setPlayPosition(playbackPosition)
                            .build();
        }
    }

    public void setControllerCallback(VideoPlayer.IControllerCallback IControllerCallback) {
        mControllerCallback = IControllerCallback;
    }

    /**
     * Once the completion flag is set, sends the last built media info and options again instead
     * of resuming, so playback restarts from the position given to that load.
     */
    public void play() {
        if (isContentFinished()) {
            reloadVideo();
        } else {
            player.play();
        }
    }

    public void reloadVideo() {
        player.load(mediaInfo, mediaLoadOptions);
    }

    public void seekTo(long miliseconds) {
        player.seek(miliseconds);
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Narrows the client's estimated millisecond position to an int.
     */
    public int getCurrentPosition() {
        return (int) player.getApproximateStreamPosition();
    }

    /**
     * Returns 0 when no client was obtained.
     */
    public int getDuration() {
        return (int) ((player != null) ? player.getStreamDuration() : 0);
    }

    /**
     * An empty array turns off every text track on the receiver; the stored subtitle choice used
     * by later loads is left unchanged.
     */
    public void showSubtitles(boolean show) {

        player.setActiveMediaTracks((show) ? new long[]{SUBTITLE_TRACK_ID} : new long[]{});

    }

    /**
     * Keeps metadata, tracks and the subtitle choice from the last load and swaps only the stream
     * URL, resuming at the position read after pausing: paused at 120000 ms, the new URL loads and
     * autoplays from 120000.
     */
    public void setResolution(VideoResolutionItem videoResolutionItem) {
        player.pause();
        long currentPosition = player.getApproximateStreamPosition();

        initMediaInfo(videoResolutionItem.getMp4VideoUrl());

        initMediaLoadOptions(currentPosition);

        player.load(mediaInfo, mediaLoadOptions);
    }

    public void removeCallBack() {

        // The field is cleared, so a later addCallBack registers again.
        player.unregisterCallback(remotePlayerCallBack);
        remotePlayerCallBack = null;


    }

    /**
     * The null check means repeated calls register only one callback.
     */
    public void addCallBack() {
        if (remotePlayerCallBack == null) {


            remotePlayerCallBack = new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {

                    // Idle with reason finished means the receiver played to the end, as opposed
                    // to stopping for another reason.
                    if (player.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                            player.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {


                        // Status updates can repeat while idle; the flag limits onContentComplete
                        // to one call per finish, and mControllerCallback must be set before that
                        // happens.
                        if (!contentFinished) {
                            contentFinished = true;
                            mControllerCallback.onContentComplete();
                        }


                    }


                }


                @Override
                public void onPreloadStatusUpdated() {
                    // Preload activity clears the completion flag, so play resumes instead of
                    // reloading.
                    contentFinished = false;
                }
            };


            player.registerCallback(remotePlayerCallBack);
        }

    }


    public static boolean isContentFinished() {
        return contentFinished;
    }


}
