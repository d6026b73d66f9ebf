/*
 * A horizontal related-videos strip that slides vertically between a shown and a hidden position.
 * A caller records a swipe direction with setSwipeDirection and then calls expandOrCollapse. That
 * method picks the target offset from the direction, toggles item click handling and animates
 * translationY. When the animation ends, the direction resets to STATIC and the custom layout
 * manager allows horizontal scrolling only if the strip ended up shown. enableHorizontalScroll
 * follows the same rule.
 */
package main.java.com.vbox7.ui.layouts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.listeners.VideoItemClickListener;
import main.java.com.vbox7.ui.adapters.sliders.SliderVideoPlayerRelatedAdapter;

public class RelatedVideosSlider extends RecyclerView {

    public enum SwipeDirection {
        STATIC,
        UP,
        DOWN
    }

    /**
     * Resolved in a field initializer, which runs after the super constructor, so resources are
     * already available. It is the translationY of the hidden position.
     */
    public final float sliderVisibleSize = getResources().getDimensionPixelSize(R.dimen.sliderRelated);
    private VideoItemClickListener itemClickListener;
    private SliderVideoPlayerRelatedAdapter sliderVideoPlayerRelatedAdapter;
    /**
     * True only after expandOrCollapse targets offset 0. It controls click handling and whether
     * horizontal scrolling may be turned on.
     */
    private boolean bVisible = false;
    private SwipeDirection swipeDirection = SwipeDirection.STATIC;

    private RelatedSliderLayoutManager relatedSliderLayoutManager;

    public RelatedVideosSlider(Context context) {
        super(context);

        initView();
    }

    public RelatedVideosSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public RelatedVideosSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public void initView() {

        relatedSliderLayoutManager = new RelatedSliderLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        setLayoutManager(relatedSliderLayoutManager);

        // The adapter starts with no items and holds a reference to this slider. setItem supplies
        // the data later.
        sliderVideoPlayerRelatedAdapter = new SliderVideoPlayerRelatedAdapter(getContext(), null, this);

        setAdapter(sliderVideoPlayerRelatedAdapter);
    }


    public void setItem(ItemsList itemsList) {
        sliderVideoPlayerRelatedAdapter.setItems(itemsList);
    }

    public void expandOrCollapse() {
        Rect bounds = new Rect();

        getGlobalVisibleRect(bounds);

        // Swiping up shows the slider fully, anything else slides it down out of view
        float endPoint = swipeDirection == SwipeDirection.UP ? 0 : sliderVisibleSize;

        // With UP the end point is 0 and bVisible becomes true. With STATIC or DOWN it is
        // sliderVisibleSize, for example 120 px, so bVisible becomes false.
        bVisible = endPoint == 0;

        // Click handling switches at once, before the animation runs, so a strip that is sliding
        // out stops reacting to taps straight away.
        if (bVisible) {
            enableClickListener();
        } else {
            disableClickListner();
        }

        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "translationY", endPoint);

        animation.setDuration(50);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to STATIC means a later call without a new direction collapses the
                // strip. Horizontal scrolling changes only once the slide has finished.
                swipeDirection = SwipeDirection.STATIC;
                relatedSliderLayoutManager.setHorizontalScrollEnabled(bVisible);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation.start();
    }

    public boolean isVisible() {
        return bVisible;
    }

    public void disableClickListner() {
        // Dropping the reference makes the next enableClickListener build a fresh
        // VideoItemClickListener.
        itemClickListener = null;
        sliderVideoPlayerRelatedAdapter.setItemClickedListener(null);
    }

    public void enableClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new VideoItemClickListener(getContext());
        }

        // The same listener instance is registered on the adapter through both setters.
        sliderVideoPlayerRelatedAdapter.setListener(itemClickListener);
        sliderVideoPlayerRelatedAdapter.setItemClickedListener(itemClickListener);
    }

    public void setSwipeDirection(SwipeDirection swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    public SwipeDirection getSwipeDirection() {
        return swipeDirection;
    }

    public void enableHorizontalScroll(boolean enable) {
        // Scrolling can be enabled only while the strip is shown. Any other combination turns it
        // off.
        if (bVisible && enable){
            relatedSliderLayoutManager.setHorizontalScrollEnabled(true);
        } else {
            relatedSliderLayoutManager.setHorizontalScrollEnabled(false);
        }
    }
}
