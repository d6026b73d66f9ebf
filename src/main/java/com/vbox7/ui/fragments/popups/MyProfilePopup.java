/*
 * Profile menu for the signed-in user: it adds upload, share, messages, notifications, settings
 * and logout rows, each opening a screen through the hosting BaseDrawerActivity, and shows capped
 * unread badges for messages and notices. Logout runs as a chain: the row calls Api.userLogout
 * with this popup as callback, success shows the returned message in a dialog that reports its
 * dismissal back here, and onDismiss then tells the IProfilePopupCallback. A failed logout shows
 * only an error dialog, so that callback is not told.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.SettingsFragment;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.messages.MessagesFragment;
import main.java.com.vbox7.ui.fragments.messages.MessagesThreadFragment;
import main.java.com.vbox7.ui.fragments.upload.UploadVideoFragment;

public class MyProfilePopup extends ProfilePopup implements Api.Vbox7Callback<Message>, DialogFragmentMessage.IOnDismissCallback {

    private IProfilePopupCallback profilePopupCallback;
    
    protected TextView unreadPrivateMessages;
    protected TextView unreadNoticeMessages;
    private int unseenMessages;
    private int unseenNotices;

    /**
     * The unread counts are stored before loadMenuItems, so they are already set if that call
     * leads to inflateStaticMenuItems, which reads them.
     */
    public MyProfilePopup(View parentView, Context context, IProfilePopupCallback profilePopupCallback, int unseenMessages, int unseenNotices, User user) {
        super(parentView, context);

        this.profilePopupCallback = profilePopupCallback;
        this.unseenMessages = unseenMessages;
        this.unseenNotices = unseenNotices;

        loadMenuItems(user);
    }


    /**
     * Every click handler casts context to BaseDrawerActivity, so the popup must be created with
     * that activity as its context.
     */
    protected void inflateStaticMenuItems() {
        addMenuItem(R.layout.user_secondary_menu_items_divider);
        addMenuItem(context.getString(R.string.uploadDrawerText), R.drawable.vbox_user_menu_upload, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseDrawerActivity)context).openFragment(UploadVideoFragment.class.getCanonicalName(), null);
            }
        });
        addMenuItem(context.getString(R.string.userShareDrawerText), R.drawable.vbox_share_head, shareClickListener);
        addMenuItem(R.layout.user_secondary_menu_items_divider);


        // The returned badge views are kept so that updateUnread can fill them at the end of this
        // method.
        unreadPrivateMessages = addMenuItemWithUnseenCount(context.getString(R.string.userMsgDrawerText), R.drawable.vbox_user_menu_message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseDrawerActivity)context).openFragment(MessagesFragment.class.getCanonicalName(), null);
            }
        });
        unreadNoticeMessages = addMenuItemWithUnseenCount(context.getString(R.string.notifications), R.drawable.vbox_user_menu_notification, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passes the openNotifications flag to MessagesThreadFragment to mark that it was
                // opened from the notifications row.
                bundle.putBoolean("openNotifications", true);
                ((BaseDrawerActivity)context).openFragment(MessagesThreadFragment.class.getCanonicalName(), bundle);
            }
        });
        addMenuItem(R.layout.user_secondary_menu_items_divider);
        addMenuItem(context.getString(R.string.settings), R.drawable.vbox_user_settings, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseDrawerActivity)context).openFragment(SettingsFragment.class.getCanonicalName(), null);
            }
        });
        addMenuItem(context.getString(R.string.logoutDrawerText), 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this popup as the callback, so success or failure below handles the
                // result.
                Api.instance().userLogout(MyProfilePopup.this);
            }
        });

                updateUnread(unreadPrivateMessages, unseenMessages);
                updateUnread(unreadNoticeMessages, unseenNotices);
    }

    /**
     * Hides the badge for zero or negative counts and caps the text at 99+: 5 shows "5" and 150
     * shows "99+". The text is set even while the badge is hidden.
     */
    private void updateUnread (TextView textView, int number){
        textView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        textView.setText(number > 99 ? "99+" : String.valueOf(number));
    }

    @Override
    public void success(Message message) {
        // Skips the dialog when context is null; otherwise context must be an AppCompatActivity.
        // Passing this as the dismiss callback is what lets onDismiss finish the logout.
        if (context != null) {
            FragmentManager fragmentManager = ((AppCompatActivity)context).getSupportFragmentManager();
            DialogFragmentMessage.createInstance(message.getTextBg(), this).show(fragmentManager, getClass().getSimpleName());
        }
    }

    @Override
    public void failure(Api.Vbox7Error exception) {
        if (context != null) {
            // No dismiss callback is given here, so a failed logout never reaches onLogoutClicked.
            DialogFragmentMessage.createInstance(exception.getUserMessage(context)).show(((AppCompatActivity)context).getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    @Override
    public void onDismiss() {
        if (profilePopupCallback != null) {
            profilePopupCallback.onLogoutClicked();
        }
    }

    public interface IProfilePopupCallback {
        void onLogoutClicked();
    }
}
