/*
 * Binds one chat message into a row and lays it out by who sent it. The sender is compared with
 * the logged-in username from Api; that single flag sets the row's alignment, which of the two
 * avatar views is shown and loaded, and the background colour. The avatar bitmap is drawn as the
 * view's background, not its image. Rows are recycled, so each bind must reset every view it
 * touches.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.interfaces.MessageInterface;
import main.java.com.vbox7.ui.layouts.MaskedImageView;
import main.java.com.vbox7.utils.DateUtil;
import main.java.com.vbox7.utils.VersionUtil;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout contentHolder;
    private MaskedImageView myAvatar;
    private MaskedImageView otherAvatar;
    private TextView message;
    private TextView messageDate;

    public MessageViewHolder(View view) {
        super(view);

        myAvatar = (MaskedImageView) view.findViewById(R.id.my_avatar);
        otherAvatar = (MaskedImageView) view.findViewById(R.id.other_avatar);

        message = (TextView) view.findViewById(R.id.chat_message);
        messageDate = (TextView) view.findViewById(R.id.chat_message_post_date);

        contentHolder = (LinearLayout) view.findViewById(R.id.content_holder);
    }

    /**
     * A null entry leaves the row exactly as the previous bind left it.
     */
    public void updateMessageView(MessageInterface messageEntry) {

        if (messageEntry != null) {

            // Own messages are recognised only by an exact, case-sensitive match between the
            // sender and the current username.
            boolean isMyMessage = messageEntry.getSender().equals(Api.instance().getUsername());
            contentHolder.setGravity(isMyMessage ? Gravity.END : Gravity.START);

            message.setText(messageEntry.getBody());
            messageDate.setText(DateUtil.getDate(messageEntry.getDate(), true));

            // Only the visible avatar view gets loaded. The hidden one keeps whatever it showed
            // before, which is harmless because it is INVISIBLE.
            MaskedImageView avatar = isMyMessage ? myAvatar : otherAvatar;
            updateImage(messageEntry.getSenderAvatar(), avatar);

            // INVISIBLE, not GONE, so both avatar slots keep their space and the bubble width does
            // not shift between own and other messages.
            myAvatar.setVisibility(isMyMessage ? View.VISIBLE : View.INVISIBLE);
            otherAvatar.setVisibility(isMyMessage ? View.INVISIBLE : View.VISIBLE);
            itemView.setBackgroundColor(isMyMessage ?
                    itemView.getResources().getColor(R.color.background_header) : itemView.getResources().getColor(R.color.background_body));
        }
    }

    /**
     * Clears the old background first so a recycled row never briefly shows the previous sender's
     * picture. A null avatar also cancels any pending load for this view, so a late result cannot
     * land on the wrong row.
     */
    private void updateImage(UserAvatar userAvatar, final ImageView avatar) {
        avatar.setBackgroundDrawable(null);
        if (userAvatar == null) {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
        } else {
            ImageLoader.getInstance().displayImage(userAvatar.getMedium(), avatar, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null) {
                        // The bitmap becomes the background and the image drawable is cleared.
                        // Only the background is then drawn, scaled to the view's bounds.
                        BitmapDrawable drawable = new BitmapDrawable(itemView.getResources(), loadedImage);
                        // setBackground exists only from Jelly Bean on; older devices fall back to
                        // the deprecated setBackgroundDrawable.
                        if (VersionUtil.hasJellyBean()) {
                            view.setBackground(drawable);
                        } else {
                            view.setBackgroundDrawable(drawable);
                        }
                        ((ImageView) view).setImageDrawable(null);
                    }
                }
            });
        }
    }
}
