/*
 * Binds a UserItem into a list row showing the avatar, display name, video count and a subscribe
 * block, and handles subscribe, unsubscribe and notification toggles for that user. updateView
 * stores the user and fills the views. Only when the subscribe label is visible does it attach a
 * listener built by getSubscribeClickListener. That listener opens the login screen for guests or
 * calls the Api, whose SubscriptionCallback shows the server message in a dialog and repaints the
 * label. updateView skips any part already set to GONE, so hideItemsCount and hideSubscrubeBlock
 * must be called before it.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.VersionUtil;

public class UserViewHolder extends AbstractViewHolder implements View.OnClickListener {

    /**
     * One loader shared by all instances; it is the library's singleton, so its caches are also
     * shared with other classes that call getInstance.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Last bound user; getSubsObjectUploader and getNotificationAct read it, so they assume
     * updateView has already run.
     */
    private UserItem user;

    private ImageView image;
    private TextView name;
    private TextView itemsCount;
    private TextView channelSubscribers;
    private TextView channelSubscribersLabel;


    public UserViewHolder(View view) {
        super(view);
        mContext = view.getContext();
        image = (ImageView) view.findViewById(R.id.image);
        name = (TextView) view.findViewById(R.id.name);
        itemsCount = (TextView) view.findViewById(R.id.items_count);
        channelSubscribers = (TextView) view.findViewById(R.id.subscribers);
        channelSubscribersLabel = (TextView) view.findViewById(R.id.subscribe_label);
        mIconBell = (ImageView) view.findViewById(R.id.icon_bell);
    }

    public void hideItemsCount() {
        itemsCount.setVisibility(View.GONE);
    }

    public void hideSubscrubeBlock() {
        channelSubscribers.setVisibility(View.GONE);
        channelSubscribersLabel.setVisibility(View.GONE);
        mIconBell.setVisibility(View.GONE);
    }

    public void updateView(UserItem user, DialogFragmentMessage.IOnDismissCallback onDismissCallback) {

        this.user = user;

        setImage(user.getAvatar().getMedium());

        name.setText(user.getUploaderDisplayName());

        if (itemsCount.getVisibility() != View.GONE) {
            // The count is passed twice: the first picks the plural form for that number and the
            // second fills the format argument, so a count of 5 selects the form for 5 and inserts
            // 5 into it.
            String itemsCountStr = itemView.getContext().getResources().getQuantityString(R.plurals.video_count,
                    user.getItemsCount(),
                    user.getItemsCount());

            itemsCount.setText(itemsCountStr);
        }

        if (channelSubscribersLabel.getVisibility() != View.GONE) {
            channelSubscribers.setText(String.valueOf(user.getSubscriptionsCount()));

            // The state is read once here and captured by the listener, so a click acts on the
            // state at bind time; the listener is replaced on the next updateView.
            final boolean isSubscribed = user.isCurrentUserSubscribedBoolean();

            View.OnClickListener subscribeClickListener = getSubscribeClickListener(
                    user.getUserId(),
                    user.getSubscriptionType(),
                    user.getUsername(),
                    isSubscribed,
                    onDismissCallback);
            channelSubscribersLabel.setOnClickListener(subscribeClickListener);
            updateSubscriptionLabel(isSubscribed);
            updateBellicon(user.getOptinNotificationStatus());
        }
    }

    /**
     * Builds the label's click handler from values copied out of the user rather than the user
     * field. It has three branches: guests are sent to login, subscribed users unsubscribe, and
     * all others subscribe.
     */
    private View.OnClickListener getSubscribeClickListener(final long userId,
                                                           final int subscriptionType,
                                                           final String name,
                                                           final boolean isSubscribed,
                                                           final DialogFragmentMessage.IOnDismissCallback onDismissCallback) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Api.instance().isGuest()) {

                    // Requires the holder's context to be a BaseDrawerActivity; any other context
                    // makes this cast throw ClassCastException.
                    BaseDrawerActivity parentActivity = (BaseDrawerActivity) mContext;

                    parentActivity.openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);

                } else if (isSubscribed) {

                    SubscriptionCallback unsubscribeCallback = new SubscriptionCallback();

                    unsubscribeCallback.setIOnDismissCallback(onDismissCallback);
                    // Marks this callback as an unsubscribe so that a success repaints the label
                    // as not subscribed; the default of true covers the subscribe branch.
                    unsubscribeCallback.subscribing = false;

                    // The Api takes an int id, so the long user id is cast to int here.
                    Api.instance().unsubscribe(subscriptionType, (int) userId, unsubscribeCallback);

                    TagManagerUtil.pushContextMenuEvent(mContext, "Channel", name, String.valueOf(userId), "Channels", "Unsubscribe");
                } else {

                    TagManagerUtil.pushContextMenuEvent(mContext, "Channel", name, String.valueOf(userId), "Channels", "Subscribe");

                    SubscriptionCallback subscribeCallback = new SubscriptionCallback();

                    subscribeCallback.setIOnDismissCallback(onDismissCallback);

                    Api.instance().subscribe(subscriptionType, (int) userId, subscribeCallback);
                }
            }
        };
    }

    /**
     * Sets the label text and colour from the state, then passes the same state, the bell icon and
     * the subscriber count view to the inherited initBellIcon.
     */
    private void updateSubscriptionLabel(boolean isSubscribed) {
        channelSubscribersLabel.setText(isSubscribed ? R.string.stop_subscription : R.string.subscribe);

        Resources resources = mContext.getResources();

        channelSubscribersLabel.setTextColor(isSubscribed ? resources.getColor(R.color.subscribed) : resources.getColor(R.color.not_subscribed));

        initBellIcon(isSubscribed, mIconBell, channelSubscribers);
    }

    /**
     * Callback for one subscribe or unsubscribe request; each click creates a new one, so its flag
     * and dismiss callback belong to that request alone.
     */
    private class SubscriptionCallback implements Api.Vbox7Callback<Message> {

        private DialogFragmentMessage.IOnDismissCallback onDismissCallback;

        private boolean subscribing = true;

        private void setIOnDismissCallback(DialogFragmentMessage.IOnDismissCallback onDismissCallback) {
            this.onDismissCallback = onDismissCallback;
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            // Any failure shows the error's getTextBg message and paints the label as not
            // subscribed, whichever action was attempted.
            showDialogMsg(error.getApiMessage().getTextBg());
            updateSubscriptionLabel(false);
        }

        @Override
        public void success(Message data) {
            showDialogMsg(data.getTextBg());
            // On success the label follows the attempted action: subscribed after a subscribe, not
            // subscribed after an unsubscribe.
            updateSubscriptionLabel(subscribing);
        }

        void showDialogMsg(String message) {
            // Requires the context to be an AppCompatActivity; the dialog is tagged with this
            // callback's simple class name.
            DialogFragmentMessage.createInstance(message, onDismissCallback).show(((AppCompatActivity) mContext).getSupportFragmentManager(), this.getClass().getSimpleName());
        }
    }

    private void setImage(final String imgUrl) {
        // When loading completes, the bitmap becomes the view's background and the foreground
        // drawable is cleared, so the avatar is drawn as a background. The version check chooses
        // between setBackground and the older setBackgroundDrawable.
        imageLoader.displayImage(imgUrl, image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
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

    @Override
    protected String getSubsObjectUploader() {
        return user.getUsername();
    }

    /**
     * Flips the stored opt-in value and repaints the bell. Any positive status becomes -1, while 0
     * or a negative value becomes 1, and that new value is also returned.
     */
    @Override
    protected int getNotificationAct() {
        // toggle the push notification opt-in status
        int optinNotifStatus = user.getOptinNotificationStatus() > 0 ? -1 : 1;
        user.setOptinNotificationStatus(optinNotifStatus);
        updateBellicon(user.getOptinNotificationStatus());
        return optinNotifStatus;
    }
}
