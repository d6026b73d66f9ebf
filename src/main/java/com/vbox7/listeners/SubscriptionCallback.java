/*
 * Shows an API response as a message dialog: success takes the text from the returned message and
 * failure from the error's API message, and both show it in a DialogFragmentMessage that reports
 * its dismissal to the callback given in setIOnDismissCallback.
 */
package main.java.com.vbox7.listeners;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;

public class SubscriptionCallback implements Api.Vbox7Callback<Message> {
    private DialogFragmentMessage.IOnDismissCallback onDismissCallback;
    private Context ctx;


    /**
     * Call this before a response arrives; ctx must be an AppCompatActivity because showDialogMsg
     * casts it to reach the support fragment manager.
     */
    public void setIOnDismissCallback(DialogFragmentMessage.IOnDismissCallback onDismissCallback, Context ctx) {
        this.onDismissCallback = onDismissCallback;
        this.ctx = ctx;
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        showDialogMsg(error.getApiMessage().getTextBg());
    }

    @Override
    public void success(Message message) {
        showDialogMsg(message.getTextBg());
    }

    void showDialogMsg(String message) {
        // The dialog is tagged with this class's simple name.
        DialogFragmentMessage.createInstance(message, onDismissCallback)
                .show(((AppCompatActivity) ctx).getSupportFragmentManager(), getClass().getSimpleName());
    }
}
