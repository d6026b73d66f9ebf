/*
 * Shows a yes/no question dialog with a transparent, untitled window. setUpDialog stores the
 * question text, the outside-tap rule and the two optional callbacks, and it must be called before
 * the view is created. Both buttons share one listener that dismisses the dialog and then picks a
 * callback by the view ID of the tapped button.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

public class GenericDialogQuestionFragment extends DialogFragment {

    private String dialogMsgText;
    private boolean isDismissableOnOutsideTap;
    private View.OnClickListener onYes;
    private View.OnClickListener onNo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.generic_question_dialog_fragment, container);

        TextView dispalyQuestion = (TextView) rootView.findViewById(R.id.dialog_question);
        ImageButton dialogYes = (ImageButton) rootView.findViewById(R.id.dialog_yes);
        ImageButton dialogNo = (ImageButton) rootView.findViewById(R.id.dialog_no);

        dispalyQuestion.setText(dialogMsgText);

        getDialog().setCanceledOnTouchOutside(isDismissableOnOutsideTap);

        // The title feature must be requested before the content view is set. That happens after
        // onCreateView returns, so this call is still in time.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogYes.setOnClickListener(buttonClickListener);
        dialogNo.setOnClickListener(buttonClickListener);

        return rootView;
    }

    /**
     * The listener is created in a field initializer, so both buttons share one instance. It reads
     * onYes and onNo when a tap happens, not when the buttons are bound.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The dialog is dismissed before either callback runs. A callback that is null
            // therefore just closes the dialog.
            getDialog().dismiss();

            switch(view.getId()){

                case R.id.dialog_yes:
                    //If onYes click has been set, call it here.
                    if (onYes != null) {

                        onYes.onClick(view);
                    }
                    break;

                case R.id.dialog_no:
                    if(onNo != null) {

                        onNo.onClick(view);
                    }
                    break;
            }

        }
    };

    /**
     * The values are held only in fields, not in the arguments Bundle.
     */
    public void setUpDialog(String dialogMsgText, boolean isDismissableOnOutsideTap,
                            View.OnClickListener yesCallback, View.OnClickListener noCallback){

        this.dialogMsgText = dialogMsgText;
        this.isDismissableOnOutsideTap = isDismissableOnOutsideTap;
        this.onYes = yesCallback;
        this.onNo = noCallback;
    }

    @Override
    public void onDestroyView() {

        // For a retained instance, clearing the dismiss message stops the dialog from closing when
        // its view is destroyed on a configuration change.
        if( getDialog() != null && getRetainInstance() ){
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }
}
