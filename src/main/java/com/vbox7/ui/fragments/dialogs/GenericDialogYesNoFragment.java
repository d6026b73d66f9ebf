/*
 * Shows a modal dialog with a title, a message and two buttons, set up through setUpDialog before
 * the view is built. setUpDialog only stores texts, flags and callbacks in fields, and
 * onCreateView later copies them into the inflated views and wires the listeners, so setUpDialog
 * has to run before the dialog is shown. Each button dismisses the dialog first and then calls its
 * callback, if one was given. When asked to, the back key also finishes the hosting activity.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

public class GenericDialogYesNoFragment extends DialogFragment {
    private String dialogTitleText;
    private String dialogMsgText;
    private String yesButtonText;
    private String noButtonText;

    private TextView dialogTitle;
    private TextView dialogMsg;
    private RelativeLayout yesBtn;
    private RelativeLayout noBtn;
    private TextView yesBtnTextView;
    private TextView noBtnTextView;

    /**
     * Passed to setCanceledOnTouchOutside when the view is built; it stays false unless
     * setUpDialog sets it.
     */
    private boolean isDismissableOnOutsideTap;

    private boolean finishOnBackPress;

    private View.OnClickListener onYes;
    private View.OnClickListener onNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_yes_no_dialog_fragment, container);

        dialogTitle = rootView.findViewById(R.id.dialog_yn_title);
        dialogMsg = rootView.findViewById(R.id.dialog_yn_msg);
        yesBtn = rootView.findViewById(R.id.dialog_yes);
        noBtn = rootView.findViewById(R.id.dialog_no);
        yesBtnTextView = rootView.findViewById(R.id.dialog_yes_text);
        noBtnTextView = rootView.findViewById(R.id.dialog_no_text);

        dialogTitle.setText(dialogTitleText);
        dialogMsg.setText(dialogMsgText);

        // A null button text keeps whatever label the layout itself defines.
        if (yesButtonText != null) {
            yesBtnTextView.setText(yesButtonText);
        }

        if (noButtonText != null) {
            noBtnTextView.setText(noButtonText);
        }
        // getDialog() is called directly, so this view must be built inside a shown dialog and not
        // embedded as a plain fragment.
        getDialog().setCanceledOnTouchOutside(isDismissableOnOutsideTap);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the dialog is already closing even if
                // the callback throws.
                getDialog().dismiss();
                if (onYes != null) {
                    onYes.onClick(v);
                }
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                if (onNo != null) {
                    onNo.onClick(v);
                }
            }
        });

        if (finishOnBackPress) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key finishes the activity; returning false leaves the event
                    // unconsumed, so the dialog still handles back as usual.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                    }
                    return false;
                }
            });
        }

        return rootView;
    }

    /**
     *
     * @param title -> dialog fragment title
     * @param msg -> dialog textview msg
     * @param yesBtnText -> positive btn text
     * @param noBtnText -> negative btn text
     * @param isDismiss -> any action outside of dialog's boundaries; default is false
     * @param onYesCallback  -> yes button on click callback listener
     * @param onNoCallback -> no button on click callback listener
     * @param finishOnBackPress -> finish activity on back press when dialog is shown if true
     */
    public void setUpDialog(String title, String msg, String yesBtnText, String noBtnText, boolean isDismiss, View.OnClickListener onYesCallback, View.OnClickListener onNoCallback, boolean finishOnBackPress) {
        // Values are only stored here and reach the views in onCreateView, so calling this after
        // the view exists changes nothing on screen.
        this.finishOnBackPress = finishOnBackPress;

        dialogTitleText = title;
        dialogMsgText = msg;
        yesButtonText = yesBtnText;
        noButtonText = noBtnText;

        isDismissableOnOutsideTap = isDismiss;

        this.onYes = onYesCallback;
        this.onNo = onNoCallback;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained instance, clearing the dismiss message keeps view teardown on a
        // configuration change from dismissing the dialog that the retained fragment still owns.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
