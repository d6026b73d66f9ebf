/*
 * Slider tile for related videos. It reuses the square tile binding and adds the uploader's name.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ShortItem;

/**
 * RelatedItemViewHolder for horizontal related slider.
 */
public class SliderVideoRelatedItemViewHolder extends SliderSquareItemViewHolder {

    private TextView uploader;

    public SliderVideoRelatedItemViewHolder(View itemView) {
        super(itemView);

        uploader = (TextView) itemView.findViewById(R.id.uploader);
    }

    /**
     * Only ShortItem models may be passed here: the superclass would treat anything else as a
     * UserItem, and the cast below throws for it.
     */
    public void updateView(Item itemModel, boolean useSquareImage) {
        super.updateView(itemModel, useSquareImage);

        uploader.setText(((ShortItem) itemModel).getUploader());
    }

}
