/*
 * Runs a registration form that collects a username, password and its repeat, email, sex, birth
 * date, captcha answer and terms acceptance, checks them locally, then sends them through one of
 * three Api registration calls. The from_facebook and from_google flags, read from arguments in
 * onCreate or update, decide which call is used, which fields are prefilled from the signed-in
 * profile and which social login buttons are hidden. onViewCreated wires the views and listeners
 * and loads a captcha image; a submit goes isFormValid, then the chosen execute method, with this
 * fragment as the callback. The Api answer lands in success, which shows a result dialog and
 * closes the screen on dismiss, or in failure, which shows per-field error labels, reloads the
 * captcha and re-enables submitting. onTouch hides a field's error label as soon as that field is
 * touched.
 */
package main.java.com.vbox7.ui.fragments.signin;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.facebook.Profile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vbox7.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.UserTokenMessage;
import main.java.com.vbox7.api.models.enums.RegistrationSex;
import main.java.com.vbox7.api.models.enums.RegistrationTermsAccepted;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.AbstractDialogFragment;
import main.java.com.vbox7.ui.fragments.WebViewFragment;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DeviceIdHelper;
import main.java.com.vbox7.utils.DialogHelper;
import main.java.com.vbox7.utils.FacebookUtil;
import main.java.com.vbox7.utils.FbTrackUtil;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;
import main.java.com.vbox7.utils.ValidationHelper;

