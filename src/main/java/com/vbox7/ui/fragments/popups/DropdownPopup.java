/*
 * Builds a popup list of text rows in which the row at one position is drawn in pink with a marker
 * icon, while the other rows are indented by that icon's width so that all the texts line up.
 * onCreateView supplies the scrolling container and keeps the inflater. The constructor then adds
 * one row per string and wires each row to dismiss the popup and report its position.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vbox7.R;

import java.util.List;

public class DropdownPopup extends PopupMessage {

    private static final int SELECTED_RES_ID = R.drawable.vbox_player_play_in_feed_pink;
    private LayoutInflater layoutInflater;
    private LinearLayout menuItemsHolder;

    public DropdownPopup(View parentView, Context context, List<String> texts, int selectedPosition, final DropdownItemClickListener dropdownItemClickListener) {

        super(parentView);

        final int color = ContextCompat.getColor(context, R.color.vbox_pink);

        // Only the bounds are decoded, so no bitmap is allocated; outWidth gives the icon width in
        // pixels, which is used to indent the unselected rows.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), SELECTED_RES_ID, options);
        int iconWidth = options.outWidth;

        // Uses layoutInflater and menuItemsHolder, which are assigned only in onCreateView, so
        // that method must have run within super(parentView) before this loop. With texts [A, B,
        // C] and selectedPosition 1, B gets the pink text and icon while A and C get a left
        // padding of iconWidth; a position outside the list highlights no row.
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            View view = layoutInflater.inflate(R.layout.user_secondary_menu_item,null);
            TextView textView = (TextView)view.findViewById(R.id.secondary_menu_row_text_view);
            textView.setText(texts.get(i));
            if (selectedPosition == i) {
                textView.setTextColor(color);
                ((ImageView)view.findViewById(R.id.secondary_menu_row_image)).setImageResource(SELECTED_RES_ID);
            } else {
                textView.setPadding(iconWidth,0,0,0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the popup closes even when no listener was given; the
                    // listener then receives the captured row index.
                    DropdownPopup.this.dismiss();
                    if (dropdownItemClickListener != null) {
                        dropdownItemClickListener.onClick(index);
                    }
                }
            });
            menuItemsHolder.addView(view);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        ScrollView layout = (ScrollView) inflater.inflate(R.layout.popup, null);
        layoutInflater = inflater;
        menuItemsHolder = (LinearLayout) layout.findViewById(R.id.menu_items_holder);
        layout.findViewById(R.id.user_menu_progress_bar).setVisibility(View.GONE);
        return layout;
    }

    public interface DropdownItemClickListener{
        public void onClick(int position);
    }
}
