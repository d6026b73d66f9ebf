/*
 * Turns pinch gestures into a two-state video resize mode: spreading the fingers switches to zoom,
 * pinching in switches back to fit, and each switch is passed to VideoPlayerView.scaleVideo.
 */
package main.java.com.vbox7.ui.vast;

import android.view.ScaleGestureDetector;

import androidx.media3.ui.AspectRatioFrameLayout;

public class VideoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private static final double FACTOR_DELTA = 0.01d;
    private VideoPlayerView mVideoPlayer;
    private double prevFactor;
    /**
     * Static, so the mode is shared by all instances, and each new listener resets it to fit.
     */
    private static int resizeMode;

    public VideoScaleListener(VideoPlayerView instance) {
        this.mVideoPlayer = instance;
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // The first event of a gesture only seeds prevFactor, so it can never trigger a switch.
        if (prevFactor == 0.0d) {
            prevFactor = detector.getScaleFactor();
        }

        // The factor must move more than 0.01 from the previous event's factor, e.g. 1.00 then
        // 1.02 zooms while 1.00 then 1.005 does nothing; the mode check avoids repeated scaleVideo
        // calls for the same mode.
        if (detector.getScaleFactor() > prevFactor + FACTOR_DELTA
                && resizeMode != AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            mVideoPlayer.scaleVideo(resizeMode);
        } else if (detector.getScaleFactor() < prevFactor - FACTOR_DELTA
                && resizeMode != AspectRatioFrameLayout.RESIZE_MODE_FIT) {
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
            mVideoPlayer.scaleVideo(resizeMode);
        }

        prevFactor = detector.getScaleFactor();
        return super.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // reset (new gesture)
        prevFactor = 0.0d;
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
    }
}
