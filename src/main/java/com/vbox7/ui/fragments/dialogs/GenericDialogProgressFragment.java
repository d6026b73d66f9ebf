/*
 * Shows a modal indeterminate progress spinner tinted with the app's progress colour. By default,
 * touches outside do not cancel it. setDismissableOnOutsideTouch, called before the view is
 * created, allows outside touches to cancel it.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.vbox7.R;

public class GenericDialogProgressFragment extends DialogFragment {

    /**
     * Defaults to false. It is read only in onCreateView, so setting it later has no effect on a
     * dialog that is already showing.
     */
    private boolean isDismissableOnTouchOutside;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.generic_dialog_progress_fragment, container);


        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_generic_dialog);
        // MULTIPLY blends the colour into the spinner's drawable. The drawable may be shared, so
        // this tint can affect other progress bars that use it.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Vbox7ProgressBar), PorterDuff.Mode.MULTIPLY);

        getDialog().setCanceledOnTouchOutside(isDismissableOnTouchOutside);

        return rootView;
    }

    /***
     * Calling this method makes the dialog dismissable by touches outside of it.
     * By default outside touches do not cancel it.
     */
    public void setDismissableOnOutsideTouch() {

        isDismissableOnTouchOutside = true;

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
