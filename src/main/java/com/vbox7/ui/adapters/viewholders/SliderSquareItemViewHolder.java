/*
 * Binds a square slider tile: a title and one image. ShortItem entries use the video title and the
 * square or medium thumbnail. Every other Item is treated as a UserItem, using the uploader's
 * display name and small avatar. The image loader is one static instance shared by all tiles.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.Thumbnails;
import main.java.com.vbox7.api.models.UserItem;

public class SliderSquareItemViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private ImageView thumbImage;

    private static ImageLoader imageLoader = ImageLoader.getInstance();

    public SliderSquareItemViewHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.title);
        thumbImage = (ImageView) view.findViewById(R.id.image);
    }

    public void updateView(Item itemModel, boolean useSquareImage) {
        String titleText = "";
        String url = "";

        if (itemModel instanceof ShortItem) {
            ShortItem item = (ShortItem) itemModel;
            titleText = item.getTitle();
            Thumbnails thumbnails = item.getThumbnails();
            url = useSquareImage ? thumbnails.getSquare() : thumbnails.getMedium();
        } else {
            UserItem item = (UserItem) itemModel;
            titleText = item.getUploaderDisplayName();
            url = item.getAvatar().getSmall();
        }

        title.setText(titleText);
        updateImage(url);
    }

    private void updateImage(String url) {
        // Clears the bitmap first so a recycled tile does not show the old image while the new one
        // loads.
        thumbImage.setImageBitmap(null);
        imageLoader.displayImage(url, thumbImage);
    }

}
