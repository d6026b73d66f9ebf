/*
 * Shows an event poster as a square image. The square thumbnail URL from the LinkItem is loaded
 * through a single static ImageLoader shared by all instances. On completion the bitmap is set as
 * the view's background and the image drawable is cleared, so the poster is scaled to the view's
 * bounds.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.utils.VersionUtil;

public class PosterEventViewHolder extends RecyclerView.ViewHolder {

    private static ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView posterImage;

    public PosterEventViewHolder(View view) {
        super(view);
        this.posterImage = (ImageView) view.findViewById(R.id.channel_image);
    }

    public void updateView(LinkItem item) {
        setImage(item.getThumbnails().getSquare());
    }

    protected void setImage(String url) {
        imageLoader.displayImage(url, posterImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The instanceof check also rejects a null view before the casts and background
                // calls.
                if (view instanceof ImageView) {
                    // setBackground exists from Jelly Bean on; older releases use
                    // setBackgroundDrawable.
                    if (VersionUtil.hasJellyBean()) {
                        view.setBackground(new BitmapDrawable(view.getResources(), loadedImage));
                    } else {
                        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
                    }
                    ((ImageView) view).setImageDrawable(null);
                }
            }
        });
    }
}
