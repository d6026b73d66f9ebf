/*
 * Thumbnail holder for playlists that adds a video-count badge. After the thumbnail loads, a badge
 * container declared with MATCH_PARENT height is resized to the thumbnail's measured height. It
 * polls every 100 ms until the image has been laid out.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.vbox7.R;

import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;

/**
 * ThumbnailViewHolder used for playlists. It has a label showing the playlist's video count.
 */
public class PlaylistThumbnailViewHolder extends ThumbnailWithIconTypeViewHolder {

    private Vbox7TextView playlistVideosCount;
    private ViewGroup playlistVideosCountContainer;

    public PlaylistThumbnailViewHolder(View view, Context context) {
        super(view, context);

        playlistVideosCount = (Vbox7TextView) view.findViewById(R.id.playlist_videos_count);
        playlistVideosCountContainer = (ViewGroup) view.findViewById(R.id.playlist_videos_count_container);
    }

    public void updateView(PlaylistItem item, int itemType) {
        super.updateView(item, itemType);

        // The container is made visible on every bind because this holder only shows playlists. It
        // is never hidden here.
        playlistVideosCount.setText(String.valueOf(item.getPlaylistVideosCount()));
        playlistVideosCountContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoadingImageComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        super.onLoadingImageComplete(imageUri, view, loadedImage);

        // Only a container still at MATCH_PARENT is resized. Once it has a concrete height, later
        // image loads skip this block.
        if (playlistVideosCountContainer.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
            thumbImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A height of 0 means the thumbnail is not measured yet. Calling this method
                    // again reruns the superclass handling and schedules another 100 ms check,
                    // repeating until a height appears.
                    if (thumbImage.getHeight() == 0) {
                        onLoadingImageComplete(imageUri, view, loadedImage);
                    } else {
                        playlistVideosCountContainer.getLayoutParams().height = thumbImage.getHeight();
                        playlistVideosCountContainer.requestLayout();
                    }
                }
            }, 100);
        }
    }
}
