package main.java.com.vbox7.interfaces;

import main.java.com.vbox7.api.models.VideoExtended;

/**
 * Playback-side calls used by video views: autoplay changes, next and previous navigation with the
 * next title, sharing and comment permissions, sharing and playlist adding, the current
 * VideoExtended, fullscreen state and toggling, pause, resume and stop, hiding controls, and
 * setting the maximized state.
 */
public interface PlayVideoCommunicator {
    void autoPlayChangedVideoOptions(boolean value);
    void autoPlayChangedVideoInfo(boolean value);
    boolean hasNext();
    void playNextVideo(boolean autonomous);
    void playPreviousVideo();
    String getNextTitle();
    boolean isSharingAllowed();
    boolean areCommentsAllowed();
    void shareVideo(String url);
    void addToPlayList(String videoMdkey);
    boolean isPlaylistVideo();
    VideoExtended getCurrentlyPlayingVideoObject();
    boolean isFullscreenActivity();
    void toggleFullscreenActiviy();
    void pauseVideo();
    void resumeVideo();
    void stopVideo();
    void hideControlls();
    void setMaximized(boolean maximized);
}
