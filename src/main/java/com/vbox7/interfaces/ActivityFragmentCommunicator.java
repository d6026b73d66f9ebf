/*
 * Calls for the video screen: set the video, favorites, next and previous controls, fullscreen
 * changes, a subtitles address, loading and invalidation.
 */
package main.java.com.vbox7.interfaces;

public interface ActivityFragmentCommunicator {
    void setVideo();
    void videoOnFavorites(int value);
    void showPlayNextAndPrevious(boolean value);
    void notifyFullscreenActivated();
    void notifyNotFullscreenActivated();
    void setSubtitlesUrl(String url);
    void hideLoading();
    void notifyInvalidate(int type, int value);
}
