/*
 * Shows a configurable message dialog with a title, a body and a single dismiss button.
 * setUpDialog stores every value in fields, and onCreateView copies them into the inflated views.
 * For that reason setUpDialog has to be called before the dialog is shown. Tapping the button
 * closes the dialog and then runs the optional callback.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

public class GenericDialogFragment extends DialogFragment {

    private TextView dialogTitle;
    private TextView dialogMsg;
    private TextView dialogDismissBtnTextView;
    private RelativeLayout dialogDismissBtn;

    private String dialogTitleText;
    private String dialogMsgText;
    private String dismissBtnText;
    private boolean isDismissableOnOutsideTap;
    private View.OnClickListener onDismiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        // The content is inflated into the layout's title, message and dismiss views, and the
        // values stored by setUpDialog are applied to them.
        View rootView = inflater.inflate(R.layout.generic_dialog_fragment, container);

        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_ok_title);
        dialogMsg = (TextView) rootView.findViewById(R.id.dialog_ok_msg);
        dialogDismissBtnTextView = (TextView) rootView.findViewById(R.id.dialog_dismiss_text);
        dialogDismissBtn = (RelativeLayout) rootView.findViewById(R.id.dialog_dismiss);

        // If setUpDialog was never called, these texts are null and the views show empty text.
        dialogTitle.setText(dialogTitleText);
        dialogMsg.setText(dialogMsgText);

        // A null button text keeps whatever text the layout defines.
        if(dismissBtnText != null){

            dialogDismissBtnTextView.setText(dismissBtnText);
        }

        getDialog().setCanceledOnTouchOutside(isDismissableOnOutsideTap);

        dialogDismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the callback runs, so the callback cannot rely on the
                // dialog still being visible.
                getDialog().dismiss();

                //If onDismiss click has been set, call it here.
                if (onDismiss != null) {

                    onDismiss.onClick(v);
                }
            }
        });

        return rootView;
    }
    /**
     * The values live only in fields, not in the arguments Bundle. They are read once, when the
     * view is created.
     */
    public void setUpDialog(String dialogTitle, String dialogMsg, String dismissBtnText,
                            boolean isDismissableOnOutsiderTap, View.OnClickListener callback){

        this.dialogTitleText = dialogTitle;
        this.dialogMsgText = dialogMsg;
        this.dismissBtnText = dismissBtnText;
        this.onDismiss = callback;
        this.isDismissableOnOutsideTap = isDismissableOnOutsiderTap;
    }

    @Override
    public void onDestroyView() {

        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed during a configuration change.
        if( getDialog() != null && getRetainInstance() ){
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }
}
