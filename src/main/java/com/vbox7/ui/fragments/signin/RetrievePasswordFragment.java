/*
 * Collects a username, an e-mail and a captcha answer, checks them locally, then sends them
 * through Api.instance().userPasswordRetrieve and passes itself as the callback. On success,
 * success shows the server's text in a dialog whose button closes the form. On failure, failure
 * fetches a new captcha, clears the answer, shows the error under the matching field and opens an
 * error dialog. isFormSubmitted and progressDialog link submitForm to the two callbacks: both are
 * set when a request goes out, and both are cleared when it fails. The views are bound in
 * onViewCreated, and touching a field hides its error text through onTouch.
 */
package main.java.com.vbox7.ui.fragments.signin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractDialogFragment;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.ValidationHelper;

/**
 * Password retrieval form: username, e-mail and the answer to a captcha image. It is its own Api
 * callback; the server's message is shown on success and the screen is closed.
 */
public class RetrievePasswordFragment extends AbstractDialogFragment
        implements Api.Vbox7Callback<Message>, View.OnTouchListener {

    private EditText userNameField;
    private EditText emailField;
    private EditText captchaField;
    private ImageView captchaImage;
    private ImageView captchaReloadBtn;
    private Vbox7TextView submitButton;
    private Vbox7TextView wrongUsernameMsg;
    private Vbox7TextView wrongEmailMsg;
    private Vbox7TextView wrongCaptchaMsg;
    /**
     * Shared image loader instance, taken once when the fragment is constructed and used by every
     * captcha reload.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set by showProgress(true) and dismissed then nulled by showProgress(false); it is null
     * whenever no progress dialog is held.
     */
    private DialogFragment progressDialog;
    /**
     * Set true in submitForm once a request is sent and set back to false only in failure; success
     * leaves it true, so the submit button stays inert afterwards in this instance.
     */
    private boolean isFormSubmitted;
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TagManagerUtil.pushOpenScreenEvent(context, "Retrieve password");
        View view = inflater.inflate(R.layout.retrieve_password_fragment, container, false);
        ((BaseDrawerActivity) getActivity()).setOnTouchToCloseSoftKeyboard(view);
        toolbar = view.findViewById(R.id.toolbar);
        // Tablets show the form as a dialog with its own toolbar, phones use the custom back
        // button, as on the login screen.
        if (DeviceChecker.isTablet(context)) {
            initTabletDialogActionBar(toolbar);
        } else {
            initActionBarWithCustomBackBtn();
        }
        return view;
    }

    /**
     * Used only on phones: the toolbar becomes the activity's action bar, and the custom back
     * button inside it is made visible.
     */
    private void initActionBarWithCustomBackBtn() {
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        ImageView customBackBtn = toolbar.findViewById(R.id.custom_backBtn);
        customBackBtn.setVisibility(View.VISIBLE);
        customBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first, so it is not left open over the previous screen.
                hideKeyboard();
                performBackPressed();
            }
        });
        ((BaseDrawerActivity) context).setOnTouchToCloseSoftKeyboard(customBackBtn);
        ((BaseDrawerActivity) context).showActionBarTitle(getString(R.string.retrieve_password_title));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userNameField = view.findViewById(R.id.retrieve_username);
        // Each of the three fields reports touches to onTouch, which hides that field's own error
        // message.
        userNameField.setOnTouchListener(this);
        emailField = view.findViewById(R.id.retrieve_email);
        emailField.setOnTouchListener(this);
        captchaField = view.findViewById(R.id.retrieve_captcha);
        captchaField.setOnTouchListener(this);
        captchaImage = view.findViewById(R.id.retrieve_captcha_image);
        captchaReloadBtn = view.findViewById(R.id.retrieve_reload_image);
        submitButton = view.findViewById(R.id.submit_retrieve_button);
        wrongUsernameMsg = view.findViewById(R.id.wrong_username_msg);
        wrongEmailMsg = view.findViewById(R.id.wrong_email_msg);
        wrongCaptchaMsg = view.findViewById(R.id.wrong_captcha_msg);

        captchaReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second request while one is in flight.
                if (!isFormSubmitted) {
                    submitForm();
                }
            }
        });
        // The username field gets focus, and the first captcha is requested at once so the image
        // is ready when the form appears.
        userNameField.requestFocus();
        loadCaptcha();
    }

    /**
     * Caching is off because the captcha URL never changes, as on the registration form.
     */
    private void loadCaptcha() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();
        // Each reload draws the downloaded image into the same captchaImage view, replacing the
        // one shown before.
        imageLoader.displayImage(Api.instance().getPasswordResetCaptachUrl(), captchaImage, options);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A restored answer would belong to the old image, because a new one is always loaded.
        if (captchaField != null) {
            captchaField.setText("");
        }
        super.onSaveInstanceState(outState);
    }

    private void submitForm() {
        // When validation fails nothing is sent and isFormSubmitted stays false, so the user can
        // correct the fields and tap again.
        if (isFormValid()) {
            // Api.userPasswordRetrieve sends its second argument as email and its third as
            // captcha.
            Api.instance().userPasswordRetrieve(
                    userNameField.getText().toString().trim(),
                    emailField.getText().toString().trim(),
                    captchaField.getText().toString(),
                    this);
            // The progress dialog and the flag are set only after the request has been handed to
            // Api, so an invalid form never blocks the button.
            showProgress(true);
            isFormSubmitted = true;
        }
    }

    /**
     * Every check runs so all bad fields show their messages at once, followed by one summary
     * dialog, as on the login and registration forms.
     */
    private boolean isFormValid() {
        // The flag starts true and any failing check clears it; the checks do not stop at the
        // first failure.
        boolean isFormValid = true;

        // The username is trimmed before the length check, so surrounding spaces do not count
        // towards it.
        if (!ValidationHelper.isValidUsernameLengthLogin(userNameField.getText().toString().trim())) {
            showMsg(wrongUsernameMsg, getResources().getString(R.string.username_short_msg_login));
            isFormValid = false;
        }

        if (!ValidationHelper.isValidEmail(emailField.getText().toString().trim())) {
            showMsg(wrongEmailMsg, getResources().getString(R.string.invalid_email_msg));
            isFormValid = false;
        }

        // Unlike the other fields, the captcha answer is checked and sent untrimmed.
        if (!ValidationHelper.isStringToTheLengthOf(captchaField.getText().toString(), ValidationHelper.MIN_CAPTCHA_LENGTH)) {
            showMsg(wrongCaptchaMsg, getResources().getString(R.string.captcha_short_msg));
            isFormValid = false;
        }

        if (!isFormValid) {
            DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                    getResources().getString(R.string.generic_error_ttl), getResources().getString(R.string.form_not_correct), null, false, null);
        }

        return isFormValid;
    }

    @Override
    public void success(Message message) {
        // The reply can arrive after the fragment is detached, and then no UI work is done.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // The progress dialog is closed before the result dialog opens, so the two are never shown
        // together.
        showProgress(false);
        View.OnClickListener onDismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tablets the form is a dialog and is dismissed; on phones it is a screen and
                // the app goes back to the previous one.
                if (getContext() != null && DeviceChecker.isTablet(getContext())) {
                    dismiss();
                } else {
                    hideKeyboard();
                    performBackPressed();
                }
            }
        };
        // The body of the dialog is the text from message.getTextBg(); its button runs
        // onDismissClickListener, which closes the form.
        DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                getResources().getString(R.string.retrieve_password_title),
                message.getTextBg(), null, false, onDismissClickListener);
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        // This guard matches the one in success: a late reply to a detached fragment is dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // A fresh captcha is fetched after every failed attempt.
        loadCaptcha();
        // The old answer is cleared because it belonged to the image that was just replaced.
        captchaField.setText("");
        showProgress(false);
        // The flag is cleared so the submit button works again for the next attempt.
        isFormSubmitted = false;

        // The message is resolved once, and the same text goes both under the field and into the
        // dialog.
        String errorMessage = error.getUserMessage(getActivity());
        // For example, WRONG_PASSWORD_EMAIL_COMBINATION puts the text under the e-mail field. Any
        // type not listed shows no inline message and only the dialog.
        switch (error.getErrorType()) {
            case INVALID_USERNAME:
                showMsg(wrongUsernameMsg, errorMessage);
                break;
            case INVALID_EMAIL:
            case WRONG_PASSWORD_EMAIL_COMBINATION:
                showMsg(wrongEmailMsg, errorMessage);
                break;
            case INVALID_VERIFICATION_CODE:
                showMsg(wrongCaptchaMsg, errorMessage);
                break;
            default:
                break;
        }
        DialogHelper.errorDialog(getActivity().getSupportFragmentManager(), errorMessage);
    }

    private void showProgress(boolean show) {
        if (show) {
            progressDialog = DialogHelper.progressDialog(getActivity().getSupportFragmentManager(), false);
        } else {
            // Calling with false when no dialog is held does nothing, so repeated hide calls are
            // harmless.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void showMsg(Vbox7TextView msgView, String msg) {
        msgView.setText(msg);
        msgView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the visibility changes; the old text stays in the view until showMsg overwrites it.
     */
    private void hideMsg(Vbox7TextView msgView) {
        if (msgView.getVisibility() == View.VISIBLE) {
            msgView.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // After detach there is no window to take the keyboard from, so the method returns early.
        if (getActivity() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            // The keyboard is hidden only if some view in the activity currently has focus.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The id of the touched field selects which error message to hide; views without a case
        // are ignored.
        switch (view.getId()) {
            case R.id.retrieve_username:
                hideMsg(wrongUsernameMsg);
                break;
            case R.id.retrieve_email:
                hideMsg(wrongEmailMsg);
                break;
            case R.id.retrieve_captcha:
                hideMsg(wrongCaptchaMsg);
                break;
            default:
                break;
        }
        // The touch still reaches the field, so it gets focus and input.
        return false;
    }
}
