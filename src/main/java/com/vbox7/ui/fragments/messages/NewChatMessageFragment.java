/*
 * Composes and sends a chat message to one user: it reads an optional recipient from the fragment
 * arguments, prefills the recipient field, and sends the trimmed text through the Api singleton
 * when the send button is tapped. The fragment is itself the send callback. Success shows the
 * server's text as a toast, records an analytics event under the screen name chosen in
 * onViewCreated, and navigates back. Failure dismisses the progress dialog and shows an error
 * dialog. The current user's avatar is drawn into the message field, fetched first when the Api
 * has none cached. On each resume the soft keyboard is toggled after a delay, and that pending
 * toggle is cancelled on pause.
 */
package main.java.com.vbox7.ui.fragments.messages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ChatMessageResponse;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractFragment;
import main.java.com.vbox7.ui.layouts.ClearableEditText;
import main.java.com.vbox7.ui.layouts.CustomEnterTextLayout;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.ValidationHelper;

public class NewChatMessageFragment extends AbstractFragment implements Api.Vbox7Callback<ChatMessageResponse> {

    public static final String USER_AVATAR = "user_avatar";
    /**
     * Argument key for the prefilled recipient, read once in onCreateView.
     */
    public static String USERNAME_KEY = "username";
    private ClearableEditText userText;
    private CustomEnterTextLayout messageText;
    private DialogFragment progressDialog;
    private String username;
    /**
     * Set by trackNewMessageScreen when the view is created, then reused as the screen label of
     * the event pushed in success().
     */
    private String screenName;

    /**
     * Created anew in every onResume and kept in fields so that onPause can cancel the delayed
     * keyboard toggle.
     */
    private Handler handler;
    private Runnable runnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_chat_message_activity, container, false);
        // Arguments are optional; without them username stays null, so the recipient field starts
        // empty and takes focus.
        Bundle b = getArguments();
        if (b != null) {
            username = b.getString(USERNAME_KEY);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before any send can happen, so screenName is always set by the time success() reads
        // it.
        trackNewMessageScreen(username);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        /* Initializes action bar */
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        String title = context.getResources().getString(R.string.new_chat_msg_title);
        ((BaseDrawerActivity) context).showActionBarTitle(title);
        // Hide keyboard if clicked on non-edit text elements.
        ((BaseDrawerActivity) context).setOnTouchToCloseSoftKeyboard(view);
        // Initialize back button.
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);

        userText = (ClearableEditText) view.findViewById(R.id.new_chat_msg_username);
        messageText = (CustomEnterTextLayout) view.findViewById(R.id.new_chat_msg_message);
        // A known recipient moves focus straight to the message field; otherwise the user types
        // the recipient first.
        if (username != null && !username.isEmpty()) {
            userText.setText(username);
            messageText.requestFocus();
        } else {
            userText.requestFocus();
        }
        messageText.setSendButtonClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (userText != null) {
                    // An invalid recipient sets an error and returns before sendMessage; a valid
                    // one clears any earlier error first.
                    if (!validateUsername(userText.getText())) {
                        userText.setError(context.getString(R.string.error_message_username));
                        return;
                    } else {
                        userText.clearError();
                    }
                }
                sendMessage();
            }
        });

        // A cached avatar is used directly; otherwise it is loaded once and read back from the Api
        // in the callback. On failure the field keeps its default background.
        if (Api.instance().getUserAvatar() != null) {
            setImage(Api.instance().getUserAvatar().getMedium());
        } else {
            Api.instance().loadUserAvatar(new Api.Vbox7Callback<User>() {
                public void success(User user) {
                    setImage(Api.instance().getUserAvatar().getMedium());
                }

                public void failure(Api.Vbox7Error error) {

                }
            });
        }
    }

    private void trackNewMessageScreen(String username) {
        // A null username or the user's own name counts as opening from the menu; any other name
        // counts as opening from another user's profile.
        if (username != null && !username.equals(Api.instance().getUsername())) {
            screenName = "Other Profile - New Message";
            TagManagerUtil.pushOpenScreenEvent(context, "Other Profile - New Message");
        } else {
            screenName = "Hamburger Menu - Messages - New Message";
            TagManagerUtil.pushOpenScreenEvent(context, "Hamburger Menu - Messages - New Message");
        }
    }

    private void setImage(String url) {
        if (url == null) {
            return;
        }

        // Loading is asynchronous, and the bitmap is applied only when one was actually decoded.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                if (result != null) {
                    messageText.setAvatarBackground(result);
                }
            }
        });
    }

    private boolean validateUsername(String username) {
        return ValidationHelper.isValidUsernameLengthLogin(username);
    }

    private void sendMessage() {
        // Guests and messages that are empty after trimming send nothing and show no dialog. Only
        // a real request opens the progress dialog that failure() dismisses.
        if (!Api.instance().isGuest()) {
            String message = messageText.getText().trim();
            String toUsername = userText.getText().trim();
            if (!TextUtils.isEmpty(message)) {
                progressDialog = DialogHelper.progressDialog(getChildFragmentManager(), false);
                Api.instance().sendChatMessage(toUsername, message, this);
            }
        }
    }

    @Override
    public void success(ChatMessageResponse object) {
        Toast.makeText(context, object.getText(), Toast.LENGTH_SHORT).show();
        TagManagerUtil.pushMessagesAndNotificationsEvent(getActivity(), screenName, "New Message",
                "Messages");
        // A successful send closes this screen and returns to the previous one.
        performBackPressed();
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        progressDialog.dismiss();
        // The callback can arrive after the fragment has detached, so the error dialog is shown
        // only while an activity is present.
        if (getActivity() != null) {
            DialogHelper.errorDialog(getActivity().getSupportFragmentManager(), error.getUserMessage(context));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        runnable = new Runnable() {
            @Override
            public void run() {
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
            }
        };
        handler = new Handler();
        // The toggle is delayed 500 ms after resuming.
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable keeps a toggle posted in onResume from firing after the
        // fragment has paused.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
