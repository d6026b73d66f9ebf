/*
 * Calls into a video info view: scroll to comments, set autoplay, and supply the VideoExtended
 * data.
 */
package main.java.com.vbox7.interfaces;

import main.java.com.vbox7.api.models.VideoExtended;

public interface InfoFragmentCommunicator {
    void onScrollToComments();

    void setAutoPlay(boolean autoPlay);

    void setVideoObject(VideoExtended videoData);
}
