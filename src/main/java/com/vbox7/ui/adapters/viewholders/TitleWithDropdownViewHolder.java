/*
 * Extends the title row with a dropdown arrow that opens a DropdownPopup of menu items, sized from
 * the screen and placed differently on tablets and phones. updateView binds the title through the
 * parent and stores the items, selected index and listener that the popup later receives. One
 * onClick serves both the title and the arrow: only arrow clicks open the popup, and all other
 * clicks go to the parent navigation.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.api.models.TitleHolderWithDropdown;
import main.java.com.vbox7.ui.fragments.popups.DropdownPopup;
import main.java.com.vbox7.utils.DeviceChecker;

public class TitleWithDropdownViewHolder extends TitleViewHolder{
    private List<String> dropdownItems;
    private int selectedIndex;
    private ImageView dropdownArrow;
    private DropdownPopup.DropdownItemClickListener dropdownItemClickListener;


    public TitleWithDropdownViewHolder(View itemView) {
        super(itemView);
        dropdownArrow = itemView.findViewById(R.id.dropdown_arrow);
        dropdownArrow.setOnClickListener(this);
    }

    public void updateView(TitleHolderWithDropdown holder, Context context, DropdownPopup.DropdownItemClickListener dropdownItemClickListener) {
        super.setTitle(holder, context);
        dropdownItems = holder.getMenuItems();
        selectedIndex = holder.getSelectedItemIndex();
        this.dropdownItemClickListener = dropdownItemClickListener;
    }

    /**
     * Dispatches by view id because this holder is the click listener for both the title TextView
     * and the arrow.
     */
    @Override public void onClick(View v) {
        if(v.getId() != R.id.dropdown_arrow){
            super.onClick(v);
            return;
        }
        if (DeviceChecker.isTablet(mContext)) {
            openPopupForTablet(v, mContext, dropdownItems, selectedIndex, dropdownItemClickListener);
        } else {
            openPopupForPhone(v, mContext, dropdownItems, selectedIndex, dropdownItemClickListener);
        }
    }

    private void openPopupForTablet(View view, Context context, List<String> dropdownItems, int selectedIndex, DropdownPopup.DropdownItemClickListener dropdownItemClickListener) {
        DropdownPopup popup = new DropdownPopup(view, context, dropdownItems, selectedIndex, dropdownItemClickListener);

        //get size
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Despite its name, min holds the larger screen side in landscape; the popup width is 60%
        // of the short side in portrait and 40% of the long side in landscape.
        int min;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            min = Math.min(width, height);
            width = (int) (min * 0.6);
        } else {
            min = Math.max(width, height);
            width = (int) (min * 0.4);
        }
        int viewXLocationX = min - view.getLeft();
        // Example: portrait 1200x1920 gives min 1200 and width 720; with the arrow's left edge at
        // 1000, viewXLocationX is 200 and whereToStart is -(1200 - (240 + 200)) = -760, the x
        // offset passed to the popup.
        int whereToStart = -(min - ((min - width) / 2 + viewXLocationX));
        popup.showLikePopDownMenu(whereToStart, 0, width);
    }

    private void openPopupForPhone(View view, Context context, List<String> dropdownItems, int selectedIndex, DropdownPopup.DropdownItemClickListener dropdownItemClickListener) {
        DropdownPopup popup = new DropdownPopup(view, context, dropdownItems, selectedIndex, dropdownItemClickListener);

        //get size
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int min;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            min = Math.min(width, height);
        } else {
            min = Math.max(width, height);
        }
        // Half of the chosen screen side, so a 1080x1920 portrait screen gives a 540 px popup.
        width = (int) (min * 0.5);
        int viewXLocationX = view.getLeft();
        int whereToStart = (min - width) / 46;


        TypedValue tv = new TypedValue();
        if (((Activity) mContext).getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mContext.getResources().getDisplayMetrics());
        }
        // The offsets are the negated popup width and the negated measured height of the clicked
        // arrow; for a 540 px popup and a 96 px arrow they are -540 and -96.
        int xOffset = -width;
        int yOffset = -view.getMeasuredHeight();

        popup.showLikePopDownMenu(xOffset, yOffset, width);
    }
}
