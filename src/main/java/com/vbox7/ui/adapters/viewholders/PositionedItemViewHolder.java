/*
 * Thumbnail-with-avatar row that adds a ranking badge and a divider line. Exclusive items show an
 * icon in place of their number, and they use a purple colour instead of pink for both the badge
 * background and the divider. Above KitKat the badge gets a rounded, per-holder GradientDrawable
 * that is recoloured on each bind.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vbox7.R;

import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.utils.VersionUtil;

/**
 * ThumbnailWithAvatarViewHolder with Position item.
 */
public class PositionedItemViewHolder extends ThumbnailWithAvatarViewHolder {

    private View lineDivider;
    private TextView itemPosition;

    /**
     * One drawable per holder, reused across binds. Only its colour changes, and its 8-pixel
     * corner radius is set once.
     */
    private GradientDrawable gradientDrawable;

    public PositionedItemViewHolder(View itemView, Context context) {
        super(itemView, context);

        this.itemPosition = (TextView) itemView.findViewById(R.id.position);
        this.lineDivider = itemView.findViewById(R.id.line_divider);
        this.gradientDrawable = new GradientDrawable();
        this.gradientDrawable.setCornerRadius(8f);
    }

    @Override
    public void updateView(ShortItem item) {
        super.updateView(item);

        // Layouts without a position view skip the badge entirely, including the divider colour.
        if (itemPosition != null) {
            updatePosition(item);
        }
    }

    private void updatePosition(ShortItem item) {
        // For example, a non-exclusive item at position 3 shows "3" with no icon on a pink rounded
        // background.
        String itemPositionText = String.valueOf(item.getPosition());
        int isExclusiveColor = item.isExclusive() ? R.color.exclusive_purple : R.color.vbox_pink;

        if (item.isExclusive()) {
            itemPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_popular, 0, 0, 0);
            // Exclusive items show only the popular icon. The text is cleared so a recycled row
            // does not keep the old number.
            itemPositionText = "";
        } else {
            // All compound drawables are cleared on non-exclusive items, again so a recycled row
            // sheds the icon.
            itemPosition.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        itemPosition.setText(itemPositionText);

        if (VersionUtil.hasKitKat()) {
            gradientDrawable.setColor(ContextCompat.getColor(context, isExclusiveColor));
            itemPosition.setBackground(gradientDrawable);
        } else {
            itemPosition.setBackgroundColor(ContextCompat.getColor(context, isExclusiveColor));
        }

        lineDivider.setBackgroundColor(ContextCompat.getColor(context, isExclusiveColor));
    }
}
