/*
 * Shows a username and password sign-in screen as a dialog fragment, alongside Facebook and Google
 * sign-in buttons. Arguments or a later update() bundle can carry a social-login flag, an existing
 * username, help text and a result code. These hide the matching social button and may show a help
 * line that opens registration. Submitting checks field lengths, picks one of three Api login
 * calls by flag, shows a progress dialog and blocks resubmission until the failure callback clears
 * the flag. On success the username is saved to default shared preferences, so the next opening
 * prefills it, and the screen backs out.
 */
package main.java.com.vbox7.ui.fragments.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractDialogFragment;
import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DeviceIdHelper;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.FacebookUtil;
import main.java.com.vbox7.utils.FbTrackUtil;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.ValidationHelper;

public class LoginFragment extends AbstractDialogFragment implements View.OnTouchListener, Api.Vbox7Callback<UserTokenMessage>,
        View.OnClickListener{

    private Vbox7TextView wrongPassMsg, wrongUsernameMsg;
    private LinearLayout retreiveButton, register;
    private EditText userNameField, passwordField;
    private DialogFragment progressDialog;
    private Vbox7TextView submitButton;
    private boolean isFormSubmitted;
    private TextView loginButton, mGoogleloginButton, tvHelpText;

    /**
     * returnToFragment holds a canonical class name; onCreate falls back to HomeFragment when no
     * argument supplies one.
     */
    private String password, returnToFragment, existUsername, helpText, intentExtraData;
    /**
     * fromFacebook and fromGoogle act as flags: the code only ever tests them against 1, and a
     * missing argument reads as 0.
     */
    private int fromFacebook, fromGoogle, codeResult;
    private SharedPreferences defaultSharedPreferences;
    /**
     * Key under which success() stores the last signed-in username and onViewCreated reads it
     * back.
     */
    private static String SHARED_PREF_USERNAME = "shared_pref_username";
    private Toolbar toolbar;
    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The social-login values are copied out only when arguments exist and are non-empty;
        // otherwise the fields keep their defaults (0 and null).
        if (getArguments() != null && !getArguments().isEmpty()) {
            fromFacebook = getArguments().getInt("from_facebook");
            fromGoogle = getArguments().getInt("from_google");
            existUsername = getArguments().getString("exist_username");
            helpText = getArguments().getString("help_text");
            codeResult = getArguments().getInt("code_result");
            returnToFragment = getArguments().getString("return_to_fragment");
        }
        if (returnToFragment == null) {
            returnToFragment = HomeFragment.class.getCanonicalName();
        }
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public void update(Bundle savedInstanceState, Context context) {
        super.update(savedInstanceState, context);
        if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
            updateFieldsFromFB(savedInstanceState);
        }

    }
    /**
     * Must run after onViewCreated: hideLoginBtns and setHelpText dereference the login buttons
     * without null checks.
     */
    private void updateFieldsFromFB(Bundle savedInstanceState){
        fromFacebook = savedInstanceState.getInt("from_facebook");
        fromGoogle = savedInstanceState.getInt("from_google");
        hideLoginBtns();
        String existName = savedInstanceState.getString("exist_username");
        if (existName != null) {
            existUsername = existName;
            if (userNameField != null) {
                userNameField.setText(existName);
            }
            // Whenever a new existing username arrives, the password is cleared so an older entry
            // is not submitted with it.
            passwordField.setText("");
        }
        setHelpText(savedInstanceState);
    }

    private void setHelpText(Bundle savedInstanceState){
        String helpTxt = savedInstanceState.getString("help_text");
        if (helpTxt != null) {
            helpText = helpTxt;
            codeResult = savedInstanceState.getInt("code_result");
            // The help text is shown only when at least one social button is already hidden, i.e.
            // when hideLoginBtns acted on a flag set to 1.
            boolean isFBButtonHidden = (loginButton.getVisibility() != View.VISIBLE);
            boolean isGoogleButtonHidden = (mGoogleloginButton.getVisibility() != View.VISIBLE);
            if (isFBButtonHidden || isGoogleButtonHidden) {
                tvHelpText.setText(helpText);
                tvHelpText.setVisibility(View.VISIBLE);
                // Only for result codes 116 and 122 does the help text become clickable, routing
                // through onClick to RegisterFragment.
                if (codeResult == 116 || codeResult == 122) {
                    tvHelpText.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TagManagerUtil.pushOpenScreenEvent(context, "Log-in");
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        ((BaseDrawerActivity) getActivity()).setOnTouchToCloseSoftKeyboard(view);
        toolbar = view.findViewById(R.id.toolbar);
        // Tablets get the dialog-style toolbar; other devices get the activity action bar with the
        // custom back arrow set up below.
        if (DeviceChecker.isTablet(context)) {
            initTabletDialogActionBar(toolbar);
        } else {
            initActionBarWithCustomBackBtn();
        }
        return view;
    }

    private void initActionBarWithCustomBackBtn() {
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        final ImageView custom_backBtn = (ImageView) toolbar.findViewById(R.id.custom_backBtn);
        custom_backBtn.setVisibility(View.VISIBLE);
        custom_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before going back, because the focused field's window
                // token is needed to dismiss it.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getActivity().getCurrentFocus();
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                ((BaseDrawerActivity) context).onBackPressed();
            }
        });
        ((BaseDrawerActivity) context).setOnTouchToCloseSoftKeyboard(custom_backBtn);
        ((BaseDrawerActivity) context).showActionBarTitle(getString(R.string.entrance));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        userNameField = (EditText) view.findViewById(R.id.username);
        userNameField.setOnTouchListener(this);
        passwordField = (EditText) view.findViewById(R.id.password);
        passwordField.setOnTouchListener(this);
        submitButton = (Vbox7TextView) view.findViewById(R.id.submitLoginText);
        retreiveButton = (LinearLayout) view.findViewById(R.id.retrievePasswordHolder);
        wrongPassMsg = (Vbox7TextView) view.findViewById(R.id.wrong_pass_msg);
        wrongUsernameMsg = (Vbox7TextView) view.findViewById(R.id.wrong_username_msg);
        register = (LinearLayout) view.findViewById(R.id.registerHolder);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFormSubmitted stops repeated taps from sending several login requests while
                // one is still in flight.
                if (!isFormSubmitted) {
                    submitLogin();
                }
            }
        });
        retreiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseDrawerActivity) context).openFragmentFromDialog(RetrievePasswordFragment.class.getCanonicalName(), null);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration receives the same social flags, so it can continue the Facebook or
                // Google flow this screen was opened for.
                Bundle args = new Bundle();
                args.putInt("from_facebook", fromFacebook);
                args.putInt("from_google", fromGoogle);
                ((BaseDrawerActivity) context).openFragmentFromDialog(RegisterFragment.class.getCanonicalName(), args);
            }
        });
        userNameField.requestFocus();
        initLoginButtons(view);
        // After a social attempt the username passed in is shown; otherwise the last successful
        // username from preferences is used, or "" if none was ever saved.
        if (fromFacebook == 1 || fromGoogle == 1) {
            userNameField.setText(existUsername);
        } else {
            String username = defaultSharedPreferences.getString(SHARED_PREF_USERNAME, "");
            userNameField.setText(username);
        }
    }

    private void initLoginButtons(View v) {
        loginButton = v.findViewById(R.id.login_button);
        mGoogleloginButton = v.findViewById(R.id.google_login_button);
        // The Google button is wired only when Play Services are available; otherwise it is
        // removed and its listener cleared.
        if (DeviceChecker.isGooglePlayServicesAvailable(context)) {
            mGoogleloginButton.setOnClickListener(this);
        } else {
            mGoogleloginButton.setVisibility(View.GONE);
            mGoogleloginButton.setOnClickListener(null);
        }
        tvHelpText = v.findViewById(R.id.login_help_text);

        FacebookUtil.registerFBLogin(loginButton, ((BaseDrawerActivity) getActivity()).getCallbackManager(), getActivity());

        // Mirrors setHelpText for the arguments read in onCreate, but here the help text is shown
        // without checking button visibility.
        if (fromFacebook == 1 || fromGoogle == 1) {
            hideLoginBtns();
            tvHelpText.setText(helpText);
            tvHelpText.setVisibility(View.VISIBLE);

            if (codeResult == 116 || codeResult == 122) {
                tvHelpText.setOnClickListener(this);
            }
        }
    }


    /**
     * Reveals the Facebook button only while the Facebook SDK reports no current profile and the
     * button is present but hidden.
     */
    public void showFBLoginBtn(){
        Profile profile = Profile.getCurrentProfile();
        if (profile == null && loginButton != null && loginButton.getVisibility() != View.VISIBLE){
            loginButton.setVisibility(View.VISIBLE);
        }

    }

    private void hideLoginBtns() {
        // The Facebook flag wins: if both flags are 1, only the Facebook button is hidden.
        if (fromFacebook == 1) {
            loginButton.setVisibility(View.GONE);
        } else if (fromGoogle == 1) {
            mGoogleloginButton.setVisibility(View.GONE);
        }
    }

    private void submitLogin() {
        if (isFormValid()) {
            String username = userNameField.getText().toString().trim();
            // Both inputs are trimmed before sending, although isFormValid checked the untrimmed
            // lengths.
            password = passwordField.getText().toString().trim();
            String deviceId = DeviceIdHelper.getDeviceId(getActivity());

            // Selects the endpoint by flag, so a password entered after a Facebook or Google
            // attempt goes through that provider's login call; all three report back to this
            // fragment.
            if (fromFacebook == 1) {
                Api.instance().userLoginFacebook(username, password, deviceId, this);
            } else if (fromGoogle == 1) {
                Api.instance().userLoginGoogle(username, password, deviceId, this);
            } else {
                Api.instance().userLogin(username, password, deviceId, this);
            }
            showProgress(true);
            // Set after the request is issued; failure() resets it, while success() leaves it set
            // because the screen is closed.
            isFormSubmitted = true;

        }
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        // The callback may arrive after the fragment is detached; then nothing is touched,
        // including progress and the submit flag.
        if (getActivity() != null && isAdded()) {
            showProgress(false);
            String msg = getResources().getString(R.string.loginUnsuccessfullMessage);
            // A user message supplied by the error overrides the generic failure text.
            if (error.getUserMessage(getActivity()) != null) {
                msg = error.getUserMessage(getActivity());
            }
            switch (error.getErrorType()) {
                // An invalid username is shown inline under the field; every other error type
                // opens an error dialog.
                case INVALID_USERNAME:
                    isFormSubmitted = false;
                    showWrongUsernameMsg(msg);
                    break;
                default:
                    isFormSubmitted = false;
                    if (getActivity() != null) {
                        DialogHelper.errorDialog(getActivity().getSupportFragmentManager(), msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void success(UserTokenMessage success) {
        // Ignored once the fragment is no longer attached, since resources and the activity are
        // needed below.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        showProgress(false);
        Toast.makeText(context, getResources().getString(R.string.loginSuccessfullMessage), Toast.LENGTH_SHORT).show();
        // Reads the field again rather than the value sent; stored here, it prefills the username
        // next time in onViewCreated.
        String username = userNameField.getText().toString().trim();
        defaultSharedPreferences.edit().putString(SHARED_PREF_USERNAME, username).apply();
        FbTrackUtil.pushLoginEvent(getActivity(), username);
        performBackPressed();

    }

    /**
     * Both checks always run so both inline messages can appear at once. Example: a valid username
     * and a short password leave isValid false and show the dialog; a short username and a valid
     * password give isValid = isUsernameValid = false.
     */
    private boolean isFormValid() {
        boolean isValid = false;
        boolean isUsernameValid;
        if (!ValidationHelper.isValidUsernameLengthLogin(userNameField.getText().toString())) {
            showWrongUsernameMsg(getResources().getString(R.string.username_short_msg_login));
            isUsernameValid = false;
        } else {
            isUsernameValid = true;
        }
        if (!ValidationHelper.isValidPasswordLengthLogin(passwordField.getText().toString())) {
            showWrongPassMsg(getResources().getString(R.string.password_short_msg_login));
        } else {
            isValid = isUsernameValid;
        }
        if (!isValid) {
            DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(), getResources().getString(R.string.generic_error_ttl), getResources().getString(R.string.form_not_correct), null, false, null);
        }
        return isValid;
    }

    private void showProgress(boolean show) {
        if (show) {

            // The returned dialog is kept so showProgress(false) can dismiss it; a null reference
            // makes dismissal a no-op.
            progressDialog = DialogHelper.progressDialog(getActivity().getSupportFragmentManager(), false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void hideWrongPassMsg() {
        wrongPassMsg.setVisibility(View.GONE);
    }

    private void showWrongPassMsg(String msg) {
        wrongPassMsg.setText(msg);
        wrongPassMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongUsernameMsg() {
        wrongUsernameMsg.setVisibility(View.GONE);
    }

    private void showWrongUsernameMsg(String msg) {
        wrongUsernameMsg.setText(msg);
        wrongUsernameMsg.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touching a field hides only that field's error message.
        switch (view.getId()) {
            case R.id.username:
                if (wrongUsernameMsg.getVisibility() == View.VISIBLE) {
                    hideWrongUsernameMsg();
                }
                break;
            case R.id.password:
                if (wrongPassMsg.getVisibility() == View.VISIBLE) {
                    hideWrongPassMsg();
                }
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still receives it for focus
        // and cursor placement.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard toggle is posted 500 ms after resume, giving the focused username field
        // time to attach to the window.
        runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, 0);
            }
        };

        handler = new Handler();
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending toggle on pause keeps it from firing while the fragment is not
        // resumed.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Signs out of the Facebook SDK session every time this fragment is destroyed, whatever
        // the outcome of the login.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onClick(View view) {
        Bundle args;
        switch (view.getId()) {
            case R.id.google_login_button:
                ((BaseDrawerActivity) context).googleSignIn();
                break;
            // Reached only when setHelpText or initLoginButtons registered the help text for codes
            // 116 or 122; it opens registration with the current social flags.
            case R.id.login_help_text:
                args = new Bundle();
                args.putInt("from_facebook", fromFacebook);
                args.putInt("from_google", fromGoogle);
                ((BaseDrawerActivity) context).openFragmentFromDialog(RegisterFragment.class.getCanonicalName(), args);
                break;
        }
    }
}
