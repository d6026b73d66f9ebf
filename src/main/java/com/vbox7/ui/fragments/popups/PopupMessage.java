package main.java.com.vbox7.ui.fragments.popups;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the popup menus: a PopupWindow shown next to an anchor view. The content comes from
 * onCreateView, which runs inside this constructor, so subclasses may read the views it sets
 * right after super(...), but their field initialisers have not run yet when it is called.
 * A tap outside the popup or the back key closes it.
 */
public abstract class PopupMessage {

    private final View anchor;
    private final PopupWindow popupWindow;

    public PopupMessage(View anchor) {
        this.anchor = anchor;

        View content = onCreateView(LayoutInflater.from(anchor.getContext()));

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background is what lets outside taps and back dismiss the window on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract View onCreateView(LayoutInflater inflater);

    /**
     * Shows the popup below the anchor, width pixels wide. The offsets are in pixels from the
     * anchor's bottom-left corner; negative values move left and up.
     */
    public void showLikePopDownMenu(int xOff, int yOff, int width) {
        popupWindow.setWidth(width);
        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Shows the popup below the anchor at its own wrapped size, moved by x and y pixels.
     */
    public void showAnchored(int x, int y) {
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
