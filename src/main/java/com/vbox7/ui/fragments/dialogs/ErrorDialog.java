/*
 * Shows a transparent, untitled, self-closing error dialog whose message text is passed through
 * the arguments Bundle. If no message can be read when the view is created, the dialog dismisses
 * itself straight away.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.vbox7.R;

public class ErrorDialog extends GenericSelfClosingDialog {

    private static final String MESSAGE_KEY = "message_key";

    /**
     * A null message is stored as given. It then causes the dialog to dismiss itself instead of
     * showing empty text.
     */
    public static ErrorDialog createInstance(String message){

        ErrorDialog fragment = new ErrorDialog();
        Bundle params = new Bundle();
        params.putString(MESSAGE_KEY, message);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This has to run before the content view is set. Unlike DialogFragmentMessage, no
        // progress feature is requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.error_dialog_view, container, false);

        TextView messageView = (TextView) rootView.findViewById(R.id.error_message);

        Bundle args = getArguments();
        if(args != null){

            // A missing Bundle and a null message both end in dismiss(), and the inflated view is
            // returned either way.
            String message = (String) args.get(MESSAGE_KEY);

            if(message != null){
                messageView.setText(message);
            }
            else{
                dismiss();
            }
        }
        else{
            dismiss();
        }

        return rootView;
    }
}
