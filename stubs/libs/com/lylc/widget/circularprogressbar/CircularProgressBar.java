// Stand-in for the CircularProgressBar library's view, written for this project from its callers:
// CustomShowNextVideo, VideoPlayerView, VideoOptionsChangedListener. A ring whose arc shows the progress,
// with a drawable in its middle; animateProgressTo runs the arc and tells a listener.
package com.lylc.widget.circularprogressbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    public interface ProgressAnimationListener {
        void onAnimationStartProgress();

        void onAnimationProgress(int progress);

        void onAnimationFinish();
    }

    private static final int MAX = 100;
    /** Length of a full 0 to 100 run of animateProgressTo. */
    private static final long FULL_ANIMATION_MS = 5000;
    private static final float STROKE_DP = 4;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;

    private int progress;
    private Drawable drawable;
    private ValueAnimator progressBarAnimator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = STROKE_DP * context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /** Shown in the middle of the ring. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    /** The animator of the last animateProgressTo, or null before the first one. */
    public ValueAnimator getProgressBarAnimator() {
        return progressBarAnimator;
    }

    /**
     * Runs the progress from start to end, stopping any run before it. The listener (may be null)
     * hears the start, every step and the end; a run that is stopped early does not report an end.
     */
    public void animateProgressTo(int start, int end, final ProgressAnimationListener listener) {
        if (progressBarAnimator != null) {
            progressBarAnimator.cancel();
        }
        setProgress(start);
        progressBarAnimator = ValueAnimator.ofInt(start, end);
        progressBarAnimator.setDuration(FULL_ANIMATION_MS * Math.abs(end - start) / MAX);
        progressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setProgress(value);
                if (listener != null) {
                    listener.onAnimationProgress(value);
                }
            }
        });
        if (listener != null) {
            progressBarAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStartProgress();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        listener.onAnimationFinish();
                    }
                }
            });
        }
        progressBarAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = (size - strokeWidth) / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        canvas.drawArc(arcBounds, -90, 360f * progress / MAX, false, progressPaint);
        if (drawable != null) {
            int half = (int) (radius / 2);
            drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
            drawable.draw(canvas);
        }
    }
}
