/*
 * Shows a short self-closing message dialog that takes its text from the arguments Bundle. When
 * the text is missing, the dialog dismisses itself at once. One factory can also attach a
 * callback, which runs whenever the dialog is dismissed.
 */
package main.java.com.vbox7.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.vbox7.R;

public class DialogFragmentMessage extends GenericSelfClosingDialog {

    private static final String MESSAGE_KEY = "message_key";

    /**
     * Lets the caller react after the message dialog closes, however it was closed.
     */
    public interface IOnDismissCallback{

        void onDismiss();
    }

    /**
     * Set only by the two-argument factory. It stays in a field, not in the arguments.
     */
    private IOnDismissCallback onDismissCallback;

    public static DialogFragmentMessage createInstance(String message, IOnDismissCallback callback){

        // A null message is replaced with a fixed default text, so this factory never leads to the
        // self-dismiss path.
        message = message == null ? "Клипът е добавен" : message;

        DialogFragmentMessage fragment = new DialogFragmentMessage();
        Bundle params = new Bundle();
        params.putString(MESSAGE_KEY, message);
        fragment.setArguments(params);

        fragment.onDismissCallback = callback;

        return fragment;
    }

    /**
     * No default is applied here. A null message reaches onCreateView and makes the dialog dismiss
     * itself.
     */
    public static DialogFragmentMessage createInstance(String message){

        DialogFragmentMessage fragment = new DialogFragmentMessage();
        Bundle params = new Bundle();
        params.putString(MESSAGE_KEY, message);
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // request a window without the title
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Window features must be requested before the content view is set, which happens after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_PROGRESS);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_fragment_message, container, false);

        TextView messageView = (TextView) rootView.findViewById(R.id.dialog_message);

        Bundle args = getArguments();
        if(args != null){

            // If the key is absent or holds null, the dialog is dismissed at once. The inflated
            // view is still returned.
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

    @Override
    public void onDismiss(DialogInterface dialog) {

        // super runs first so the dialog finishes closing before the callback acts. The callback
        // also fires when the dialog closes itself because there is no message.
        super.onDismiss(dialog);

        if(onDismissCallback != null){

            onDismissCallback.onDismiss();
        }
    }
}
