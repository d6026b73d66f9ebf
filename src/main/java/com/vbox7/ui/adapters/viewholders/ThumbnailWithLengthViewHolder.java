/*
 * Binds a video that carries a duration label, on top of the positioned-item card. After the base
 * bind, DateUtil.getTime formats the item's duration into the length view, which a layout may
 * omit.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.utils.DateUtil;

public class ThumbnailWithLengthViewHolder extends PositionedItemViewHolder {
    private TextView length;

    public ThumbnailWithLengthViewHolder(View itemView, Context context) {
        super(itemView, context);
        length = (TextView) itemView.findViewById(R.id.length);
    }

    public void updateView(VideoShort item) {
        super.updateView(item);
        if (length != null) {
            length.setText(DateUtil.getTime(item.getDuration()));
        }
    }

}
