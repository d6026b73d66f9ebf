/*
 * A RecyclerView that stops an ongoing fling as soon as a new finger touches down, so that touch
 * is free to start a new gesture.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class MixedScrollRecyclerView extends RecyclerView {

    public MixedScrollRecyclerView(Context context) {
        this(context, null);
    }

    public MixedScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixedScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // A fling is stopped only by a fresh touch while the list is still settling; a
                // touch on a resting list, or one during a drag, is left alone.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    int scrollState = rv.getScrollState();
                    if (scrollState == SCROLL_STATE_SETTLING) {
                        rv.stopScroll();
                    }
                }
                // It never intercepts, so the event still reaches the normal touch handling and
                // the children.
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallow) { }
        });
    }
}
