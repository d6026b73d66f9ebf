/*
 * Gives access to the frame holding a draggable view, lets callers change its margin and brings it
 * to the front.
 */
package main.java.com.vbox7.interfaces;

import android.widget.FrameLayout;

public interface DraggableActivity {
    FrameLayout getDraggableViewHolder();
    void setDraggableHolderMargin();
    void removeDraggableHolderMargin();
    void bringDraggableToFront();
}
