/*
 * Linear layout manager whose smooth scroll runs faster the more items lie between the first
 * visible item and the target. smoothScrollToPosition builds a LinearSmoothScroller that asks this
 * manager for the scroll direction and scales its per-pixel speed by that item distance, then
 * starts it.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** Custom layout manager for recycler view
 *
 */
public class CustomScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Base time in milliseconds to scroll one inch; it is divided by the item distance and the
     * screen density to get milliseconds per pixel.
     */
    private static final float MILLISECONDS_PER_INCH = 75f;

    public CustomScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomScrollSpeedLinearLayoutManager(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }

    public CustomScrollSpeedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // Read once when the call is made, so the speed is fixed by where the list stood at that
        // moment.
        final int firstVisibleItemPosition = findFirstVisibleItemPosition();

        // Example: 75 ms per inch, a target 5 items away and 480 dpi give 75 / 5 / 480, about
        // 0.031 ms per pixel, five times faster than a one-item move; a distance of 0 is treated
        // as 1.
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return CustomScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    // This returns the milliseconds it takes to
                    // scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

                        // change the scroll duration time
                        final int itemsSwipe = Math.abs(position - firstVisibleItemPosition);
                        // min 1 for not have division by zero
                        return MILLISECONDS_PER_INCH / (itemsSwipe == 0 ? 1 : itemsSwipe) / displayMetrics.densityDpi;
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
