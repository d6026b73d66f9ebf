/*
 * Binds one Comment into a list row: the author name, the avatar, the date and a body in which
 * emoticon codes are drawn as images. The avatar and the author name both carry the author as
 * their tag and share one click listener, which opens that author's profile. The context must be a
 * BaseDrawerActivity for that listener to work. Replies are drawn with an indented avatar, a
 * larger bottom margin under the body and no reply button. Every bind resets these values, because
 * the holder is reused for other rows.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import java.util.Map;

import main.java.com.vbox7.api.models.Comment;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.layouts.MaskedImageView;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.EmoticonsUtil;
import main.java.com.vbox7.utils.VersionUtil;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from the inflated view; onAuthorClick later casts it to BaseDrawerActivity.
     */
    private Context context;
    private MaskedImageView avatar;
    private TextView author;
    private TextView body;
    private TextView date;
    private TextView replyButton;

    public CommentViewHolder(View view) {
        super(view);
        context = view.getContext();

        avatar = (MaskedImageView) view.findViewById(R.id.comment_avatar);
        // onAuthorClick is an instance field initializer, so it has already run once super(view)
        // returns and is not null here.
        avatar.setOnClickListener(onAuthorClick);

        author = (TextView) view.findViewById(R.id.comment_author);
        author.setOnClickListener(onAuthorClick);

        body = (TextView) view.findViewById(R.id.comment_body);
        date = (TextView) view.findViewById(R.id.comment_date);

        replyButton = (TextView) view.findViewById(R.id.reply_button);
    }

    public void updateView(Comment item) {
        String date = DateUtil.getDate(item.getDate());

        // The click listener reads the author from the tag of the clicked view, so both clickable
        // views get the tag on every bind.
        avatar.setTag(item.getAuthor());
        updateImage(item.getAuthorAvatars());
        author.setText(item.getAuthor());
        author.setTag(item.getAuthor());

        SpannableStringBuilder spannableBody = createSpannableBody(item);
        body.setText(spannableBody);

        this.date.setText(date);

        boolean isReply = item.isReply();

        // The cast requires the body's parent to be a LinearLayout; both branches assign the
        // margin so a reused holder never keeps the previous row's value.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) body.getLayoutParams();
        layoutParams.bottomMargin = isReply ? context.getResources().getDimensionPixelSize(R.dimen.px18ToDp) :
                context.getResources().getDimensionPixelSize(R.dimen.px16ToDp);
        body.setLayoutParams(layoutParams);

        // Zero for top-level comments undoes an indent left from an earlier reply bound to this
        // holder.
        pushAvatarLeft(isReply ? context.getResources().getDimensionPixelSize(R.dimen.px40ToDp) : 0);

        replyButton.setVisibility(isReply ? View.GONE : View.VISIBLE);
    }

    private SpannableStringBuilder createSpannableBody(Comment item) {
        String bodyString = item.getBody();

        SpannableStringBuilder spannable = new SpannableStringBuilder(bodyString);
        setEmoticonsBasedOnMap(bodyString, spannable, EmoticonsUtil.emoticons);

        return spannable;
    }

    /**
     * For each map entry, finds every occurrence of the key and covers it with an image span,
     * without changing the text, so positions stay valid across entries; e.g. body "a :) :)" with
     * key ":)" matches at 2, then searching from 3 finds 5, then searching from 6 returns -1 and
     * the loop ends.
     */
    private void setEmoticonsBasedOnMap(String bodyString, SpannableStringBuilder spannable, Map<String, Integer> emoticons) {
        for (Map.Entry<String, Integer> emoticonIcon : emoticons.entrySet()) {
            String key = emoticonIcon.getKey();
            int value = emoticonIcon.getValue();

            // Starting at -1 makes the first search begin at index 0.
            int fromIndex = -1;

            while (true) {
                fromIndex = bodyString.indexOf(key, fromIndex + 1); // continue searching after the previous match
                if (fromIndex == -1) {
                    break;
                }
                ImageSpan emoticon = new ImageSpan(context, value, ImageSpan.ALIGN_BASELINE);
                // The span covers exactly the key's characters, so the image stands in for them.
                spannable.setSpan(emoticon, fromIndex, fromIndex + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
    }

    /**
     * Shared by the avatar and the author name; the author comes from the view's tag, not from a
     * stored comment.
     */
    private View.OnClickListener onAuthorClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String author = v.getTag().toString();
            ((BaseDrawerActivity) context).openProfile(author);
        }
    };

    /**
     * With an avatar, the medium image is loaded; when it arrives it is set as the view's
     * background and the foreground drawable is cleared. Without an avatar, any pending load is
     * cancelled so an earlier request for this reused view cannot land later, and the background
     * is cleared.
     */
    private void updateImage(UserAvatar userAvatar) {
        if (userAvatar != null) {
            ImageLoader.getInstance().displayImage(userAvatar.getMedium(), avatar,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (view != null && loadedImage != null) {
                                BitmapDrawable bd = new BitmapDrawable(itemView.getResources(), loadedImage);
                                // setBackground exists only from API 16, so older devices use the
                                // deprecated setBackgroundDrawable.
                                if (VersionUtil.hasJellyBean()) {
                                    view.setBackground(bd);
                                } else {
                                    view.setBackgroundDrawable(bd);
                                }
                                ((ImageView) view).setImageDrawable(null);
                            }
                        }
                    });
        } else {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            if (VersionUtil.hasJellyBean()) {
                avatar.setBackground(null);
            } else {
                avatar.setBackgroundDrawable(null);
            }
        }
    }

    private void pushAvatarLeft(int marginLeft) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
        layoutParams.leftMargin = marginLeft;
        avatar.setLayoutParams(layoutParams);
    }

    public void setReplyListener(View.OnClickListener replyListener) {
        // findViewById returns null when the layout has no reply button, so the listener is only
        // attached when the button exists.
        if (replyButton != null) {
            replyButton.setOnClickListener(replyListener);
        }
    }

}
