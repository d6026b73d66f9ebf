/*
 * Adds a type icon to the avatar thumbnail card. The caller passes a drawable id with each bind;
 * an id of 0 hides the icon holder and any other id shows it.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vbox7.R;

import main.java.com.vbox7.api.models.ShortItem;

public class ThumbnailWithIconTypeViewHolder extends ThumbnailWithAvatarViewHolder {

    private ImageView icon;
    private RelativeLayout iconHolder;

    public ThumbnailWithIconTypeViewHolder(View itemView, Context context) {
        super(itemView, context);
        icon = (ImageView) itemView.findViewById(R.id.item_type_icon);
        iconHolder = (RelativeLayout) itemView.findViewById(R.id.item_type_holder);
    }

    public void updateView(ShortItem item, int drawableId) {
        super.updateView(item);
        // Layouts without the holder skip the icon entirely.
        if (iconHolder != null) {
            icon.setImageResource(drawableId);
            iconHolder.setVisibility(drawableId == 0 ? View.GONE : View.VISIBLE);
        }
    }

}
