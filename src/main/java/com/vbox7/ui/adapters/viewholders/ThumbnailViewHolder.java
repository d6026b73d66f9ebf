/*
 * Binds one video item to a thumbnail card: the image loaded through a shared Universal Image
 * Loader instance, the title, uploader link, exclusive badge, subscribe control, view counts, like
 * percentage and upload date. updateView runs these steps in order, and the separators are decided
 * from viewsCount's visibility after it has been set. Most views are looked up by id and may be
 * absent from a given layout, so most steps check for null before touching them. Subclasses hook
 * in through onLoadingImageComplete and getSubscribeClickListener. A subscribe tap changes the
 * item's flag at once, and SubscriptionCallback later redraws the control from the server reply.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.TagManagerUtil;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for resources, dialogs and navigation. The click handlers cast it to BaseDrawerActivity
     * or AppCompatActivity, so it has to be such an activity.
     */
    protected final Context context;
    private TextView title;
    private TextView viewsCount;
    private TextView viewsCountToday;
    private TextView likePercentTextView;
    private TextView uploadDate;
    private TextView videoUploader;
    private TextView subscribe;
    private TextView subscribeCount;
    private ImageView subscribeCheckIcon;

    protected ImageView thumbImage;
    protected RelativeLayout thumbHolder;
    /**
     * One loader shared by every holder of this class and its subclasses; clearImageLoaderCache
     * empties it for all of them.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    private int likePercent;
    private ImageView uploadDateDescriptionSeparator;
    private ImageView likePercentDescriptionSeparator;
    private TextView mTvExclusive;
    private int exclusiveDefaultColor;
    private String todayViewsCountText;

    public ThumbnailViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        thumbImage = (ImageView) itemView.findViewById(R.id.image);
        thumbHolder = (RelativeLayout) itemView.findViewById(R.id.thumbHolder);
        title = (TextView) itemView.findViewById(R.id.title);
        viewsCount = (TextView) itemView.findViewById(R.id.views_count);
        viewsCountToday = (TextView) itemView.findViewById(R.id.today_views_count);
        likePercentTextView = (TextView) itemView.findViewById(R.id.like_percent);
        uploadDate = (TextView) itemView.findViewById(R.id.upload_date);
        videoUploader = (TextView) itemView.findViewById(R.id.video_uploader);
        subscribe = (TextView) itemView.findViewById(R.id.subscribe_label);
        subscribeCount = (TextView) itemView.findViewById(R.id.subscribers);
        subscribeCheckIcon = (ImageView) itemView.findViewById(R.id.subscribe_check_icon);
        uploadDateDescriptionSeparator = (ImageView) itemView.findViewById(R.id.upload_date_description_separator);
        likePercentDescriptionSeparator = (ImageView) itemView.findViewById(R.id.like_percent_description_separator);
        mTvExclusive = (TextView) itemView.findViewById(R.id.exclusive);
        // Colour used for the exclusive badge when the item supplies no colour string of its own.
        exclusiveDefaultColor = context.getResources().getColor(R.color.exclusive_yellow);
    }

    public Context getContext(){
        return context;
    }

    /**
     * Rebinds every view for the item. Because holders are reused, each branch sets visibility
     * both ways instead of only showing views.
     */
    public void updateView(final ShortItem item) {
        updateImage(item);
        updateVideoInfo(item);
        updateExclusiveView(item);
        updateSubscribe(item);

        if (viewsCount != null) {
            if (item.getViews() != null) {
                viewsCount.setText(String.valueOf(item.getViews()));
                viewsCount.setVisibility(View.VISIBLE);
                if (viewsCountToday != null){
                    // Today's count is filled into the localized template only inside the branch
                    // where total views exist.
                    todayViewsCountText = String.format(itemView.getContext().getResources().getString(R.string.today_views_count), String.valueOf(item.getViewsToday()));
                    viewsCountToday.setText(todayViewsCountText);
                }
            } else {
                viewsCount.setVisibility(View.GONE);
            }
        }

        if (likePercentTextView != null) {

            if (likePercentDescriptionSeparator != null){
                // The separator before the like percent is visible exactly when the views count
                // is, so no separator shows while the views count is hidden.
                if (viewsCount != null && viewsCount.getVisibility() == View.VISIBLE) {
                    likePercentDescriptionSeparator.setVisibility(View.VISIBLE);
                } else {
                    likePercentDescriptionSeparator.setVisibility(View.GONE);
                }
            }

            // Percent of positive votes, truncated: 3 positive and 1 negative give 3/4 = 0.75,
            // times 100 = 75, shown as "75%". 2 and 1 give 66.67, truncated to 66. With zero votes
            // of either kind the float division yields NaN, which the int cast turns into 0.
            likePercent = (int) (((float) item.getVotesPositive() / (item.getVotesPositive() + item.getVotesNegative())) * 100);
            likePercentTextView.setText(String.valueOf(likePercent) + "%");
        }


        if (uploadDate != null) {

            if (uploadDateDescriptionSeparator != null) {
                // Same rule as the like-percent separator: visible only alongside a visible views
                // count.
                if (viewsCount != null && viewsCount.getVisibility() == View.VISIBLE) {
                    uploadDateDescriptionSeparator.setVisibility(View.VISIBLE);
                } else {
                    uploadDateDescriptionSeparator.setVisibility(View.GONE);
                }
            }

            uploadDate.setText(DateUtil.getDate(item.getUploadDate()));
        }
    }

    /**
     * A subscription object id of 0 hides the whole control. Any other id shows it and refreshes
     * the count, the click handler and the label from the item.
     */
    private void updateSubscribe(ShortItem item) {
        if (subscribe != null) {
            if (item.getVideoSubscriptionObjId() == 0) {
                setSubscribeVisibility(View.GONE);
            } else {
                setSubscribeVisibility(View.VISIBLE);
                subscribeCount.setText(String.valueOf(item.getSubscriptionsCount()));
                subscribe.setOnClickListener(getSubscribeClickListener(item));
                updateSubscribeStatus(item.isCurrentUserSubscribedAsBoolean());
            }
        }
    }

    /**
     * Subscribed shows the stop label in body colour with the check icon and no count. Not
     * subscribed shows the pink subscribe label with the count and no icon.
     */
    private void updateSubscribeStatus(boolean currentUserSubscribed) {
        if (subscribe != null) {
            subscribe.setText(!currentUserSubscribed ? R.string.subscribe : R.string.stop_subscription);
            subscribe.setTextColor(ContextCompat.getColor(context, currentUserSubscribed ? R.color.body_text : R.color.vbox_pink));
            subscribeCheckIcon.setVisibility(currentUserSubscribed ? View.VISIBLE : View.GONE);
            subscribeCount.setVisibility(currentUserSubscribed ? View.GONE : View.VISIBLE);
        }
    }

    private void setSubscribeVisibility(int visibility) {
        subscribeCount.setVisibility(visibility);
        subscribe.setVisibility(visibility);
        subscribeCheckIcon.setVisibility(visibility);
    }

    /**
     * The title is set on every bind. The uploader link shows only with a non-empty display name
     * and opens that uploader's profile.
     */
    private void updateVideoInfo(final ShortItem item) {
        title.setText(item.getTitle());
        if (videoUploader != null) {
            if (!item.getUploaderDisplayName().isEmpty()) {
                videoUploader.setVisibility(View.VISIBLE);
                videoUploader.setText(item.getUploaderDisplayName());
                videoUploader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseDrawerActivity) context).openProfile(item.getUploader());
                    }
                });
            } else {
                videoUploader.setVisibility(View.GONE);
            }
        }
    }

    private void updateImage(ShortItem item) {
        // Clearing first keeps a recycled card from showing the previous item's picture while the
        // new one loads, or when the item has no thumbnails at all.
        thumbImage.setImageBitmap(null);
        if (item.getThumbnails() != null) {
            // Only completion is forwarded, to onLoadingImageComplete; start, failure and cancel
            // do nothing.
            imageLoader.displayImage(item.getThumbnails().getBig(), thumbImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    return;
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    return;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    onLoadingImageComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    return;
                }
            });
        }
    }

    /**
     * Badge text falls back to the generic exclusive string when the item's text is empty. The
     * colour falls back to exclusiveDefaultColor when the item's colour string is empty. A
     * non-empty colour string goes through Color.parseColor, which throws IllegalArgumentException
     * for text it cannot parse.
     */
    private void updateExclusiveView(ShortItem item) {
        if (mTvExclusive != null) {
            if (item.isExclusive()) {
                String exclusiveText = item.getVideoExclusiveText();

                if (TextUtils.isEmpty(exclusiveText)) {
                    exclusiveText = context.getString(R.string.exclusive);
                }
                mTvExclusive.setText(exclusiveText);

                int exclusiveTextColor = item.getVideoExclusiveTextColor().isEmpty() ? exclusiveDefaultColor : Color.parseColor(item.getVideoExclusiveTextColor());
                mTvExclusive.setTextColor(exclusiveTextColor);

                mTvExclusive.setVisibility(View.VISIBLE);
            } else {
                mTvExclusive.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook that receives the loaded bitmap; subclasses override it to act once the thumbnail
     * is in place.
     */
    protected void onLoadingImageComplete(String uri, View view, Bitmap loadedImage) {

    }

    /**
     * Guests are sent to the login screen instead. For signed-in users the item's subscribed flag
     * is flipped before the server answers, so a second tap sends the opposite request. An
     * analytics event naming Subscribe or Unsubscribe is also pushed.
     */
    protected View.OnClickListener getSubscribeClickListener(final ShortItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity) context).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
                } else {
                    if (item.isCurrentUserSubscribedAsBoolean()) {
                        Api.instance().unsubscribe(item.getSubscriptionType(), item.getVideoSubscriptionObjId(), new SubscriptionCallback());
                        item.setIsCurrentUserSubscribed(0);
                        TagManagerUtil.pushContextMenuEvent(context, "Channel", item.getTitle(), item.getMd5Key(), "Home page", "Unsubscribe");
                    } else {
                        Api.instance().subscribe(item.getSubscriptionType(), item.getVideoSubscriptionObjId(), new SubscriptionCallback());
                        item.setIsCurrentUserSubscribed(1);
                        TagManagerUtil.pushContextMenuEvent(context, "Channel", item.getTitle(), item.getMd5Key(), "Home page", "Subscribe");
                    }
                }
            }
        };
    }

    /**
     * One callback type serves both subscribe and unsubscribe. On success it redraws the control
     * from the reply code and shows the reply's Bulgarian text in a dialog; on failure it shows
     * the error's user message in a dialog.
     */
    protected class SubscriptionCallback implements Api.Vbox7Callback<Message> {

        @Override
        public void success(Message response) {
            // code 71 means the user is subscribed now
            updateSubscribeStatus(response.getCode() == 71);
            DialogFragmentMessage message = DialogFragmentMessage.createInstance(response.getTextBg());
            message.show(((AppCompatActivity) context).getSupportFragmentManager(), getClass().getSimpleName());
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            DialogFragmentMessage message = DialogFragmentMessage.createInstance(error.getUserMessage(context));
            message.show(((AppCompatActivity) context).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    private void updateBigThumbHolderHeight() {
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        int orientation = resources.getConfiguration().orientation;

        ViewGroup.LayoutParams lp = thumbHolder.getLayoutParams();
        int newHeight = (orientation == Configuration.ORIENTATION_LANDSCAPE ? (DeviceChecker.isTablet(context) ? R.dimen.px250ToDp : R.dimen.px300ToDp) : (orientation == Configuration.ORIENTATION_PORTRAIT && DeviceChecker.isTablet(context) ? R.dimen.px150ToDp : R.dimen.px200ToDp));
        lp.height = resources.getDimensionPixelOffset(newHeight);
        thumbHolder.setLayoutParams(lp);
    }

    /**
     * Empties both the disk and the memory cache of the shared loader.
     */
    public static void clearImageLoaderCache() {
        if (imageLoader != null) {
            imageLoader.clearDiscCache();
            imageLoader.clearMemoryCache();
        }
    }

}
