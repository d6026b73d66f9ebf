package main.java.com.vbox7.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.models.ChatMessageThread;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.ui.layouts.MaskedImageView;
import main.java.com.vbox7.utils.VersionUtil;

/**
 * One row in the chat thread list.
 */
public class ChatMessageThreadViewHolder extends RecyclerView.ViewHolder {

    private MaskedImageView avatar;
    private TextView lastMessage, unreadMessages, username;

    public ChatMessageThreadViewHolder(View itemView) {
        super(itemView);
        username = (TextView) itemView.findViewById(R.id.thread_username);
        lastMessage = (TextView) itemView.findViewById(R.id.thread_last_message);
        unreadMessages = (TextView) itemView.findViewById(R.id.thread_unread_count);
        avatar = (MaskedImageView) itemView.findViewById(R.id.thread_avatar);
    }

    /**
     * The unread badge is hidden at 0 or below. When the count is above 0, username, last message
     * and badge all turn bold.
     */
    public void updateMessageThreadView(ChatMessageThread message){
        int unreadCount = message.getNewMessagesCount();
        boolean hasNewMsg = unreadCount > 0;
        username.setText(message.getInterlocutorUsername());
        unreadMessages.setText(String.valueOf(unreadCount));
        unreadMessages.setVisibility(hasNewMsg?View.VISIBLE:View.GONE);
        lastMessage.setText(message.getTitle());
        updateFontStyle(hasNewMsg);

        updateImage(message.getInterlocutorAvatar());
    }

    private void updateImage(UserAvatar avatar) {
        // With a null avatar the previous row's picture is cleared.
        if (avatar != null) {
            String avatarUrl = avatar.getMedium();
            ImageLoader.getInstance().displayImage(avatarUrl, this.avatar, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view != null && loadedImage != null) {
                        BitmapDrawable bd = new BitmapDrawable(itemView.getResources(), loadedImage);
                        // setBackground exists from Jelly Bean on; older devices use
                        // setBackgroundDrawable.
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
            ImageLoader.getInstance().cancelDisplayTask(this.avatar);
            if (VersionUtil.hasJellyBean()) {
                this.avatar.setBackground(null);
            } else {
                this.avatar.setBackgroundDrawable(null);
            }
        }
    }

    private void updateFontStyle(boolean boldFont){
        // defaultFromStyle replaces any custom font on these views with the default typeface.
        Typeface typeface = Typeface.defaultFromStyle(boldFont ? Typeface.BOLD : Typeface.NORMAL);
        lastMessage.setTypeface(typeface);
        unreadMessages.setTypeface(typeface);
        username.setTypeface(typeface);
    }

}
