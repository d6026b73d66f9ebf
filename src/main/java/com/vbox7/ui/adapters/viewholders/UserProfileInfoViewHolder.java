/*
 * Binds a user's profile header into a RecyclerView row: avatar, display name, subscriber count
 * with a subscribe toggle, a list of social-network links, and a description split into a short
 * preview and an expandable remainder. updateView is the entry point and stores the User in a
 * field that the API callbacks, the broadcast receiver and the notification helper later read and
 * change. Social networks and the description are fetched through Api only when the User does not
 * carry them yet, and the results are stored back on the User so a later bind skips the request. A
 * subscribe click calls Api.subscribe or Api.unsubscribe, shows the response message in a dialog
 * and broadcasts the new state, and the receiver applies that state to the model and label when
 * the username matches.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.FullItemList;
import main.java.com.vbox7.api.models.FullItemWrapper;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.SocialNetworkItem;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserDescription;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.layouts.CustomUserDescriptionView;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.LocalBroadcastManagerUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class UserProfileInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Character index where the description is split: a 300-character description puts characters
     * 0 to 249 in shortDescription and the remaining 50 in customUserDescriptionView, while one of
     * 250 or fewer goes whole into the preview.
     */
    private static final int SHORT_DESCRIPTION_LENGTH = 250;
    private Vbox7TextView usernameTextView;
    private TextView toggleInfoBtn;
    private RecyclerView recyclerView;
    private CustomUserDescriptionView customUserDescriptionView;
    private RelativeLayout channelDescriptionHolder;
    /**
     * Shared Universal Image Loader singleton, used only to load the avatar URL into
     * profileAvatar.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Later cast to AppCompatActivity for dialogs and to BaseDrawerActivity for navigation and
     * runOnUiThread, so the holder must be built with an activity that is both.
     */
    private Context context;
    private LinearLayout socNetworkHolder;
    private LinearLayout socNetworkWrapper;
    private ImageView profileAvatar;
    /**
     * Assigned in updateView; the receiver, the subscription callbacks and getNotificationAct all
     * dereference it, so they rely on updateView having run first.
     */
    private User user;
    /**
     * Starts false, so the first tap on the toggle button expands the description holder and the
     * next one collapses it.
     */
    private boolean isDescriptionShown;
    private Animation animShow, animHide;
    private ImageView subscribeCheckIcon;
    private TextView subscribe;
    private TextView subscribers;
    private TextView shortDescription;
    private RelativeLayout subscribeHolder;


    /**
     * Looks up every child view once, loads the two animations, wires the toggle button and
     * registers the subscribe-state receiver straight away as well as on each later attach of the
     * list.
     */
    public UserProfileInfoViewHolder(View itemView, Context context, RecyclerView recyclerView) {
        super(itemView);

        this.context = context;

        usernameTextView = (Vbox7TextView) itemView.findViewById(R.id.profile_username);
        toggleInfoBtn = (TextView) itemView.findViewById(R.id.btn_toggle_desc);
        customUserDescriptionView = (CustomUserDescriptionView) itemView.findViewById(R.id.channel_description_view);
        channelDescriptionHolder = (RelativeLayout) itemView.findViewById(R.id.channel_description_holder);
        subscribeCheckIcon = (ImageView) itemView.findViewById(R.id.subscribe_check_icon);
        socNetworkHolder = (LinearLayout) itemView.findViewById(R.id.social_networks_holder);
        socNetworkWrapper = (LinearLayout) itemView.findViewById(R.id.social_networks_wrapper);
        shortDescription = (TextView) itemView.findViewById(R.id.short_description);
        profileAvatar = (ImageView) itemView.findViewById(R.id.profile_avatar_image);
        subscribe = (TextView) itemView.findViewById(R.id.subscribe_label);
        subscribers = (TextView) itemView.findViewById(R.id.subscribers);
        subscribeHolder = (RelativeLayout) itemView.findViewById(R.id.subscribe_holder);
        animShow = AnimationUtils.loadAnimation(context, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(context, R.anim.view_hide);
        isDescriptionShown = false;
        toggleInfoBtn.setOnClickListener(showInfoClickListener);
        this.recyclerView = recyclerView;



        // Registered while the holder's list is on the screen, and dropped when the list leaves
        // it. Subscribe-state broadcasts sent by the callbacks below keep every holder showing the
        // same user in step.
        LocalBroadcastManagerUtils.registerUserSubscribeStateReceiver(userSubscribeReceiver, context);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LocalBroadcastManagerUtils.registerUserSubscribeStateReceiver(userSubscribeReceiver, context);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LocalBroadcastManagerUtils.unregisterUserSubscribeStateReceiver(userSubscribeReceiver, context);
            }
        });
    }

    /**
     * Sets the user field before anything else because updateSubscribe,
     * inflateCustomUserDescriptionView and the click listener all work from it; onDismissCallback
     * is handed to the dialogs shown after a subscribe or unsubscribe request.
     */
    public void updateView(User user, DialogFragmentMessage.IOnDismissCallback onDismissCallback) {
        this.user = user;

        // The medium avatar URL is read without a null check, so the User must carry an avatar.
        imageLoader.displayImage(user.getAvatar().getMedium(), profileAvatar);

        usernameTextView.setText(user.getUploaderDisplayName());

        updateSubscribe(user);

        boolean isSubscribed = user.isCurrentUserSubscribedBoolean();

        // Built anew on each bind and capturing this User, so a rebind with a different user
        // replaces the listener; at click time it reads the model's current subscription flag
        // rather than the isSubscribed value taken above.
        View.OnClickListener clickListener = getSubscribeClickListener(user.getUserId(), user.getSubscriptionType(), user.getUsername(), user, onDismissCallback);

        subscribe.setOnClickListener(clickListener);

        updateSubscriptionLabel(isSubscribed);

        // Hides the subscribe block only when a signed-in viewer is looking at their own profile,
        // for example viewer "ana" opening user "ana"; guests always see it, and their click is
        // sent to the login screen.
        if ((!Api.instance().isGuest()) && (Api.instance().getUsername().equals(user.getUsername()))) {
            subscribeHolder.setVisibility(View.GONE);
        } else {
            subscribeHolder.setVisibility(View.VISIBLE);
        }

        inflateCustomUserDescriptionView(onDismissCallback);
    }

    /**
     * Writes the subscription count as plain text, then applies the subscribed or unsubscribed
     * look; nothing happens if the subscribe label is absent from the layout.
     */
    private void updateSubscribe(User user) {
        if (subscribe != null) {
            subscribers.setText(String.valueOf(user.getSubscriptionsCount()));

            updateSubscribeStatus(user.isCurrentUserSubscribedBoolean());
        }
    }


    /**
     * True shows the stop_subscription label in body text colour with the check icon visible and
     * the count hidden; false shows the subscribe label in pink with the icon gone and the count
     * visible.
     */
    private void updateSubscribeStatus(boolean isSubscribe) {
        if (subscribe != null) {
            subscribe.setText(!isSubscribe ? R.string.subscribe : R.string.stop_subscription );
            subscribe.setTextColor(ContextCompat.getColor(context, isSubscribe ? R.color.body_text : R.color.vbox_pink));
            subscribeCheckIcon.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
            subscribers.setVisibility(isSubscribe ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fills the description view with the formatted registration and last-login dates, then
     * handles social networks and the description independently: each uses the copy already on the
     * User or fetches it, and an empty failure callback leaves that section as it was.
     */
    private void inflateCustomUserDescriptionView(DialogFragmentMessage.IOnDismissCallback onDismissCallback) {
        final Date regDate = user.getRegistrationDate();
        final Date lastLoginDate = user.getLastLogin();
        final String formatedRegDate = DateUtil.getDate(regDate);
        final String formatedLastLoginDate = DateUtil.getDate(lastLoginDate);

        customUserDescriptionView.updateView(formatedRegDate, formatedLastLoginDate, user);

        if (user.getUserSocialNetworks() != null) {
            addSocialNetworRow(user.getUserSocialNetworks());
        } else {
            // Each returned Item is cast to SocialNetworkItem, so a response item of another type
            // throws ClassCastException; the converted list is saved on the User so the next bind
            // takes the cached branch above.
            Api.instance().userSocialNetworks((user.getUsername()), new Api.Vbox7Callback<ItemsList>() {
                @Override
                public void success(ItemsList itemsList) {
                    List<SocialNetworkItem> socialNetworkItemList = new ArrayList<>();
                    for (Item item : itemsList.getItems()) {
                        socialNetworkItemList.add((SocialNetworkItem) item);
                    }

                    user.setUserSocialNetworks(socialNetworkItemList);

                    addSocialNetworRow(user.getUserSocialNetworks());
                }

                @Override
                public void failure(Api.Vbox7Error vbox7Error) {

                }
            });
        }

        if (user.getUserDescription() != null) {
            setUserDescriptionView(user);
        } else {
            Api.instance().userDescription((user.getUsername()), new Api.Vbox7Callback<FullItemList>() {
                @Override
                public void success(FullItemList itemsList) {
                    // Reads only the first wrapper, so the response must hold at least one item
                    // whose data is a UserDescription; the result is cached on the User like the
                    // social networks.
                    UserDescription userDescription = (UserDescription) ((FullItemWrapper)itemsList.getItems().get(0)).getData();
                    user.setUserDescription(userDescription);

                    setUserDescriptionView(user);
                }

                @Override
                public void failure(Api.Vbox7Error vbox7Error) {

                }
            });
        }
    }

    /**
     * Handles the subscribe request: success shows the response text, switches the label to
     * subscribed and broadcasts true for this username; failure shows the API error text and
     * leaves the label unchanged.
     */
    private class SubscriptionCallback implements Api.Vbox7Callback<Message> {
        private DialogFragmentMessage.IOnDismissCallback onDismissCallback;

        /**
         * Must be called before the request is sent, because both outcomes build their dialog with
         * this callback.
         */
        private void setIOnDismissCallback(DialogFragmentMessage.IOnDismissCallback onDismissCallback){
            this.onDismissCallback = onDismissCallback;
        }


        @Override
        public void success(Message item) {
            showDialogMsg(item.getTextBg());

            updateSubscriptionLabel(true);

            LocalBroadcastManagerUtils.broadcastUserSubscribeState(true, user.getUsername(),context);
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            showDialogMsg(error.getApiMessage().getTextBg());
        }

        void showDialogMsg(String msg){
            // The dialog is tagged with the callback class's simple name, and showing it needs the
            // context to be an AppCompatActivity.
            DialogFragmentMessage.createInstance(msg, onDismissCallback).show(((AppCompatActivity)context).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /**
     * Mirror of SubscriptionCallback for unsubscribing: success switches the label back to the
     * subscribe look and broadcasts false for this username.
     */
    private class UnsubscriptionCallback implements Api.Vbox7Callback<Message> {
        private DialogFragmentMessage.IOnDismissCallback onDismissCallback;

        private void setIOnDismissCallback(DialogFragmentMessage.IOnDismissCallback onDismissCallback){
            this.onDismissCallback = onDismissCallback;
        }

        @Override
        public void success(Message message) {
            showDialogMsg(message.getTextBg());

            updateSubscriptionLabel(false);
            LocalBroadcastManagerUtils.broadcastUserSubscribeState(false, user.getUsername(),context);
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            showDialogMsg(error.getApiMessage().getTextBg());
        }

        void showDialogMsg(String msg){
            DialogFragmentMessage.createInstance(msg, onDismissCallback).show(((AppCompatActivity)context).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /**
     * Removes old rows first so a rebind does not stack duplicates, sorts by SocialNetworkItem's
     * natural order, and hides the whole wrapper when the list is empty.
     */
    public void addSocialNetworRow(List<SocialNetworkItem> socialNetworkList) {
        socNetworkHolder.removeAllViews();

        // Sorts the given list in place; that list is the one cached on the User, so the sorted
        // order stays for later binds.
        Collections.sort(socialNetworkList);
        socNetworkWrapper.setVisibility(socialNetworkList.isEmpty() ? View.GONE : View.VISIBLE);

        for (SocialNetworkItem socialNetworkItem : socialNetworkList) {
            createSocialNetworkRoll(socialNetworkItem.getUserScnLink(), socialNetworkItem.getUserScnType(), socialNetworkItem.getUserScnValue(), socialNetworkItem.getUserScnOrder());
        }
    }

    private void createSocialNetworkRoll(String url, String socialNetworkName, String socialNetworkVal, int order) {
        url = "http:" +url;
        // Final copy of the reassigned url parameter, needed because the anonymous click listener
        // below can only capture effectively final locals.
        final String faceBookLink = url;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflated without a parent, then appended to socNetworkHolder at the end of this
            // method.
            View socialNetworkView = inflater.inflate(R.layout.view_social_network_row, null);

            LinearLayout socialNetworkRow = (LinearLayout) socialNetworkView.findViewById(R.id.social_network);

            TextView socialNetworkTextView = (TextView) socialNetworkView.findViewById(R.id.social_network_text);
            socialNetworkTextView.setTextColor(ContextCompat.getColor(context, getSocialNetworkRollColor(socialNetworkName)));
            socialNetworkTextView.setText(socialNetworkName);

            int socialNetworkRollImage = getSocialNetworkRollDrawable(socialNetworkName);
            // Zero is the sentinel for a name with no known drawable, in which case the image view
            // keeps whatever the row layout sets.
            if (socialNetworkRollImage != 0) {
                ImageView imageView = ((ImageView) socialNetworkView.findViewById(R.id.social_network_image));
                imageView.setImageResource(socialNetworkRollImage);
            }

            socialNetworkRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(faceBookLink);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Hands the link to any app that handles ACTION_VIEW; startActivity throws
                    // ActivityNotFoundException if none is installed.
                    context.startActivity(myAppLinkToMarket);
                }
            });

            socNetworkHolder.addView(socialNetworkView);
        }
    }

    /**
     * Matches case-insensitively by lowercasing, so "Facebook" and "FACEBOOK" both give
     * profile_facebook; any other name returns 0.
     */
    private int getSocialNetworkRollDrawable(String socialNetworkName) {
        switch (socialNetworkName.toLowerCase()) {
            case "facebook":
                return R.drawable.profile_facebook;
            case "twitter":
                return R.drawable.profile_twitter;
            case "instagram":
                return R.drawable.profile_instagram;
            default:
                return 0;
        }
    }

    private int getSocialNetworkRollColor(String socialNetworkName) {

        // Only a Facebook row gets the blue link colour; every other network's text is black.
        return socialNetworkName.equalsIgnoreCase("facebook") ? R.color.Vbox7BlueLink : R.color.Black;
    }

    /**
     * The description is split at SHORT_DESCRIPTION_LENGTH, and the remainder view always gets a
     * value, an empty string when nothing is left over, so text from an earlier bind does not
     * linger.
     */
    private void setUserDescriptionView(User user) {
        String fullDescription = user.getUserDescription().getFullDescription();

        if (fullDescription.length() > SHORT_DESCRIPTION_LENGTH) {
            shortDescription.setText(fullDescription.substring(0, SHORT_DESCRIPTION_LENGTH));
            customUserDescriptionView.updateDescription(fullDescription.substring(SHORT_DESCRIPTION_LENGTH));
        } else {
            shortDescription.setText(fullDescription);
            customUserDescriptionView.updateDescription("");
        }
    }

    /**
     * Measures the view to find its full height, sets the height to 1 pixel and makes the view
     * visible, then grows it linearly over 200 ms: with a target of 400 px, a frame at 0.25 sets
     * 100 px. The last frame switches to WRAP_CONTENT so later content changes resize it normally.
     * Each frame also posts a request making the row focusable and focused.
     */
    protected void expand(final View view) {

        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();

                ((BaseDrawerActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setFocusable(true);
                        itemView.setFocusableInTouchMode(true);
                        itemView.requestFocus();
                    }
                });

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        view.startAnimation(a);
    }

    /**
     * Shrinks linearly from the currently measured height over 200 ms, for example 400 px at 0.75
     * gives 100 px, and on the last frame sets GONE instead of a zero height. The leftover height
     * value is harmless because expand resets it to 1 before growing.
     */
    protected void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        view.startAnimation(a);
    }

    private void crossfade() {

        // Resetting alpha to 1 and making the view visible ensures the fade always starts from
        // fully opaque, even after an earlier fade left it transparent.
        customUserDescriptionView.setAlpha(1f);
        customUserDescriptionView.setVisibility(View.VISIBLE);

        // setListener(null) clears any listener left on this view's shared ViewPropertyAnimator by
        // an earlier call, so old end actions do not fire again.
        customUserDescriptionView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(null);

        // Fade the description holder out and hide it once the animation ends.
        channelDescriptionHolder.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        channelDescriptionHolder.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Inverse of crossfade: both views fade from 0 to 1 over 300 ms, with the description view
     * reset to transparent and visible first.
     */
    private void crossshow() {

        customUserDescriptionView.setAlpha(0f);
        customUserDescriptionView.setVisibility(View.VISIBLE);

        customUserDescriptionView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);

        // Fade the description holder in and make it visible once the animation ends.
        channelDescriptionHolder.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        channelDescriptionHolder.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Flips the flag before animating, so quick repeated taps alternate between expand and
     * collapse of channelDescriptionHolder.
     */
    private final View.OnClickListener showInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            isDescriptionShown = !isDescriptionShown;

            if (isDescriptionShown) {
                expand(channelDescriptionHolder);
            } else {
                collapse(channelDescriptionHolder);
            }
        }
    };

    /**
     * Guests are sent to the login fragment; signed-in viewers toggle according to the model's
     * flag at click time, which the receiver keeps up to date. The (int) cast keeps only the low
     * 32 bits of the id. A tag-manager event is pushed on each request whatever its result, after
     * the unsubscribe call and before the subscribe call.
     */
    private View.OnClickListener getSubscribeClickListener(final long userId, final int subsObjectType, final String name, final User model, final DialogFragmentMessage.IOnDismissCallback onDismissCallback) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity) context).openFragmentFromDialog(LoginFragment.class.getCanonicalName(),null);
                } else if(model.isCurrentUserSubscribedBoolean()) {
                    UnsubscriptionCallback unsubscriptionCallback = new UnsubscriptionCallback();
                    unsubscriptionCallback.setIOnDismissCallback(onDismissCallback);
                    Api.instance().unsubscribe(subsObjectType, (int) userId, unsubscriptionCallback);
                    TagManagerUtil.pushContextMenuEvent(context, "Channel", name, String.valueOf(userId), "Channels", "Unsubscribe");
                } else {
                    TagManagerUtil.pushContextMenuEvent(context, "Channel", name, String.valueOf(userId), "Channels", "Subscribe");
                    SubscriptionCallback callback = new SubscriptionCallback();
                    callback.setIOnDismissCallback(onDismissCallback);
                    Api.instance().subscribe(subsObjectType, (int) userId, callback);
                }
            }
        };
    }

    /**
     * Thin wrapper, so callbacks and the receiver share one path to updateSubscribeStatus.
     */
    private void updateSubscriptionLabel(boolean isSubscribed) {
        updateSubscribeStatus(isSubscribed);
    }

    /**
     * Reacts only to broadcasts whose username extra equals the bound user's username, then writes
     * the matching subscription constant into the model before refreshing the label, so the next
     * click takes the right branch. A missing boolean extra counts as not subscribed.
     */
    private BroadcastReceiver userSubscribeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSubscribed = intent.getBooleanExtra("user_is_subscribe", false);

            if (intent.getStringExtra("user_subscribe_username")
                    .equals(user.getUsername())) {

                user.setCurrentUserIsSubscribed(isSubscribed ? UserItem.CURRENT_USER_SUBSCRIBED : UserItem.CURRENT_USER_NOT_SUBSCRIBED);
                updateSubscriptionLabel(isSubscribed);
            }
        }
    };

    /**
     * For signed-in viewers shows the bell, routes its clicks to this holder's onClick and makes
     * the label INVISIBLE, keeping its space; for guests neither view is changed.
     */
    protected void initBellIcon(ImageView bellIcon, TextView bellLabel) {
        if(!Api.instance().isGuest()) {
            bellIcon.setVisibility(View.VISIBLE);
            bellIcon.setOnClickListener(this);
            bellLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the bell only for a signed-in viewer who is subscribed; in every other case the bell
     * is GONE and the label visible.
     */
    void initBellIcon(boolean isSubscribed, ImageView bellIcon, TextView bellLabel) {
        if(!Api.instance().isGuest() && isSubscribed) {
            bellIcon.setVisibility(View.VISIBLE);
            bellIcon.setOnClickListener(this);
            bellLabel.setVisibility(View.INVISIBLE);
        } else {
            bellIcon.setVisibility(View.GONE);
            bellLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips the opt-in notification status and stores it on the User: a positive status becomes
     * -1, while zero or a negative one becomes 1, and the new value is returned.
     */
    protected int getNotificationAct() {
        int notActivity;
        if(user.getOptinNotificationStatus() > 0) {
            notActivity = -1;
        } else {
            notActivity = 1;
        }
        user.setOptinNotificationStatus(notActivity);
        return notActivity;
    }

    protected void updateBellicon(int icon) {
    }

    protected String getSubsObjectMD5Key() {
        return null;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
