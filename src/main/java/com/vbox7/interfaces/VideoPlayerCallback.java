/*
 * Playback events from either engine: one onError overload takes MediaPlayer codes and the other
 * an ExoPlaybackException, alongside completion, pause, resume and play.
 */
package main.java.com.vbox7.interfaces;

import android.media.MediaPlayer;

import androidx.media3.exoplayer.ExoPlaybackException;

public interface VideoPlayerCallback {
    void onError(MediaPlayer mp, int what, int extra);
    void onError(ExoPlaybackException error);
    void onCompleted();
    void onPause();
    void onResume();
    void onPlay();
}
