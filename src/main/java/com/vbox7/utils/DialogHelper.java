/*
 * Builds and shows the app's dialog fragments. Each method creates a new fragment, sets it up
 * through its setUpDialog or factory method, and shows it on the given FragmentManager. The
 * progress, ok/cancel, yes/no and chooser dialogs get the title-less CustomDialogTheme style here;
 * the question, error and message dialogs keep their own styling. Tags come from class names,
 * except for the message dialog.
 */
package main.java.com.vbox7.utils;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.dialogs.ErrorDialog;
import main.java.com.vbox7.ui.fragments.dialogs.GenericDialogFragment;
import main.java.com.vbox7.ui.fragments.dialogs.GenericDialogFragmentChooser;
import main.java.com.vbox7.ui.fragments.dialogs.GenericDialogProgressFragment;
import main.java.com.vbox7.ui.fragments.dialogs.GenericDialogQuestionFragment;
import main.java.com.vbox7.ui.fragments.dialogs.GenericDialogYesNoFragment;

public class DialogHelper {

    /**
     * Returns the fragment so the caller can dismiss it when the work is done.
     */
    public static DialogFragment progressDialog(FragmentManager sfm, boolean isCancelable) {

        GenericDialogProgressFragment progressFragment = new GenericDialogProgressFragment();

        progressFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogTheme);
        // isCancelable only enables dismissal by touching outside the dialog; nothing else here
        // uses it.
        if(isCancelable)
            progressFragment.setDismissableOnOutsideTouch();
        progressFragment.show(sfm, GenericDialogProgressFragment.class.getCanonicalName());

        return progressFragment;
    }

    public static void okCancelDialog(FragmentManager sfm, String title, String positiveBtnText,
                                      String negativeBtnText, boolean isCancelable, View.OnClickListener listener) {

        // show commits a fragment transaction, which throws IllegalStateException after the host
        // has saved its state; here that is caught and the dialog is silently not shown.
        try {
            GenericDialogFragment actionFragment = new GenericDialogFragment();

            actionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogTheme);
            actionFragment.setUpDialog(title, positiveBtnText, negativeBtnText,
                    isCancelable, listener);

            actionFragment.show(sfm, GenericDialogFragment.class.getCanonicalName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike okCancelDialog, this and the methods after it let an IllegalStateException from show
     * propagate.
     */
    public static void yesNoDialog(FragmentManager sfm, boolean isCancelable, String title, String message,
                                   String leftButtonText, String rightButtonText,
                                   View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener,
                                   boolean shouldDismiss) {
        GenericDialogYesNoFragment genericDialogYesNoFragment = new GenericDialogYesNoFragment();
        genericDialogYesNoFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogTheme);
        genericDialogYesNoFragment.setUpDialog(title, message, leftButtonText, rightButtonText,
                isCancelable, leftButtonListener, rightButtonListener, shouldDismiss);

        genericDialogYesNoFragment.show(sfm, GenericDialogYesNoFragment.class.getCanonicalName());
    }

    public static void chooserDialog(FragmentManager sfm, boolean isCancelable, String title,
                                   List<String> itemTexts, List<View.OnClickListener> itemClicks) {
        GenericDialogFragmentChooser chooserDialogFragment = new GenericDialogFragmentChooser();
        chooserDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialogTheme);
        chooserDialogFragment.setUpDialog(title, itemTexts, isCancelable, itemClicks);

        chooserDialogFragment.show(sfm, GenericDialogFragmentChooser.class.getCanonicalName());
    }

    /**
     * No style is set here, so the fragment's default style applies.
     */
    public static void questionDialog(FragmentManager sfm, boolean isCancelable, String titleMessage,
                                       View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener) {
        GenericDialogQuestionFragment genericDialogQuestionFragment = new GenericDialogQuestionFragment();
        genericDialogQuestionFragment.setUpDialog(titleMessage, isCancelable, leftButtonListener, rightButtonListener);

        genericDialogQuestionFragment.show(sfm, GenericDialogQuestionFragment.class.getCanonicalName());
    }

    public static void errorDialog(FragmentManager sfm, String errorMessage) {
        // After state is saved, the error dialog is skipped instead of risking the exception from
        // committing the transaction.
        if (!sfm.isStateSaved()) {
            // The tag is DialogFragmentMessage's full class name, not the short literal used by
            // showMessageDialog.
            ErrorDialog.createInstance(errorMessage).show(sfm, DialogFragmentMessage.class.getName());
        }
    }

    public static void showMessageDialog(FragmentManager sfm, String message) {
        // Shown even after state is saved, so this call can throw where errorDialog would skip.
        DialogFragmentMessage.createInstance(message).show(sfm, "DialogFragmentMessage");
    }
}