public class RegisterFragment extends AbstractDialogFragment
        implements DatePickerDialog.OnDateSetListener,
        Api.Vbox7Callback<UserTokenMessage>, View.OnTouchListener, View.OnClickListener {

    /**
     * Years subtracted from the current year to pick the date picker's starting year when no birth
     * date has been chosen yet.
     */
    private static final int AGE_OFFSET = 18;

    /**
     * Set to 1 when the screen was opened after a Facebook sign-in; Bundle.getInt yields 0 when
     * the key is absent, so a plain registration keeps 0.
     */
    private int fromFacebook = 0;
    /**
     * Set to 1 when the screen was opened after a Google sign-in; if both flags are 1, submitForm
     * uses the Facebook path, while the avatar requests after success run for both.
     */
    private int fromGoogle = 0;
    /**
     * Sex sent with the registration; it starts as MALE and only onRadioButtonClicked changes it,
     * so it must be kept in step with the radio buttons.
     */
    private RegistrationSex checkedSex = RegistrationSex.MALE;
    private EditText userNameField;
    private EditText passwordField;
    private EditText emailField;
    private EditText repeatPasswordField;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView captchaImage;
    private EditText captchaField;
    private ImageView captchaReloadBtn;
    private Vbox7TextView calendarText;
    private RadioButton maleSex;
    private RadioButton femaleSex;
    private CheckBox termsCheckbox;
    private Vbox7TextView submitButton;
    /**
     * Chosen birth date in seconds since the epoch, as computed in onDateSet; 0 means no date was
     * picked yet and makes the picker open AGE_OFFSET years back.
     */
    private long dateLong;
    private Vbox7TextView wrongEmailPassMsg;
    private Vbox7TextView wrongPassMsg;
    private Vbox7TextView wrongUsernameMsg;
    private Vbox7TextView wrongCalendarTextMsg;
    private Vbox7TextView wrongRegisterCaptchaMsg;
    private Vbox7TextView wrongTermsCheckboxMsg;
    private Vbox7TextView tvGeneralTerms;
    private Vbox7TextView tvCodex;
    /**
     * Blocks repeated submits; set after a request is sent and cleared only when the failure
     * dialog is dismissed.
     */
    private boolean isFormSubmitted;
    private DialogFragment progressDialog;
    /**
     * Used both as the date picker's starting date and, after onDateSet, as the chosen birth date,
     * so reopening the picker shows the last choice.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Display text of the chosen date, kept on the fragment so onViewCreated can restore it into a
     * newly inflated calendar label.
     */
    private String calendarValue;
    private TextView loginButton;
    private TextView mGoogleLoginButton;
    private Handler handler;
    private Runnable runnable;
    private Toolbar toolbar;
    /**
     * Host context saved in onAttach; several methods cast it to BaseDrawerActivity, so the
     * fragment expects to be hosted by that activity.
     */
    private Context context;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context=context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read only when present; without them both flags stay 0 and the form
        // registers a plain account.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromFacebook = getArguments().getInt("from_facebook");
            fromGoogle = getArguments().getInt("from_google");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports the screen opening before the layout is inflated, on every view creation.
        TagManagerUtil.pushOpenScreenEvent(context, "Register");
        View view = inflater.inflate(R.layout.register_fragment, container, false);
        BaseDrawerActivity activity = (BaseDrawerActivity)getActivity();
        activity.setOnTouchToCloseSoftKeyboard(view);
        toolbar = view.findViewById(R.id.toolbar);
        // Tablets show the screen as a dialog with its own toolbar setup, phones get the activity
        // action bar with a custom back button.
        if (DeviceChecker.isTablet(context)) {
            initTabletDialogActionBar(toolbar);
        } else {
            initActionBarWithCustomBackBtn();
        }
        return view;
    }

    private void initActionBarWithCustomBackBtn() {
        ((BaseDrawerActivity)context).initActionBar(toolbar);
        ImageView customBackBtn = toolbar.findViewById(R.id.custom_backBtn);
        customBackBtn.setVisibility(View.VISIBLE);
        customBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                performBackPressed();
            }
        });
        ((BaseDrawerActivity)context).setOnTouchToCloseSoftKeyboard(customBackBtn);
        ((BaseDrawerActivity)context).hideActionBarLogoAndTitle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        initViews(view);
        initOnClickListeners();
        // Memory and disc caching are turned off so each display fetches the captcha address again
        // instead of reusing a stored image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();
        imageLoader.displayImage(Api.instance().getRegistrationCaptachUrl(), captchaImage, options);
        // A null calendarValue means no date has been chosen, so the hint is shown; otherwise the
        // earlier choice is restored after the view is recreated.
        if (calendarValue == null) {
            calendarText.setHint(getResources().getString(R.string.calendar_hint));
        } else {
            calendarText.setText(calendarValue);
        }

        BaseDrawerActivity baseDrawerActivity = (BaseDrawerActivity)getActivity();
        baseDrawerActivity.showActionBarTitle(getString(R.string.registration));

        initLoginButtons(view);

        // Prefilling runs last because it writes into fields and radio buttons that initViews has
        // just looked up.
        fillFields();
    }

    @Override
    public void update(Bundle args, Context context) {
        super.update(args, context);
        // Empty or null arguments leave the current flags and fields untouched; otherwise both
        // flags are replaced and the fields are refilled.
        if(args != null && !args.isEmpty()) {
            fromFacebook = args.getInt("from_facebook");
            fromGoogle = args.getInt("from_google");
            fillFields();
        }
    }

    private void fillFields() {
        // The two checks are independent, so with both flags set the Google values are written
        // after, and over, the Facebook ones.
        if (fromFacebook == 1) {
            fillFieldsFromFb();
        }
        if (fromGoogle == 1) {
            fillFieldsFromGoogle();
        }
    }

    private void initLoginButtons(View view) {
        loginButton = view.findViewById(R.id.login_button);
        FacebookUtil.registerFBLogin(loginButton, ((BaseDrawerActivity) getActivity()).getCallbackManager(),
                116, getActivity());
        // The login button of the provider the user already came from is hidden, since that
        // sign-in has happened.
        if (fromFacebook == 1) {
            loginButton.setVisibility(View.GONE);
        }

        mGoogleLoginButton = view.findViewById(R.id.google_login_button);

        // Without Google Play services the Google button is hidden and its listener removed, so
        // onClick never receives that id.
        if (DeviceChecker.isGooglePlayServicesAvailable(context)) {
            mGoogleLoginButton.setOnClickListener(this);
            if (fromGoogle == 1) {
                mGoogleLoginButton.setVisibility(View.GONE);
            }
        } else {
            mGoogleLoginButton.setVisibility(View.GONE);
            mGoogleLoginButton.setOnClickListener(null);
        }
    }

    private void fillFieldsFromFb() {
        // Prefilling only happens when the Facebook SDK holds a current profile; otherwise the
        // case is just logged and the fields stay as they are.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            String facebookUsername = profile.getFirstName();
            Api api = Api.instance();
            String facebookEmail = api.getFacebookEmail();
            String facebookGender = api.getFacebookGender();
            userNameField.setText(facebookUsername);
            emailField.setText(facebookEmail);
            // Any gender value other than "male" checks the female button.
            if (facebookGender.equals("male")) {
                maleSex.setChecked(true);
            } else {
                femaleSex.setChecked(true);
            }
            // setChecked does not fire the click listeners, so checkedSex is updated here by hand
            // to match the button just checked.
            onRadioButtonClicked(maleSex.isChecked() ? maleSex : femaleSex);
        } else {
            LogUtils.LOGD("profile is null");
        }
    }

    private void fillFieldsFromGoogle() {
        Api api = Api.instance();
        String googleUserName = api.getGoogleDisplayName();
        String googleEmail = api.getGoogleEmail();
        userNameField.setText(googleUserName);
        emailField.setText(googleEmail);
    }

    private void initViews(View view) {
        userNameField = view.findViewById(R.id.register_username);
        // The username field takes focus first, which is the field the delayed keyboard toggle in
        // onResume opens onto.
        userNameField.requestFocus();
        // Each field with an error label gets this fragment as touch listener so onTouch can hide
        // that label; the repeat password field has no label of its own.
        userNameField.setOnTouchListener(this);

        passwordField = view.findViewById(R.id.register_password);
        passwordField.setOnTouchListener(this);

        repeatPasswordField = view.findViewById(R.id.register_repeat_password);

        emailField = view.findViewById(R.id.register_email);
        emailField.setOnTouchListener(this);

        captchaImage = view.findViewById(R.id.register_captcha_image);

        captchaField = view.findViewById(R.id.register_captcha);
        captchaField.setOnTouchListener(this);

        captchaReloadBtn = view.findViewById(R.id.reloadImage);
        calendarText = view.findViewById(R.id.calendar_text);
        calendarText.setOnTouchListener(this);
        submitButton = view.findViewById(R.id.submit_registration_button);
        maleSex = view.findViewById(R.id.male_sex);
        femaleSex = view.findViewById(R.id.female_sex);
        termsCheckbox = view.findViewById(R.id.terms_checkbox);
        termsCheckbox.setOnTouchListener(this);
        wrongEmailPassMsg = view.findViewById(R.id.wrong_email_msg);
        wrongPassMsg = view.findViewById(R.id.wrong_pass_msg);
        wrongUsernameMsg = view.findViewById(R.id.wrong_username_msg);
        wrongCalendarTextMsg = view.findViewById(R.id.wrong_calendar_text_msg);
        wrongRegisterCaptchaMsg = view.findViewById(R.id.wrong_register_captcha_msg);
        wrongTermsCheckboxMsg = view.findViewById(R.id.wrong_terms_checkbox_msg);
        tvCodex = view.findViewById(R.id.codex);
        tvCodex.setOnClickListener(this);
        tvGeneralTerms = view.findViewById(R.id.general_terms);
        tvGeneralTerms.setOnClickListener(this);
    }

    private void addEditIcon(EditText field) {
        Drawable img = getActivity().getResources().getDrawable( R.drawable.icon_edit );
        img.setBounds(0, 0, (int) (img.getIntrinsicWidth() * 0.5), (int) (img.getIntrinsicHeight() * 0.5));
        field.setCompoundDrawables(img, null, null, null);
    }

    private void initOnClickListeners(){
        captchaReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisc(false)
                        .build();
                imageLoader.displayImage(Api.instance().getRegistrationCaptachUrl(), captchaImage, options);
            }
        });

        // Any change to the terms box clears an error set on the checkbox view itself.
        termsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsCheckbox.setError(null);
            }
        });

        maleSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });

        femaleSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });
        // Tapping the date label clears its error and opens the picker; the label is filled only
        // through onDateSet.
        calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarText.setError(null);
                showDatePickerDialog();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is pending or after a success, since the flag is
                // reset only by the failure dialog.
                if(!isFormSubmitted) {
                    submitForm();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The captcha answer is cleared before state is saved because onViewCreated always loads a
        // new captcha image, so the old answer would not match it.
        if (captchaField != null) {
            captchaField.setText("");
        }
        super.onSaveInstanceState(outState);
    }

    public void showDatePickerDialog() {
        int year;
        // With no date chosen the year starts AGE_OFFSET back with today's month and day, for
        // example a current year Y opens at Y minus 18; after a choice, calendar holds the chosen
        // date and the picker opens on it.
        if(dateLong == 0) {
            year = calendar.get(Calendar.YEAR) - AGE_OFFSET;
        } else {
            year = calendar.get(Calendar.YEAR);
        }
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                this, year, month, day);
        dialog.show();
    }

    private void submitForm() {
        // Nothing is sent and the flag stays false when validation fails, so the user can correct
        // the fields and submit again.
        if (isFormValid()) {
            Api api = Api.instance();
            // The Facebook path is checked first, so it wins when both flags are 1.
            if (fromFacebook == 1) {
                executeFacebookRegister(api);
            } else if (fromGoogle == 1) {
                executeGoogleRegister(api);
            } else {
                executeNormalRegister(api);
            }
            // The flag and progress dialog are set after the call is dispatched; the Api answer
            // later arrives in success or failure on this fragment.
            isFormSubmitted = true;
            showProgress(true);
        }
    }

    private void executeFacebookRegister(Api api) {
        Profile profile = Profile.getCurrentProfile();
        // The Facebook registration is only sent while the SDK still has a current profile.
        if (profile != null) {
            api.userRegisterWithFacebook(
                    userNameField.getText().toString(),
                    passwordField.getText().toString(),
                    emailField.getText().toString(),
                    checkedSex,
                    dateLong,
                    captchaField.getText().toString(),
                    RegistrationTermsAccepted.Accepted,
                    DeviceIdHelper.getDeviceId(getActivity()),
                    this);
        }
    }

    private void executeGoogleRegister(Api api) {
        api.userRegisterWithGoogle(
                userNameField.getText().toString(),
                passwordField.getText().toString(),
                emailField.getText().toString(),
                checkedSex,
                dateLong,
                captchaField.getText().toString(),
                RegistrationTermsAccepted.Accepted,
                DeviceIdHelper.getDeviceId(getActivity()),
                this);
    }

    private void executeNormalRegister(Api api) {
        api.userRegister(
                userNameField.getText().toString(),
                passwordField.getText().toString(),
                emailField.getText().toString(),
                checkedSex,
                dateLong,
                captchaField.getText().toString(),
                RegistrationTermsAccepted.Accepted,
                DeviceIdHelper.getDeviceId(getActivity()),
                this);
    }

    private boolean isFormValid() {
        // Every check runs rather than stopping at the first failure, so all invalid fields show
        // their labels together before one summary dialog.
        boolean isFormValid = true;

        if(!termsCheckbox.isChecked()){
            showWrongTermsCheckboxMsg(getResources().getString(R.string.terms_error_msg));
            isFormValid = false;
        }

        if(!ValidationHelper.isValidEmail(emailField.getText())) {
            showWrongEmailMsg(getResources().getString(R.string.invalid_email_msg));
            isFormValid = false;
        }

        if (!ValidationHelper.isValidUsernameLengthRegister(userNameField.getText().toString())) {
            showWrongUsernameMsg(getResources().getString(R.string.username_short_msg_register));
            isFormValid = false;
        }

        if (!ValidationHelper.isValidPasswordLengthRegister(passwordField.getText().toString())) {
            showWrongPassMsg(getResources().getString(R.string.password_short_msg_register));
            isFormValid = false;
        }

        // Length and mismatch errors share the password label, so a mismatch message replaces a
        // length message set just above.
        if(!passwordField.getText().toString().equals(repeatPasswordField.getText().toString())){
            showWrongPassMsg(getResources().getString(R.string.password_missmatch));
            isFormValid = false;
        }

        // The birth date counts as missing while the label's text is empty, which is the state
        // until onDateSet writes into it.
        if(calendarText.getText().toString().equals("")) {
            showWrongCalendarMsg(getResources().getString(R.string.birthdate_missing_msg));
            isFormValid = false;
        }

        if (!ValidationHelper.isStringToTheLengthOf(captchaField.getText().toString(), 0)) {
            showWrongCaptchaMsg(getResources().getString(R.string.captcha_short_msg));
            isFormValid = false;
        }

        if (!isFormValid) {
            DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                    getResources().getString(R.string.generic_error_ttl), getResources().getString(R.string.form_not_correct), null, false, null);
        }

        return isFormValid;
    }

    /**
     * Showing keeps the dialog reference so a later call with false can dismiss it; hiding with no
     * dialog shown does nothing.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressDialog = DialogHelper.progressDialog(getActivity().getSupportFragmentManager(), false);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months start at 0, so one is added for display, for example 5 March 1990
        // arrives as month 2 and shows as "5/3/1990".
        calendarValue = day + "/" + (month + 1) + "/" + year;
        calendarText.setText(calendarValue);
        calendar = new GregorianCalendar(year, month, day);
        // With the lenient calendar, hour 12 on a midnight AM date moves the time to noon, and the
        // millisecond value is then divided by 1000 to give seconds.
        calendar.set(Calendar.HOUR, 12);
        dateLong = calendar.getTimeInMillis() / 1000;
    }

    public void onRadioButtonClicked(View view) {
        // Only a checked button changes checkedSex; views with other ids fall through the switch
        // and change nothing.
        boolean checked = ((RadioButton) view).isChecked();

        switch(view.getId()) {
            case R.id.male_sex:
                if (checked)
                    checkedSex = RegistrationSex.MALE;
                break;
            case R.id.female_sex:
                if (checked)
                    checkedSex = RegistrationSex.FEMALE;
                break;
        }
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        // A fresh captcha image is loaded on every failure so the next attempt is typed against a
        // new image, with caching off as in onViewCreated.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();
        imageLoader.displayImage(Api.instance().getRegistrationCaptachUrl(), captchaImage, options);

        showProgress(false);

        String fallbackMsgRegisterUnsuccessfull = getResources().getString(R.string.registerUnsuccessfullMessage);
        // The server's user message is preferred; the generic unsuccessful-registration text is
        // used only when it is null.
        String errorMessage = error.getUserMessage(getActivity()) != null ?
                error.getUserMessage(getActivity()) :
                fallbackMsgRegisterUnsuccessfull;
        // Each known error type is shown on the label of the field it concerns; other types only
        // get the dialog below.
        switch (error.getErrorType()) {
            case INVALID_USERNAME_ALREADY_EXISTS:
                showWrongUsernameMsg(errorMessage);
                break;
            case INVALID_USERNAME:
                showWrongUsernameMsg(errorMessage);
                break;
            case INVALID_EMAIL:
                showWrongEmailMsg(errorMessage);
                break;
            case INVALID_EMAIL_ALREADY_REGISTERED:
                showWrongEmailMsg(errorMessage);
                break;
            case INVALID_PASSWORD_TOO_WEAK:
                showWrongPassMsg(errorMessage);
                break;
            case INVALID_PASSWORD_SAME_AS_USERNAME:
                showWrongPassMsg(errorMessage);
                break;
            case INVALID_BIRTHDAY:
                showWrongCalendarMsg(errorMessage);
                break;
            case INVALID_VERIFICATION_CODE:
                showWrongCaptchaMsg(errorMessage);
                break;
            default:
                break;
        }
        // Submitting is re-enabled only when this dialog is dismissed, so the user must
        // acknowledge the error before trying again.
        View.OnClickListener onDismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFormSubmitted = false;
            }
        };
        DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                getResources().getString(R.string.registerAlertTitle), errorMessage, null, false, onDismissClickListener);
    }

    @Override
    public void success(UserTokenMessage response) {
        showProgress(false);
        // The avatar request is sent only for Facebook or Google registrations, using the token
        // from the response.
        exequteAvatarFbQuery(response);
        FbTrackUtil.pushRegisterEvent(getActivity(), userNameField.getText().toString());
        View.OnClickListener onDismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On dismiss, a tablet closes this dialog fragment while a phone returns to the
                // home fragment; the null check avoids reading the device type when the fragment
                // no longer has a context.
                if (!(getContext() == null) && DeviceChecker.isTablet(getContext())) {
                    dismiss();
                } else {
                    ((BaseDrawerActivity)context).popBackToHomeFragment();
                }
            }
        };
        DialogHelper.okCancelDialog(getActivity().getSupportFragmentManager(),
                getResources().getString(R.string.registerAlertTitle),
                getResources().getString(R.string.registerSuccessfullMessage), null, false, onDismissClickListener);
    }

    private void exequteAvatarFbQuery(UserTokenMessage response) {
        // Avatar results are only logged, so a failed avatar copy does not affect the completed
        // registration.
        Api.Vbox7Callback<Message> messageCallback = new Api.Vbox7Callback<Message>() {
            @Override
            public void success(Message response) {
                LogUtils.LOGD("Success " + response.getTextBg());
            }

            @Override
            public void failure(Api.Vbox7Error reason) {
                LogUtils.LOGD("FAILURE " + reason.getApiMessage().getTextBg());
            }
        };
        Api api = Api.instance();
        // Both checks are independent, so with both flags set both avatar requests are sent.
        if (fromFacebook == 1) {
            api.avatarFB(response.getUserToken(), messageCallback);
        }
        if (fromGoogle == 1) {
            api.avatarGoogle(response.getUserToken(), messageCallback);
        }
    }

    private void hideWrongPassMsg(){
        wrongPassMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongPassMsg(String msg) {
        wrongPassMsg.setText(msg);
        wrongPassMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongEmailMsg(){
        wrongEmailPassMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongEmailMsg(String msg) {
        wrongEmailPassMsg.setText(msg);
        wrongEmailPassMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongUsernameMsg(){
        wrongUsernameMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongUsernameMsg(String msg) {
        wrongUsernameMsg.setText(msg);
        wrongUsernameMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongCalendarMsg(){
        wrongCalendarTextMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongCalendarMsg(String msg) {
        wrongCalendarTextMsg.setText(msg);
        wrongCalendarTextMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongCaptchaMsg(){
        wrongRegisterCaptchaMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongCaptchaMsg(String msg) {
        wrongRegisterCaptchaMsg.setText(msg);
        wrongRegisterCaptchaMsg.setVisibility(View.VISIBLE);
    }

    private void hideWrongTermsCheckboxMsg(){
        wrongTermsCheckboxMsg.setVisibility(View.INVISIBLE);
    }

    private void showWrongTermsCheckboxMsg(String msg) {
        wrongTermsCheckboxMsg.setText(msg);
        wrongTermsCheckboxMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each case hides the label of the touched field only if it is shown.
        switch (v.getId()) {
            case R.id.register_username:
                if (wrongUsernameMsg.getVisibility() == View.VISIBLE) {
                    hideWrongUsernameMsg();
                }
                break;
            case R.id.register_email:
                if (wrongEmailPassMsg.getVisibility() == View.VISIBLE) {
                    hideWrongEmailMsg();
                }
                break;
            case R.id.calendar_text:
                if (wrongCalendarTextMsg.getVisibility() == View.VISIBLE) {
                    hideWrongCalendarMsg();
                }
                break;
            case R.id.register_password:
                if (wrongPassMsg.getVisibility() == View.VISIBLE) {
                    hideWrongPassMsg();
                }
                break;
            case R.id.register_captcha:
                if (wrongRegisterCaptchaMsg.getVisibility() == View.VISIBLE) {
                    hideWrongCaptchaMsg();
                }
                break;
            case R.id.terms_checkbox:
                if (wrongTermsCheckboxMsg.getVisibility() == View.VISIBLE) {
                    hideWrongTermsCheckboxMsg();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so focus, typing, clicks and checkbox
        // toggling still happen normally.
        return false;
    }

    /**
     * Toggles the soft keyboard shortly after the screen is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is toggled 500 ms after resuming, which gives the focused username field
        // time to be laid out.
        runnable = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, 0);
            }
        };
        handler = new Handler();
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pending toggle is removed on pause so it cannot run after the fragment has left the
        // foreground.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }

    @Override
    public void onClick(View v) {
        // The two terms labels open fixed pages in a web view, and the Google button starts
        // sign-in through the host activity.
        switch (v.getId()) {
            case R.id.codex:
                openInWebView("http://www.videosite.example/manifesto");
                break;
            case R.id.general_terms:
                openInWebView("http://www.videosite.example/show:toc");
                break;
            case R.id.google_login_button:
                ((BaseDrawerActivity)context).googleSignIn();
                break;
            default:
                break;
        }
    }

    private void openInWebView(String url) {
        // The address is passed under the "url" key, and the host activity opens WebViewFragment
        // by its canonical class name with that bundle.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ((BaseDrawerActivity) getActivity()).openFragment(WebViewFragment.class.getCanonicalName(), bundle);
    }
}
