/*
 * Each test starts signed out, opens the login screen through startAtLogin and hands the app a
 * Facebook or Google sign-in result. The server's answer for that id and email decides where the
 * app goes next: straight home signed in, the registration form filled from the profile, or the
 * login form with a help text that links the profile to an existing account. Facebook replies go
 * through the activity that the SDK starts (receiveResult), with ShadowGraphRequest.me supplying
 * the Graph profile. Google replies are delivered straight to onActivityResult. The tests then
 * check Api.instance().getUsername and query the replacement server with call to see what it
 * stored.
 */
package com.vbox7;

import static com.vbox7.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.login.FacebookLoginReply;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.fragments.signin.RegisterFragment;

/**
 * Facebook and Google sign-in from the app's start. Their SDKs are real; what their servers would give (the
 * Facebook login screen's reply and Graph "me", the Google sign-in result) is handed to the app where the SDK
 * hands it, and from there the app's own flow runs against the replacement server.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowGraphRequest.class)
public class SocialSignInJobsTest extends AppTestBase {

    /**
     * Returns the fragment in the main container, or null when none is there. The tests only test
     * it with instanceof, so an Object is enough.
     */
    private static Object currentView(BaseDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
    }

    /**
     * Waits for the user icon before tapping it because startApp can return before the toolbar is
     * laid out. It returns only once LoginFragment is the current view, which the Facebook and
     * Google helpers need.
     */
    private BaseDrawerActivity startAtLogin() {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> visible(activity, R.id.user_icon));
        activity.findViewById(R.id.user_icon).performClick();
        waitFor(() -> currentView(activity) instanceof LoginFragment);
        return activity;
    }

    /** Taps the Facebook button and lets the Facebook login screen grant the login to the Facebook user. */
    private static void signInWithFacebook(BaseDrawerActivity activity, JSONObject facebookUser) throws Exception {
        // This static field is read when the app makes its Graph "me" request after the login. It
        // must be set before the click, and each Facebook test sets its own user.
        ShadowGraphRequest.me = facebookUser;
        activity.findViewById(R.id.login_button).performClick();
        // This is the login screen that the Facebook button started. If the click started nothing,
        // the result is null and the next line fails.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                FacebookLoginReply.granted(started, facebookUser.getString("id")));
    }

    /**
     * Builds a user for ("fb-1001", "Ivan", ...) with the name "Ivan Facebook" and the picture
     * <base>/media/img/fbpic-fb-1001_100x100.png. A null email leaves the key out, which the
     * new-user test relies on.
     */
    private JSONObject facebookUser(String id, String firstName, String email) throws Exception {
        JSONObject user = new JSONObject().put("id", id).put("first_name", firstName).put("name", firstName + " Facebook")
                .put("gender", "male").put("profile_picture", server.getBaseUrl() + "/media/img/fbpic-" + id + "_100x100.png");
        if (email != null) user.put("email", email);
        return user;
    }

    /**
     * The account for fb-1001 already exists on the server, so no form is shown.
     */
    @Test
    public void facebookSignInOfAKnownUser() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        signInWithFacebook(activity, facebookUser("fb-1001", "Ivan", "ivan@example.com"));
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
        assertEquals("ivan", Api.instance().getUsername());
    }

    /**
     * A null email keeps the address already in the form, which the Google flow fills in. The
     * captcha answer comes from the replacement server.
     */
    private static void completeRegistration(BaseDrawerActivity activity, String email, String password) {
        if (email != null) ((EditText) activity.findViewById(R.id.register_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        ((EditText) activity.findViewById(R.id.register_repeat_password)).setText(password);
        ((EditText) activity.findViewById(R.id.register_captcha)).setText(server.getCaptchaAnswer());
        activity.findViewById(R.id.calendar_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePicker month counts from zero, so 2 is March.
        picker.updateDate(1992, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date reach calendar_text before the terms are ticked and the form is sent.
        idle();
        activity.findViewById(R.id.terms_checkbox).performClick();
        activity.findViewById(R.id.submit_registration_button).performClick();
    }

    private static String avatarOnServer(String username) {
        // If any step in the path is missing, asText gives an empty string. The contains and
        // equals checks then stay false, and waitFor keeps polling.
        return call("action=r_user_info&username=" + username).path("items").path(0).path("data").path("uploader_avatar").path("medium").asText();
    }

    @Test
    public void facebookSignInOfANewUserRegistersWithTheFacebookProfile() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        // With no email in the profile, the server sends the app to registration. Gender is
        // switched to female to prove that the form follows the profile.
        JSONObject user = facebookUser("fb-7007", "Dimitar", null).put("gender", "female");
        signInWithFacebook(activity, user);
        // Code 116: the registration screen, filled from the Facebook profile.
        waitFor(() -> currentView(activity) instanceof RegisterFragment);
        // The username field is filled from first_name.
        assertEquals("Dimitar", ((EditText) activity.findViewById(R.id.register_username)).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.female_sex)).isChecked());
        // The Facebook button is hidden on the registration screen.
        assertFalse(visible(activity, R.id.login_button));

        completeRegistration(activity, "dimitar@example.com", "dimitar123");
        waitFor(() -> dialogShows(activity, "Регистрацията е успешна."));
        assertEquals("dimitar", Api.instance().getUsername());
        // The account is tied to the Facebook id, and the avatar call made its avatar the Facebook one.
        waitFor(() -> avatarOnServer("Dimitar").contains("/media/img/fb-fb-7007_"));
        // After linking, the linking test also expects 114 for the same query, so this shows the
        // id is now tied to an account.
        assertEquals(114, call("action=c_user_fb_register&facebook_id=fb-7007").path("message_code").asInt());
        // Registered with the sex that the form showed.
        assertEquals(2, call("action=r_user_info&username=Dimitar").path("items").path(0).path("data").path("sex").asInt());
        // Home is waited for only after this dialog has been confirmed.
        confirmDialog(activity, "Регистрацията е успешна.");
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
    }

    @Test
    public void facebookSignInWithTheEmailOfAnAccountLinksItAtLogin() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        signInWithFacebook(activity, facebookUser("fb-8008", "Maria", "maria@example.com"));
        // Code 115: the login screen with the account's name and the server's help text.
        waitFor(() -> visible(activity, R.id.login_help_text));
        assertEquals("Влезте с паролата си, за да свържете Facebook профила",
                ((TextView) activity.findViewById(R.id.login_help_text)).getText().toString());
        // The account's username is filled in, so only the password is typed.
        assertEquals("maria", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        ((EditText) activity.findViewById(R.id.password)).setText("maria12345");
        activity.findViewById(R.id.submitLoginText).performClick();
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
        assertEquals("maria", Api.instance().getUsername());
        // The reply is re-read as an org.json object so that getInt and getString can read it.
        JSONObject reply = new JSONObject(call("action=c_user_fb_register&facebook_id=fb-8008").toString());
        assertEquals(114, reply.getInt("message_code"));
        assertEquals("maria", reply.getString("username"));
    }

    @Test
    public void facebookSignInWithANewEmailCreatesTheAccount() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        signInWithFacebook(activity, facebookUser("fb-9009", "Nikola", "nikola@example.com"));
        // Code 124: the server made the account; the app sets the Facebook avatar and returns home signed in.
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
        assertEquals("nikola", Api.instance().getUsername());
        // Checked without waiting: by the time home shows signed in, the avatar call has already
        // run.
        assertTrue(avatarOnServer("nikola").contains("/media/img/fb-fb-9009_"));
    }

    /**
     * Hands the app the Google sign-in result for the account where Android hands it, in onActivityResult (the
     * sign-in screen's reply, with the account as the sign-in library keeps it).
     */
    private static void signInWithGoogle(BaseDrawerActivity activity, String id, String email, String name, String photo) throws Exception {
        // expirationTime is one hour after now, in seconds. Both scopes are granted.
        JSONObject account = new JSONObject().put("id", id).put("email", email).put("displayName", name)
                .put("photoUrl", photo).put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("grantedScopes", new JSONArray().put("email").put("profile")).put("obfuscatedIdentifier", id);
        // The extras carry the keys under which the sign-in library reads its result.
        // GoogleSignInAccount.zab builds the account from the JSON.
        Intent data = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Calls onActivityResult directly, so, unlike the Facebook flow, no activity has to have
        // been started first.
        shadowOf(activity).callOnActivityResult(GOOGLE_SIGN_IN_REQUEST, Activity.RESULT_OK, data);
    }

    /** BaseDrawerActivity's request code for the Google sign-in screen. */
    private static final int GOOGLE_SIGN_IN_REQUEST = 1002;

    @Test
    public void googleSignInOfANewUserRegistersWithTheGoogleProfile() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        String photo = server.getBaseUrl() + "/media/img/gphoto_100x100.png";
        signInWithGoogle(activity, "g-5005", "vesela@example.com", "Vesela", photo);
        // Code 122: the login screen with the server's help text, which opens the registration.
        waitFor(() -> visible(activity, R.id.login_help_text));
        // Tapping the help text opens the registration form.
        tapText(activity, "Влезте или се регистрирайте, за да свържете Google профила");
        waitFor(() -> currentView(activity) instanceof RegisterFragment);
        assertEquals("Vesela", ((EditText) activity.findViewById(R.id.register_username)).getText().toString());
        // The email comes from the Google account, which is why completeRegistration gets null for
        // it.
        assertEquals("vesela@example.com", ((EditText) activity.findViewById(R.id.register_email)).getText().toString());

        completeRegistration(activity, null, "vesela123");
        waitFor(() -> dialogShows(activity, "Регистрацията е успешна."));
        assertEquals("vesela", Api.instance().getUsername());
        // The account is tied to the Google id, and the avatar call made its avatar the Google photo.
        waitFor(() -> photo.equals(avatarOnServer("Vesela")));
        // 120 is also the code a known Google id gets (see googleSignInOfAKnownUser), so this
        // shows the id is now tied to the account.
        assertEquals(120, call("action=c_user_google_register&google_id=g-5005").path("message_code").asInt());
        confirmDialog(activity, "Регистрацията е успешна.");
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
    }

    @Test
    public void googleSignInOfAKnownUser() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        signInWithGoogle(activity, "g-2002", "maria@example.com", "Maria", null);
        // Code 120: signed in, back on the home screen.
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
        assertEquals("maria", Api.instance().getUsername());
        // Reads the last toast, so no later toast may come before this check.
        assertEquals("Влязохте успешно.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInWithTheEmailOfAnAccountLinksItAtLogin() throws Exception {
        BaseDrawerActivity activity = startAtLogin();
        signInWithGoogle(activity, "g-6006", "petar@example.com", "Petar", null);
        // Code 121: the login screen with the account's name and the server's help text.
        waitFor(() -> visible(activity, R.id.login_help_text));
        assertEquals("Влезте с паролата си, за да свържете Google профила",
                ((TextView) activity.findViewById(R.id.login_help_text)).getText().toString());
        assertEquals("petar", ((EditText) activity.findViewById(R.id.username)).getText().toString());
        ((EditText) activity.findViewById(R.id.password)).setText("petar12345");
        activity.findViewById(R.id.submitLoginText).performClick();
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
        assertEquals("petar", Api.instance().getUsername());
        JSONObject reply = new JSONObject(call("action=c_user_google_register&google_id=g-6006").toString());
        assertEquals(120, reply.getInt("message_code"));
        assertEquals("petar", reply.getString("username"));
    }
}
