/*
 * Actions the player controls send out: user pause, clearing the next-video prompt, next or
 * previous playback, sharing, adding to a playlist, fullscreen query and toggle, options, related
 * videos, subtitle adjustment and minimizing.
 */
package main.java.com.vbox7.interfaces;

public interface PlayerControlsCallback {
    void pauseByUser(boolean value);
    void clearShowNextVideo();
    boolean isFullscreen();
    void playNextPreviousVideo(boolean playPrevious);
    void shareVideo(String url);
    void addToPlayList(String videoMdkey);
    void toggleFullscreen();
    void showOptionsBtnClicked();
    void toggleRelatedVideos(boolean value);
    void adjustSubtitles();
    void minimizeVideo();
}
