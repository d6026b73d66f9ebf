/*
 * Shows a chooser dialog with a title and one button for each entry in a list of labels.
 * setUpDialog stores the labels and a parallel list of click callbacks, and it must be called
 * before the dialog is shown. Each button carries its own index as a tag. A tap dismisses the
 * dialog and runs the callback at that index.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

import java.util.List;

public class GenericDialogFragmentChooser extends DialogFragment {

    private TextView dialogTitle;

    private String dialogTitleText;
    /**
     * Button labels, in display order. Each index matches the same index in buttonCallbacks.
     */
    private List<String> buttonsList;
    /**
     * Must hold at least as many entries as buttonsList, otherwise get(index) throws. A null entry
     * means the button only closes the dialog.
     */
    private List<View.OnClickListener> buttonCallbacks;
    private boolean isDismissableOnOutsideTap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.generic_chooser_dialog_fragment, container);

        dialogTitle = (TextView) rootView.findViewById(R.id.dialog_chooser_title);
        dialogTitle.setText(dialogTitleText);
        LinearLayout buttonsLayout = (LinearLayout) rootView.findViewById(R.id.dialog_chooser_buttons);

        getDialog().setCanceledOnTouchOutside(isDismissableOnOutsideTap);

        // buttonsList must be non-null. An empty list gives a dialog with a title and no buttons.
        for (int i = 0; i < buttonsList.size(); i++) {

            TextView button = createTextView(buttonsList.get(i), buttonsLayout);
            // The tag connects the shared click logic to a position in the callback list.
            button.setTag(i);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getDialog().dismiss();
                    // Example: with labels ["A", "B"], tapping "B" reads tag 1 and calls
                    // buttonCallbacks.get(1).
                    int index = Integer.parseInt(v.getTag().toString());

                    if(buttonCallbacks.get(index) != null){

                        buttonCallbacks.get(index).onClick(v);
                    }
                }
            });

            buttonsLayout.addView(button);
        }

        return rootView;
    }

    private TextView createTextView(String text, LinearLayout parent){

        // Passing the parent with attachToRoot false applies the LinearLayout's layout params
        // without adding the view yet. The loop adds it explicitly.
        TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.button_for_chooser, parent, false);
        tv.setText(text);

        return  tv;
    }
    public void setUpDialog(String dialogTitle, List<String> buttonsText,
                            boolean isDismissableOnOutsiderTap, List<View.OnClickListener> callbacks){

        this.dialogTitleText = dialogTitle;
        this.buttonsList = buttonsText;
        this.buttonCallbacks = callbacks;
        this.isDismissableOnOutsideTap = isDismissableOnOutsiderTap;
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
