/*
 * Shows a full-screen text input dialog that opens the soft keyboard when resumed and hands the
 * typed text to a listener. getInstance builds the fragment, putting the hint into its arguments
 * and the listener into a field. The submit button sends the text and then dismisses, while the
 * close button only dismisses; both go through the overridden dismiss, which hides the keyboard
 * and reports dialogDismissed. Showing and hiding the keyboard are posted to a Handler, so they
 * run after the current lifecycle callback has returned.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

public class InputDialog extends DialogFragment {

    private InputDialogSendListener listener;
    private static final String EDIT_TEXT_HINT = "edit_text_hint";

    /**
     * The listener is held only in a field and not in the bundle, so only the hint is carried by
     * the fragment arguments.
     */
    public static InputDialog getInstance(String hint, String text, InputDialogSendListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.KeyboardDialogView);
        Bundle bundle = new Bundle();
        bundle.putString(EDIT_TEXT_HINT, hint);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    public static InputDialog getInstance(String hint, InputDialogSendListener listener) {
        InputDialog dialog = new InputDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.KeyboardDialogView);
        Bundle bundle = new Bundle();
        bundle.putString(EDIT_TEXT_HINT, hint);
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    private ImageButton btnClose, btnSubmit;

    private InputMethodManager imm;
    private Handler keyboardShower;
    private Runnable hideKeyboard, showKeyboard;

    private EditText enterText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardShower = new Handler();
        showKeyboard = new Runnable() {
            @Override
            public void run() {
                if (enterText != null) {
                    imm.showSoftInput(enterText, 0);
                }
            }
        };
        hideKeyboard = new Runnable() {
            @Override
            public void run() {
                // Skips hiding when the field has focus again by the time the post runs, such as
                // after a quick pause and resume.
                if (enterText != null && !enterText.hasFocus()) {
                    imm.hideSoftInputFromWindow(enterText.getWindowToken(), 0);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.input_dialog_view, container, false);
        enterText = view.findViewById(R.id.enterText);
        // Focus is requested up front so the later showSoftInput call from onResume has a focused
        // field to act on.
        enterText.requestFocus();
        btnClose = view.findViewById(R.id.comment_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSubmit = view.findViewById(R.id.comment_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // dismiss then calls dialogDismissed, so a listener gets sendText followed by
                    // dialogDismissed on submit, and only dialogDismissed on close.
                    listener.sendText(enterText.getText().toString());
                }
                dismiss();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String hint = bundle.getString(EDIT_TEXT_HINT);
            enterText.setHint(hint);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists, to stretch the window to the full screen
        // in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancelling a hide still queued from a recent pause keeps it from closing the keyboard
        // that this post opens.
        keyboardShower.removeCallbacks(hideKeyboard);
        keyboardShower.post(showKeyboard);
    }

    @Override
    public void dismiss() {
        // enterText is used without a check, so dismiss expects onCreateView to have run.
        imm.hideSoftInputFromWindow(enterText.getWindowToken(), 0);
        if (listener != null) {
            listener.dialogDismissed();
        }
        super.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hide is queued only while the input method manager reports it is active; any pending
        // show is dropped so it cannot reopen the keyboard after the pause.
        if (imm != null && imm.isActive()) {
            keyboardShower.removeCallbacks(showKeyboard);
            keyboardShower.post(hideKeyboard);
        }
    }

    public interface InputDialogSendListener {
        void sendText(String text);

        void dialogDismissed();
    }
}
