/*
 * Row of three order buttons (date, name, rate) that tracks the selected ItemsSearchOrder. A touch
 * on a button updates the order, recolors all three buttons, and notifies the IChangeSearchOptions
 * listener, but only when the order actually changes.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.vbox7.R;

import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;

public class CustomChangeOrderView extends LinearLayout {

    private Vbox7TextView dateButton;
    private Vbox7TextView nameButton;
    private Vbox7TextView rateButton;

    private IChangeSearchOptions changeOrder;

    /**
     * Starts as null, so the first touch on any button always counts as a change and notifies the
     * listener.
     */
    protected ItemsSearchOrder order;

    public CustomChangeOrderView(Context context) {
        super(context);
        init(context);
    }

    public CustomChangeOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomChangeOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates ordered_videos_recycler_fragment into this view and attaches one shared touch
     * listener to all three buttons.
     */
    public View init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout)  inflater.inflate(R.layout.ordered_videos_recycler_fragment, this, true);
        dateButton = view.findViewById(R.id.dateButton);
        nameButton =  view.findViewById(R.id.nameButton);
        rateButton =  view.findViewById(R.id.rateButton);
        dateButton.setOnTouchListener(orderButtonTouchListener);
        nameButton.setOnTouchListener(orderButtonTouchListener);
        rateButton.setOnTouchListener(orderButtonTouchListener);
        return view;
    }

    private View.OnTouchListener orderButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Every touch event counts, not only a tap, so a down and an up on the same button
            // both call updateOrder; the equality check there stops repeated notifications.
            switch (v.getId()) {
                case R.id.dateButton:
                    updateOrder(ItemsSearchOrder.DATE);
                    break;
                case R.id.nameButton:
                    updateOrder(ItemsSearchOrder.NAME);
                    break;
                case R.id.rateButton:
                    updateOrder(ItemsSearchOrder.RATE);
                    break;
            }
            // Returning false leaves the event unconsumed, so the buttons' own touch handling
            // still runs.
            return false;
        }
    };

    /**
     * Update the order, the buttons and notify the listener.
     * @param searchOrder a {@link ItemsSearchOrder}
     */
    private void updateOrder(ItemsSearchOrder searchOrder) {
        // A repeat of the current order is ignored, so the listener hears each distinct selection
        // once.
        if (order != searchOrder) {
            order = searchOrder;
            updateButtons();
            if (changeOrder != null) {
                changeOrder.changeOrder(order);
            }
        }
    }

    /**
     * Update the background resources and styles of the buttons.
     */
    private void updateButtons() {
        // The selected button gets white text and the others black; date and name use left and
        // right shaped backgrounds, while rate switches between plain pink and white colors.
        int selectedColor = getResources().getColor(R.color.White);
        int unselectedColor = getResources().getColor(R.color.Black);

        dateButton.setTextColor(order == ItemsSearchOrder.DATE ? selectedColor : unselectedColor);
        nameButton.setTextColor(order == ItemsSearchOrder.NAME ? selectedColor : unselectedColor);
        rateButton.setTextColor(order == ItemsSearchOrder.RATE ? selectedColor : unselectedColor);

        dateButton.setBackgroundResource(order == ItemsSearchOrder.DATE ? R.drawable.search_order_left_background_selected
                : R.drawable.search_order_left_background);
        nameButton.setBackgroundResource(order == ItemsSearchOrder.NAME ? R.drawable.search_order_right_background_selected
                : R.drawable.search_order_right_background);
        rateButton.setBackgroundResource(order == ItemsSearchOrder.RATE ? R.color.vbox_pink
                : R.color.white);
    }

    public void setChangeOrder(IChangeSearchOptions changeOrder) {
        this.changeOrder = changeOrder;
    }

    /**
     * Only changeOrder is called from this view; changeType is part of the contract for
     * implementers.
     */
    public interface IChangeSearchOptions {

        /**
         * Change the order.
         * @param searchOrder a {@link ItemsSearchOrder}
         */
        void changeOrder(ItemsSearchOrder searchOrder);

        /**
         * Change the type.
         * @param searchType a {@link ItemsSearchType}
         */
        void changeType(ItemsSearchType searchType);
    }
}
