/*
 * A linear layout manager whose horizontal scrolling can be switched on and off at runtime, so its
 * owner can freeze and release a horizontal list.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RelatedSliderLayoutManager extends LinearLayoutManager {

    /**
     * Starts false, so a new manager blocks horizontal scrolling until
     * setHorizontalScrollEnabled(true) is called.
     */
    private boolean horizontalScrollEnabled = false;

    public RelatedSliderLayoutManager(Context context) {
        super(context);
    }

    public RelatedSliderLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RelatedSliderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the flag whatever the orientation, while vertical scrolling keeps the inherited
     * behavior.
     */
    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled;
    }

    public void setHorizontalScrollEnabled(boolean enable) {
        this.horizontalScrollEnabled = enable;
    }
}
