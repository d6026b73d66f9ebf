/*
 * A linear layout manager that reports every child focus request as handled, so RecyclerView skips
 * its default scroll that brings a newly focused child into view.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class NotScrollingToFocuesChildrenLinearLayoutManager extends LinearLayoutManager {

    public NotScrollingToFocuesChildrenLinearLayoutManager(Context context) {
        super(context);
    }

    public NotScrollingToFocuesChildrenLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NotScrollingToFocuesChildrenLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, View child, View focused) {
        // Both overloads return true, which covers callers of either signature.
        return true;
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return true;
    }

}
