// Stand-in for the DraggablePanel library's DraggableView, written for this project from its callers:
// PlayVideoAbstractFragment, PlayVideoTabletFragment, VideoPlayerView. The first child is the top view
// (the player); every other child is bottom content that fades out while the player is minimized.
package com.github.pedrovgs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DraggableView extends RelativeLayout {

    /** Told of every step of a move: 0 is maximized, 1 is minimized. */
    public interface IOnDraggviewMove {
        void onDraggviewMove(float percentage);
    }

    private static final float MINIMIZED_SCALE = 0.5f;
    private static final int EDGE_MARGIN_DP = 8;
    private static final long ANIMATION_MS = 250;
    /** Part of the way a vertical drag must go before it is taken as a change of state. */
    private static final float DRAG_THRESHOLD = 0.2f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;

    private View topView;
    private final View blackCover;
    private final int edgeMargin;
    private final int touchSlop;

    private DraggableListener draggableListener;
    private IOnDraggviewMove onDraggviewMove;

    private float progress;
    private boolean minimized;
    private boolean touchEnabled = true;
    private boolean minimizeLocked;
    private int topViewMarginBottom;
    private ValueAnimator animator;

    private boolean touchOnTop;
    private int dragMode = DRAG_NONE;
    private float downX;
    private float downY;
    private float downProgress;

    public DraggableView(Context context) {
        this(context, null);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        edgeMargin = Math.round(EDGE_MARGIN_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        blackCover = new View(context);
        blackCover.setBackgroundColor(Color.BLACK);
        blackCover.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // In this stub the first child becomes the player, and the attributes passed to the
            // constructors are not read; the DraggablePanel library's DraggableView takes its top
            // and bottom views by id from XML attributes.
            topView = getChildAt(0);
        }
        // Drawing order: bottom content, then the black cover, then the player above them all.
        addView(blackCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (topView != null) {
            topView.bringToFront();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyProgress();
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    public void setOnDraggviewMove(IOnDraggviewMove onDraggviewMove) {
        this.onDraggviewMove = onDraggviewMove;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public boolean isMaximized() {
        return !minimized;
    }

    /** Shrinks the player into the bottom right corner, unless minimizing is locked. */
    public void minimize() {
        if (minimizeLocked) {
            return;
        }
        minimized = true;
        animateTo(1f, new Runnable() {
            @Override
            public void run() {
                if (draggableListener != null) {
                    draggableListener.onMinimized();
                }
            }
        });
    }

    public void maximize() {
        minimized = false;
        animateTo(0f, new Runnable() {
            @Override
            public void run() {
                if (draggableListener != null) {
                    draggableListener.onMaximized();
                }
            }
        });
    }

    public void disableOnTouch() {
        touchEnabled = false;
    }

    public void enableOnTouch() {
        touchEnabled = true;
    }

    public void setIsMinizeLocked(boolean locked) {
        minimizeLocked = locked;
    }

    public void setTopViewWidth(int width) {
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.width = width;
        topView.setLayoutParams(params);
    }

    public void setTopViewHeight(int height) {
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        params.height = height;
        topView.setLayoutParams(params);
    }

    /** Space kept under the minimized player (e.g. for tabs). */
    public void setTopViewMarginBottom(int marginBottom) {
        topViewMarginBottom = marginBottom;
        applyProgress();
    }

    /** A black layer between the bottom content and the player; it fades as the player shrinks. */
    public void showBlackCover() {
        blackCover.setVisibility(VISIBLE);
    }

    public void hideDragViewBlackCover() {
        blackCover.setVisibility(GONE);
    }

    private void animateTo(float target, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(endListener(onEnd));
        animator.start();
    }

    private void moveTo(float value) {
        progress = Math.max(0f, Math.min(1f, value));
        applyProgress();
        if (onDraggviewMove != null) {
            onDraggviewMove.onDraggviewMove(progress);
        }
    }

    /** Places the player and fades the rest for the current progress. */
    private void applyProgress() {
        if (topView == null) {
            return;
        }
        float scale = 1f - progress * (1f - MINIMIZED_SCALE);
        topView.setPivotX(topView.getWidth());
        topView.setPivotY(topView.getHeight());
        topView.setScaleX(scale);
        topView.setScaleY(scale);
        topView.setTranslationX(progress * minimizedTranslationX());
        topView.setTranslationY(progress * minimizedTranslationY());
        topView.setAlpha(1f);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != topView) {
                child.setAlpha(1f - progress);
            }
        }
    }

    private float minimizedTranslationX() {
        return getWidth() - edgeMargin - topView.getRight();
    }

    private float minimizedTranslationY() {
        return getHeight() - edgeMargin - topViewMarginBottom - topView.getBottom();
    }

    private boolean isOnTopView(float x, float y) {
        if (topView == null || topView.getVisibility() != VISIBLE) {
            return false;
        }
        float right = topView.getRight() + topView.getTranslationX();
        float bottom = topView.getBottom() + topView.getTranslationY();
        float left = right - topView.getWidth() * topView.getScaleX();
        float top = bottom - topView.getHeight() * topView.getScaleY();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnabled || topView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // Once the player leaves its full size the gesture is the frame's: a touch on the
                // player moves or restores it, and a touch elsewhere passes to what lies beneath.
                return progress > 0f;
            case MotionEvent.ACTION_MOVE:
                return touchOnTop && startDragIfNeeded(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || topView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return touchOnTop;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnTop) {
                    return false;
                }
                if (dragMode != DRAG_NONE || startDragIfNeeded(event)) {
                    drag(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchOnTop) {
                    return false;
                }
                finishTouch(event, event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                return true;
            default:
                return touchOnTop;
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downProgress = progress;
        dragMode = DRAG_NONE;
        touchOnTop = isOnTopView(downX, downY);
    }

    private boolean startDragIfNeeded(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && !minimizeLocked) {
            dragMode = DRAG_VERTICAL;
        } else if (minimized && progress == 1f && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragMode = DRAG_HORIZONTAL;
        }
        if (dragMode != DRAG_NONE) {
            if (animator != null) {
                animator.cancel();
            }
            downX = event.getX();
            downY = event.getY();
            downProgress = progress;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragMode != DRAG_NONE;
    }

    private void drag(MotionEvent event) {
        if (dragMode == DRAG_VERTICAL) {
            float range = Math.max(1f, minimizedTranslationY());
            moveTo(downProgress + (event.getY() - downY) / range);
        } else if (dragMode == DRAG_HORIZONTAL) {
            float dx = event.getX() - downX;
            topView.setTranslationX(minimizedTranslationX() + dx);
            float width = topView.getWidth() * topView.getScaleX();
            topView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / Math.max(1f, width)));
        }
    }

    private void finishTouch(MotionEvent event, boolean canceled) {
        if (dragMode == DRAG_VERTICAL) {
            boolean towardMinimized = progress > downProgress;
            boolean toMinimize = towardMinimized ? progress > DRAG_THRESHOLD : progress > 1f - DRAG_THRESHOLD;
            if (toMinimize) {
                minimize();
            } else {
                maximize();
            }
        } else if (dragMode == DRAG_HORIZONTAL) {
            float dx = event.getX() - downX;
            if (!canceled && Math.abs(dx) > topView.getWidth() * topView.getScaleX() / 2) {
                closeTo(dx < 0);
            } else {
                slideTopView(minimizedTranslationX(), 1f, null);
            }
        } else if (!canceled && minimized) {
            // A tap on the minimized player brings it back.
            maximize();
        }
        dragMode = DRAG_NONE;
        touchOnTop = false;
    }

    private void closeTo(final boolean toLeft) {
        float visibleWidth = topView.getWidth() * topView.getScaleX();
        float target = toLeft ? -topView.getRight() : getWidth() - topView.getRight() + visibleWidth;
        slideTopView(target, 0f, new Runnable() {
            @Override
            public void run() {
                if (draggableListener == null) {
                    return;
                }
                if (toLeft) {
                    draggableListener.onClosedToLeft();
                } else {
                    draggableListener.onClosedToRight();
                }
            }
        });
    }

    /** Moves the minimized player sideways (and fades it) to the given place. */
    private void slideTopView(float targetX, float targetAlpha, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        final float startX = topView.getTranslationX();
        final float startAlpha = topView.getAlpha();
        final float dx = targetX - startX;
        final float dAlpha = targetAlpha - startAlpha;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                topView.setTranslationX(startX + dx * fraction);
                topView.setAlpha(startAlpha + dAlpha * fraction);
            }
        });
        animator.addListener(endListener(onEnd));
        animator.start();
    }

    /** Runs onEnd (may be null) when an animation ends, unless it was canceled. */
    private static AnimatorListenerAdapter endListener(final Runnable onEnd) {
        return new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        };
    }
}
