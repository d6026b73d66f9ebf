/*
 * Binds a VideoShort into a thumbnail row. It picks a big or medium thumbnail URL by
 * VideoThumbType, resizes the thumbnail holder for two big types, fills title, duration and
 * uploader, and shows an optional exclusive label. setSelected separately marks the playing item
 * of a playlist by recolouring the title and swapping its position number for a play icon. Several
 * views are null-checked because findViewById returns null when the inflated layout lacks them.
 * All instances share one image loader, whose caches clearImageLoaderCache empties.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.ui.adapters.enums.VideoThumbType;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.DeviceChecker;

public class VideoThumbnailViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbImage;
    private RelativeLayout thumbHolder;

    private TextView title;
    private TextView length;
    private TextView videoUploader;

    private ImageView playlist_play_icon;
    private Vbox7TextView playlist_video_pos;

    private TextView mTvExclusive;
    /**
     * Fallback colour for the exclusive label, read once from resources and used when the video
     * carries no colour.
     */
    private int exclusiveDefaultColor;

    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private final Context context;

    public VideoThumbnailViewHolder(View itemV, Context ctx) {
        super(itemV);
        this.context = ctx;
        View itemView = itemV;

        thumbImage = (ImageView) itemView.findViewById(R.id.image);
        thumbHolder = (RelativeLayout) itemView.findViewById(R.id.thumbHolder);

        title = (TextView) itemView.findViewById(R.id.title);
        length = (TextView) itemView.findViewById(R.id.length);
        videoUploader = (TextView) itemView.findViewById(R.id.video_uploader);

        playlist_play_icon = (ImageView) itemView.findViewById(R.id.playlist_playing_icon);
        playlist_video_pos = (Vbox7TextView) itemView.findViewById(R.id.video_number);

        mTvExclusive = (TextView) itemView.findViewById(R.id.exclusive);

        exclusiveDefaultColor = ctx.getResources().getColor(R.color.Vbox7Pink);

    }

    public void updateView(VideoThumbType videoThumbType, VideoShort videoShort, DialogFragmentMessage.IOnDismissCallback onDismissCallback, Context context, int itemCount) {
        updateImage(videoThumbType, videoShort);
        updateVideoInfo(videoThumbType, videoShort, itemCount);
        updateExclusiveView(videoShort);

    }


    private void updateExclusiveView(VideoShort videoShort) {
        if (mTvExclusive != null && videoShort.isExclusive()) {
            String exclusiveText = videoShort.getVideoExclusiveText();
            // A null or empty text falls back to the default exclusive string.
            String text = TextUtils.isEmpty(exclusiveText) ? context.getString(R.string.exclusive) : exclusiveText;
            mTvExclusive.setText(text);
            // A non-empty colour string goes to Color.parseColor, which accepts forms such as
            // #RRGGBB and throws IllegalArgumentException on strings it cannot parse; an empty one
            // uses the default colour.
            int exclusiveTextColor = !videoShort.getVideoExclusiveTextColor().isEmpty() ? Color.parseColor(videoShort.getVideoExclusiveTextColor()) : exclusiveDefaultColor;
            mTvExclusive.setTextColor(exclusiveTextColor);
            mTvExclusive.setVisibility(View.VISIBLE);
        } else {
            if (mTvExclusive != null) {
                mTvExclusive.setVisibility(View.GONE);
            }
        }
    }

    private void updateVideoInfo(VideoThumbType videoThumbType, VideoShort videoShort, int itemCount) {
        title.setText(videoShort.getTitle());
        length.setText(DateUtil.getTime(videoShort.getDuration()));
        if (videoUploader != null) {
            videoUploader.setText(videoShort.getUploaderDisplayName());
        }
    }

    private void updateImage(final VideoThumbType videoThumbType, VideoShort videoShort) {
        // The previous bitmap is cleared first so a recycled row does not show the old thumbnail
        // while the new one loads, or when there are no thumbnails.
        thumbImage.setImageBitmap(null);

        // Only these two types resize the holder; IMAGE_BIG_CHARTS_LANDSCAPE_PHONE gets the big
        // image below but keeps its current layout height.
        if (videoThumbType == VideoThumbType.IMAGE_BIG_TOP || videoThumbType == VideoThumbType.IMAGE_BIG_CHARTS_TABLET) {
            updateBigThumbHolderHeight();
        }

        // Without a thumbnails object no load starts and the image stays empty.
        if (videoShort.getThumbnails() != null) {

            String imageUrl;
            boolean isBigThumb = (videoThumbType == VideoThumbType.IMAGE_BIG_TOP ||
                                videoThumbType == VideoThumbType.IMAGE_BIG_CHARTS_TABLET ||
                                videoThumbType == VideoThumbType.IMAGE_BIG_CHARTS_LANDSCAPE_PHONE) ? true : false;

            if (isBigThumb) {
                imageUrl = videoShort.getThumbnails().getBig();
            } else {
                imageUrl = videoShort.getThumbnails().getMedium();
            }
            imageLoader.displayImage(imageUrl, thumbImage);
        }
    }

    /**
     * The height depends on orientation and device. Landscape uses px250ToDp on tablets and
     * px300ToDp otherwise, portrait tablets use px150ToDp, and any other case, such as a portrait
     * phone, uses px200ToDp.
     */
    private void updateBigThumbHolderHeight() {
        Context itemContext = itemView.getContext();
        Resources resources = itemContext.getResources();
        int orientation = resources.getConfiguration().orientation;
        ViewGroup.LayoutParams layoutParams = thumbHolder.getLayoutParams();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = DeviceChecker.isTablet(itemContext) ? resources.getDimensionPixelOffset(R.dimen.px250ToDp) : resources.getDimensionPixelOffset(R.dimen.px300ToDp);
        } else {
            layoutParams.height = orientation == Configuration.ORIENTATION_PORTRAIT && DeviceChecker.isTablet(itemContext) ? resources.getDimensionPixelOffset(R.dimen.px150ToDp) : resources.getDimensionPixelOffset(R.dimen.px200ToDp);
        }

        // Setting the params again makes the view lay out with the new height.
        thumbHolder.setLayoutParams(layoutParams);
    }

    /**
     * Reads selection from itemView.isSelected(), so the caller must set that flag before calling.
     * The title colour changes in every layout; the number and icon change only where both views
     * exist.
     */
    public void setSelected(int position, int itemCount) {
        title.setTextColor(ContextCompat.getColor(context, itemView.isSelected() ? R.color.playlist_counter : R.color.text_time));
        if (playlist_play_icon == null || playlist_video_pos == null) {
            return;
        }
        // Larger playlists get smaller text: an itemCount of 1000 gives 10sp, while 999 gives
        // 13sp.
        playlist_video_pos.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemCount > 999 ? 10 : 13);
        // The position is shown exactly as passed in, with no offset added.
        playlist_video_pos.setText("" + position);
        playlist_video_pos.setVisibility(itemView.isSelected() ? View.GONE : View.VISIBLE);
        playlist_play_icon.setVisibility(itemView.isSelected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the disk and memory caches of the shared loader, which affects every user of
     * ImageLoader.getInstance(), not only this class.
     */
    public static void clearImageLoaderCache() {
        if (imageLoader != null) {
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();
        }
    }
}
