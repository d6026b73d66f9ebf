/*
 * Fills the detail header of an ExtendedItem: title, view, comment and share counters,
 * description, upload date, uploader name and avatar, subscribe button, like buttons, and a
 * horizontal slider of the uploader's other items. updateInfoMetaData stores the item in
 * infoObject, which the click listeners and the vote and subscription callbacks read later. title,
 * description, videoViews and dateUploaded are not assigned in this class. Those fields,
 * setupUploaderInfo and setUpFacebookShareBtn must be set up before updateInfoMetaData runs. Likes
 * are counted locally as soon as they are clicked and rolled back if the server call fails;
 * subscribing flips the item's flag at once and then redraws the button from the server's reply.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Article;
import main.java.com.vbox7.api.models.ExtendedItem;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.Quiz;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.sliders.TinySliderViewAdapter;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.layouts.CheckableButton;
import main.java.com.vbox7.ui.layouts.MaskedImageView;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.FbTrackUtil;
import main.java.com.vbox7.utils.ItemUtils;
import main.java.com.vbox7.utils.LocalBroadcastManagerUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class ItemInfoViewHolder extends AbstractViewHolder {

    protected TextView description;

    protected RelativeLayout videoInfoContainer;

    protected TextView title;
    protected TextView uploaderName;
    protected Vbox7TextView subscribe;
    private Vbox7TextView subscriptionsCount;
    protected RecyclerView uploaderItems;
    protected CheckableButton shareItem;
    protected ImageButton showInfo;
    protected TextView videoViews;
    protected TextView dateUploaded;
    protected MaskedImageView maskedImageView;

    /**
     * Lists hold several buttons with the same role; like, gotoCommments and facebookShare
     * elements are cast to CheckableButton when relabelled.
     */
    protected ArrayList<View> like;
    protected ArrayList<View> gotoCommments;
    protected ArrayList<View> facebookShare;

    protected RelativeLayout showInfoHeader;

    /**
     * Slot in the parent adapter's slider-adapter store where the uploader slider adapter is kept
     * between binds.
     */
    private static final int ITEM_INFO_POSITION = 0;
    protected ItemInfoClickListener infoClickListener;
    protected TinySliderViewAdapter uploaderItemAdapter = null;
    protected FacebookApiCallback facebookApiCallback;

    /**
     * 0 means no vote has been sent since the last unBlockVoting; vote sets it to 1 or -1 and then
     * refuses to send again.
     */
    private int voteValue;
    protected ExtendedItem infoObject;
    /**
     * Reads infoObject at click time, so it follows the most recently bound item.
     */
    protected View.OnClickListener openProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((BaseDrawerActivity) mContext).openProfile(infoObject.getUploader());
        }
    };

    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (facebookApiCallback != null) {
                // On a successful share the count is raised locally and every share button is
                // relabelled, e.g. count 4 becomes the share label followed by " 5".
                facebookApiCallback.facebookShare(infoObject.getTitle(), infoObject.getRedirect_url(), new FacebookApiCallback.FacebookOnShareCallback() {
                    @Override
                    public void onShared(boolean success) {
                        if (success) {
                            infoObject.setFacebookShareCount(infoObject.getFacebookShareCount() + 1);

                            setArrayButtonText(facebookShare, mContext.getString(R.string.share) + " " + infoObject.getFacebookShareCount());
                        }
                    }
                });
            }
        }
    };

    private OnViewItemMustUpdate listener;

    private String uploader;

    public ItemInfoViewHolder(View view, OnViewItemMustUpdate listener) {
        super(view);
        this.listener = listener;
        like = new ArrayList<View>();
        gotoCommments = new ArrayList<View>();
        facebookShare = new ArrayList<View>();
    }

    @Override
    protected int getNotificationAct() {
        // Toggles the stored status: a positive value becomes -1, while zero or a negative value
        // becomes 1; the new value is saved on the item and returned.
        int result = this.infoObject.getVideoOptinNotificationStatus() > 0 ? -1 : 1;
        this.infoObject.setVideoOptinNotificationStatus(result);
        return result;
    }

    @Override
    protected String getSubsObjectMD5Key() {
        return this.infoObject.getMd5Key();
    }

    @Override
    protected String getSubsObjectUploader() {
        return null;
    }

    protected String extractContentCategory(LinkedHashMap<String, String> categories) {
        return ItemUtils.extractCategory(categories);
    }

    /**
     * Guests are sent to the login screen. For signed-in users the item's subscribed flag is
     * flipped right after the request is sent, before any reply; SubscriptionCallback then redraws
     * the button from the server result.
     */
    protected View.OnClickListener getSubscribeClickListener(final ExtendedItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity) mContext).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
                } else {
                    // Chosen by runtime type: VideoExtended gives "Video Play", Quiz gives "Quiz
                    // view", and any other item gives "Article view".
                    String action = item instanceof VideoExtended ? "Video Play" : (item instanceof Quiz ?
                            "Quiz view" : "Article view");
                    if (item.isCurrentUserSubscribedAsBoolean()) {
                        Api.instance().unsubscribe(item.getSubscriptionType(), item.getVideoSubscriptionObjId(), new SubscriptionCallback());
                        item.setIsCurrentUserSubscribed(0);
                        TagManagerUtil.pushContextMenuEvent(mContext, "Channel", item.getTitle(), item.getMd5Key(), action, "Unsubscribe");
                    } else {
                        Api.instance().subscribe(
                                item.getSubscriptionType(), item.getVideoSubscriptionObjId(), new SubscriptionCallback());
                        item.setIsCurrentUserSubscribed(1);
                        TagManagerUtil.pushContextMenuEvent(mContext, "Channel", item.getTitle(), item.getMd5Key(), action, "Subscribe");
                    }
                }
            }
        };
    }

    /**
     * Must run before updateInfoMetaData, because updateUploaderInfo and the slider use the views
     * found here.
     */
    protected void setupUploaderInfo(View view) {
        maskedImageView = (MaskedImageView) view.findViewById(R.id.uploader_image);
        maskedImageView.setOnClickListener(openProfileClickListener);
        uploaderName = (TextView) view.findViewById(R.id.uploader_name);
        uploaderName.setOnClickListener(openProfileClickListener);
        subscribe = (Vbox7TextView) view.findViewById(R.id.btnSubscribe);
        subscriptionsCount = (Vbox7TextView) view.findViewById(R.id.subscriptionsCount);
        uploaderItems = (RecyclerView) view.findViewById(R.id.uploaderItemsSlider);
    }

    public void updateInfoMetaData(ExtendedItem item, AbstractRecyclerAdapter adapter) {

        // A null item is ignored and the row keeps whatever it showed before.
        if (item != null) {
            this.infoObject = item;

            // Reuses the slider adapter stored in the parent adapter, so the uploader's items are
            // loaded only when no adapter exists yet, not on every rebind.
            if (adapter.getFromSlidersAdapters(ITEM_INFO_POSITION) instanceof TinySliderViewAdapter) {
                uploaderItemAdapter = (TinySliderViewAdapter) adapter.getFromSlidersAdapters(ITEM_INFO_POSITION);
            }

            if (uploaderItemAdapter == null) {
                uploaderItemAdapter = new TinySliderViewAdapter(mContext, uploaderItems);
                uploaderItemAdapter.load(item.getUploader(), item.getMd5Key(), ItemsSearchOrder.EMPTY);
                adapter.setInSlidersAdapters(ITEM_INFO_POSITION, uploaderItemAdapter);
            }

            // A fresh horizontal layout manager is attached on each bind.
            uploaderItems.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            uploaderItems.setAdapter(uploaderItemAdapter);

            title.setText(item.getTitle());
            setArrayButtonText(gotoCommments, String.valueOf(item.getCommentsCount()));
            setArrayButtonText(facebookShare, mContext.getString(R.string.share) + " " + item.getFacebookShareCount());

            updateVideoVotes(item);
            updateVideoInfo(item);
            updateUploaderInfo(item);
        }
    }

    protected void updateVideoVotes(ExtendedItem infoObject) {
        // Button state is set first and the labels after; vote listeners are attached only while
        // the user has not voted.
        if (infoObject.hasUserVoted()) {
            blockVoting(infoObject.getUserVote());
        } else {
            unBlockVoting();
        }

        // Articles get a prefix: 12 positive votes show as "12" on a video and as the article like
        // text followed by " 12" on an article.
        String likeText = infoObject instanceof Article ? mContext.getString(R.string.article_like_text) + " " : "";
        likeText += String.valueOf(infoObject.getVotesPositive());

        for (View view : like) {
            ((CheckableButton) view).setText(likeText);
            if (!infoObject.hasUserVoted()) {
                // Every like button casts a yes vote with value 1.
                view.setOnClickListener(getVoteButtonClickListener(infoObject, true, 1));
            }
        }
    }

    private void updateVideoInfo(ExtendedItem infoObject) {
        String desc = infoObject.getDescription();
        // Hidden when the description is null or empty.
        description.setVisibility(desc != null && !desc.isEmpty() ? View.VISIBLE : View.GONE);
        description.setText(desc);
        videoViews.setText(String.valueOf(infoObject.getViews()));
        dateUploaded.setText(DateUtil.getDate(infoObject.getUploadDate()));
    }

    protected void updateUploaderInfo(ExtendedItem infoObject) {
        boolean isUserSubscribed = infoObject.isCurrentUserSubscribedAsBoolean();
        uploader = infoObject.getUploader();
        if (subscribe != null) {
            setSubscribedStatus(isUserSubscribed);
            subscribe.setOnClickListener(getSubscribeClickListener(infoObject));
        }

        // Concatenation with "" turns the count into text.
        subscriptionsCount.setText("" + infoObject.getSubscriptionsCount());
        uploaderName.setText(infoObject.getUploaderDisplayName());
        updateUploaderImage(infoObject.getUploaderAvatars());
    }

    private void updateUploaderImage(UserAvatar userAvatar) {
        // A null avatar leaves the current image in place.
        if (userAvatar != null) {
            ImageLoader.getInstance().displayImage(userAvatar.getMedium(), maskedImageView,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (view instanceof ImageView) {
                                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), loadedImage));
                                ((ImageView) view).setImageDrawable(null);
                            }
                        }
                    });
        }
    }

    /**
     * Checks and disables every like button and refreshes its count text, so the user cannot vote
     * a second time.
     */
    private void blockVoting(int choice) {
        String likeText = infoObject instanceof Article ? mContext.getString(R.string.article_like_text) + " " : "";
        for (View view : like) {
            CheckableButton button = ((CheckableButton) view);
            button.setChecked(true);
            button.setText(likeText + String.valueOf(infoObject.getVotesPositive()));
            view.setEnabled(false);
        }
    }

    /**
     * Besides re-enabling the buttons, resetting voteValue lets vote() send a request again.
     */
    private void unBlockVoting() {
        for (View view : like) {
            ((CheckableButton) view).setChecked(false);
            view.setEnabled(true);
        }
        voteValue = 0;
    }

    private class VoteCallback implements Api.Vbox7Callback<Message> {

        @Override
        public void success(Message result) {
        }

        @Override
        public void failure(Api.Vbox7Error e) {
            // Undoes the increment made when the button was clicked and relabels all like buttons
            // with the restored count.
            infoObject.setVotesPositive(infoObject.getVotesPositive() - 1);
            String likeText = infoObject instanceof Article ? mContext.getString(R.string.article_like_text) + " " : "";
            likeText += String.valueOf(infoObject.getVotesPositive());

            for (View view : like) {
                ((CheckableButton) view).setText(likeText);
            }

            // When the error code is 30 the buttons stay blocked and no dialog appears; any other
            // code unblocks voting and shows the user message.
            if(e.getApiMessage().getCode() != 30) {
                unBlockVoting();
                showErrorDialog(e.getUserMessage(mContext));
            }
        }
    }

    /**
     * The voteValue parameter shadows the field and is only passed on to blockVoting.
     */
    private View.OnClickListener getVoteButtonClickListener(final ExtendedItem infoObject,
                                                            final boolean voteYes,
                                                            final int voteValue) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity) mContext).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
                    unBlockVoting();
                } else if (!infoObject.isAllowVoting()) {
                    showErrorDialog(mContext.getResources().getString(R.string.voting_not_allowed));
                    unBlockVoting();
                } else {

                    // Raised before blockVoting so the disabled buttons already show the new
                    // count; VoteCallback.failure takes it back.
                    infoObject.setVotesPositive(infoObject.getVotesPositive() + 1);

                    blockVoting(voteValue);
                    vote(voteYes);
                }
            }
        };
    }

    private void vote(boolean voteYes) {
        // The field guard allows one request until unBlockVoting resets it.
        if (this.voteValue == 0) {
            Api.instance().itemRate(infoObject.getMd5Key(), voteYes, new ItemInfoViewHolder.VoteCallback());
            // Only yes votes send a like event.
            if(voteYes){
                FbTrackUtil.pushLikeEvent(mContext, Api.instance().getUsername(), infoObject.getMd5Key());
            }
            this.voteValue = voteYes ? 1 : -1;
            infoObject.setUserVote(this.voteValue);
        }
    }

    private void showErrorDialog(String text) {
        if (mContext != null) {
            DialogHelper.errorDialog(((FragmentActivity) mContext).getSupportFragmentManager(), text);
        }
    }

    /**
     * Grows the view from height 1 to its measured height over 200 ms; e.g. with a target of 300,
     * halfway gives 150. On the last frame the height becomes WRAP_CONTENT so that later content
     * changes can resize the view.
     */
    protected void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height toward 0, e.g. 300 at 0.25 gives 225; on
     * the last frame it becomes GONE instead. expand sets the height again before it shows the
     * view.
     */
    protected void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(200);
        v.startAnimation(a);
    }



    protected class SubscriptionCallback implements Api.Vbox7Callback<Message> {

        @Override
        public void success(Message result) {
            // A result code of 71 means subscribed and any other code means not subscribed; the
            // broadcast carries the uploader saved by updateUploaderInfo, and the server's text is
            // shown in a dialog.
            boolean isSubscribed = result.getCode() == 71;
            setSubscribedStatus(isSubscribed);
            LocalBroadcastManagerUtils.broadcastUserSubscribeState(isSubscribed, uploader , mContext);
            DialogFragmentMessage
                    .createInstance(result.getTextBg())
                    .show(((AppCompatActivity) mContext).getSupportFragmentManager(), getClass().getSimpleName());
        }

        @Override
        public void failure(Api.Vbox7Error e) {
            DialogFragmentMessage
                    .createInstance(e.getUserMessage(mContext))
                    .show(((AppCompatActivity) mContext).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    protected void setArrayButtonText(ArrayList<View> viewList, String text) {
        for (View buttonView : viewList)
            ((CheckableButton) buttonView).setText(text);
    }

    private void setSubscribedStatus(boolean isSubscribed) {

        // Subscribed shows the stop-subscription label in input_text colour with a left icon;
        // otherwise the subscribe label in pink with no icons.
        if (isSubscribed) {
            subscribe.setTextColor(mContext.getResources().getColor(R.color.input_text));
            subscribe.setText(R.string.stop_subscription);
            subscribe.setCompoundDrawablesWithIntrinsicBounds(R.drawable.path_944, 0, 0, 0);
        } else {
            subscribe.setTextColor(mContext.getResources().getColor(R.color.vbox_pink));
            subscribe.setText(R.string.subscribe);
            subscribe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    protected void setUpFacebookShareBtn() {
        // Adds to facebookShare each view under itemView whose content description matches the
        // tag_facebook_share_btn string, then wires each one to the share listener.
        itemView.findViewsWithText(facebookShare, mContext.getString(R.string.tag_facebook_share_btn)
                , View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        for (View view : facebookShare)
            view.setOnClickListener(facebookClickListener);
    }

    /**
     * Click events the hosting screen can receive; infoClickListener holds the implementation.
     */
    public interface ItemInfoClickListener {
        void onAddToFavoritesClicked(String tag);

        void onShareItemClicked(String tag);

        void onCommentDialogOpened();

        void onCommentDialogClosed();
    }
}
