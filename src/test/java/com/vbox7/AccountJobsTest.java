package com.vbox7;

import static com.vbox7.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.SettingsFragment;
import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.fragments.channels.PosterEventsFragment;
import main.java.com.vbox7.ui.fragments.profile.ProfileFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.ui.fragments.signin.RegisterFragment;
import main.java.com.vbox7.ui.fragments.signin.RetrievePasswordFragment;

/** Account jobs from the app's start: the stored session, log in, register, retrieve a password, log out, settings. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest extends AppTestBase {

    private static Object currentView(BaseDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
    }

    @Test
    public void storedSessionIsCheckedAtStartAndKept() {
        storeSession(token("ivan", "ivan12345"), "ivan");
        BaseDrawerActivity activity = startApp();
        waitFor(() -> visible(activity, R.id.user_avatar) && shows(activity, "АБОНАМЕНТИ"));
        assertFalse(Api.instance().isGuest());
        assertFalse(visible(activity, R.id.user_icon));
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && shows(activity, "Музикален канал"));
    }

    @Test
    public void aLateAvatarReplyOnAnotherScreenLeavesTheAppRunning() {
        storeSession(token("ivan", "ivan12345"), "ivan");
        BaseDrawerActivity activity;
        // The server answers nothing until the channels screen has replaced the home's toolbar.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            activity = startApp();
            activity.findViewById(R.id.channels_icon).performClick();
            idle();
        }
        waitFor(() -> Api.instance().getUserAvatar() != null);
        idle();
        assertTrue(currentView(activity) instanceof PosterEventsFragment);
        activity.onBackPressed();
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));
    }

    @Test
    public void refusedSessionSignsTheUserOut() {
        // A session ended elsewhere: the status check at start is refused and the app starts as a guest.
        String revoked = token("elena", "elena12345");
        call("action=r_user_logout&user_token=" + revoked);
        storeSession(revoked, "elena");
        BaseDrawerActivity activity = startApp();
        waitFor(() -> Api.instance().isGuest() && visible(activity, R.id.user_icon));
        assertEquals("", storedToken());

        // A 401 on any later call signs out too: log in, the session ends elsewhere, open the own profile.
        activity.findViewById(R.id.user_icon).performClick();
        waitFor(() -> currentView(activity) instanceof LoginFragment);
        logIn(activity, "elena", "elena12345");
        waitFor(() -> visible(activity, R.id.user_avatar));
        call("action=r_user_logout&user_token=" + Api.instance().userToken);
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> Api.instance().isGuest() && currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_icon));
        assertEquals("", storedToken());
    }

    private static void logIn(BaseDrawerActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.submitLoginText).performClick();
    }

    @Test
    public void logsInFromTheToolbarUserButton() {
        BaseDrawerActivity activity = startApp();
        waitFor(() -> visible(activity, R.id.user_icon) && shows(activity, "ПОТОК"));
        assertFalse(shows(activity, "АБОНАМЕНТИ"));
        activity.findViewById(R.id.user_icon).performClick();
        waitFor(() -> currentView(activity) instanceof LoginFragment);
        logIn(activity, "maria", "maria12345");
        // Back on the home screen: the toolbar shows the user's avatar and the home tabs are the signed-in ones.
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar)
                && shows(activity, "АБОНАМЕНТИ"));
        assertEquals("Влязохте успешно.", ShadowToast.getTextOfLatestToast());
        assertEquals("maria", Api.instance().getUsername());
        assertEquals(Api.instance().userToken, storedToken());
    }

    @Test
    public void aLoginReplyAfterTheUserLeftTheLoginScreenLeavesTheAppRunning() {
        BaseDrawerActivity activity = startApp();
        openLogin(activity);
        // The server answers nothing until the user has gone back from the login screen.
        synchronized (ReflectionHelpers.getField(server, "store")) {
            logIn(activity, "maria", "maria12345");
            idle();
            activity.onBackPressed();
            idle();
        }
        waitFor(() -> !Api.instance().isGuest());
        idle();
        assertTrue(currentView(activity) instanceof HomeFragment);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersErrors() {
        BaseDrawerActivity activity = startApp();
        openLogin(activity);

        // A too short username and an empty password are refused before anything is sent.
        logIn(activity, "ma", "");
        idle();
        assertEquals("Въведете потребителско име (поне 3 символа).", ((TextView) activity.findViewById(R.id.wrong_username_msg)).getText().toString());
        assertEquals("Въведете парола.", ((TextView) activity.findViewById(R.id.wrong_pass_msg)).getText().toString());
        activity.findViewById(R.id.wrong_username_msg).setVisibility(View.GONE);
        assertTrue(dialogShows(activity, "Формата не е попълнена правилно."));
        dialogWith(activity, "Формата не е попълнена правилно.").dismiss();

        // A wrong password: the server's message in a dialog.
        logIn(activity, "maria", "wrong-password");
        waitFor(() -> dialogShows(activity, "Грешна парола"));
        dialogWith(activity, "Грешна парола").dismiss();

        // An unknown username (code 13): the server's message under the username field.
        logIn(activity, "nobody", "whatever1");
        waitFor(() -> visible(activity, R.id.wrong_username_msg));
        assertEquals("Грешно потребителско име", ((TextView) activity.findViewById(R.id.wrong_username_msg)).getText().toString());
        assertTrue(Api.instance().isGuest());
        assertTrue(currentView(activity) instanceof LoginFragment);
    }

    private static void openLogin(BaseDrawerActivity activity) {
        waitFor(() -> visible(activity, R.id.user_icon));
        activity.findViewById(R.id.user_icon).performClick();
        waitFor(() -> currentView(activity) instanceof LoginFragment);
    }

    private static void openRegistration(BaseDrawerActivity activity) {
        openLogin(activity);
        activity.findViewById(R.id.registerHolder).performClick();
        waitFor(() -> currentView(activity) instanceof RegisterFragment);
    }

    private static void fillRegistration(BaseDrawerActivity activity, String username, String email, String password, String captcha) {
        ((EditText) activity.findViewById(R.id.register_username)).setText(username);
        ((EditText) activity.findViewById(R.id.register_email)).setText(email);
        ((EditText) activity.findViewById(R.id.register_password)).setText(password);
        ((EditText) activity.findViewById(R.id.register_repeat_password)).setText(password);
        ((EditText) activity.findViewById(R.id.register_captcha)).setText(captcha);
    }

    private static void pickBirthday(BaseDrawerActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.calendar_text).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void registersWithTheCaptchaFromTheServerAndIsSignedIn() {
        BaseDrawerActivity activity = startApp();
        openRegistration(activity);
        // The captcha image comes from the server.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.register_captcha_image)).getDrawable() != null);

        fillRegistration(activity, "stoyan", "stoyan@example.com", "stoyan123", server.getCaptchaAnswer());
        pickBirthday(activity, 1995, 4, 20);
        assertEquals("20/5/1995", ((TextView) activity.findViewById(R.id.calendar_text)).getText().toString());
        activity.findViewById(R.id.female_sex).performClick();
        activity.findViewById(R.id.terms_checkbox).performClick();
        activity.findViewById(R.id.submit_registration_button).performClick();

        waitFor(() -> dialogShows(activity, "Регистрацията е успешна."));
        assertEquals("stoyan", Api.instance().getUsername());
        confirmDialog(activity, "Регистрацията е успешна.");
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_avatar));

        // The new account is the own profile now.
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && shows(activity, "stoyan"));
    }

    @Test
    public void registrationShowsTheServersFieldErrorsOnTheirFields() {
        BaseDrawerActivity activity = startApp();
        openRegistration(activity);
        pickBirthday(activity, 1990, 0, 1);
        activity.findViewById(R.id.terms_checkbox).performClick();
        String[][] cases = {
                // username, e-mail, password, captcha, the message view, the server's text
                {"ivan", "new1@example.com", "secret123", "7G4K", "wrong_username_msg", "Потребителското име е заето"},
                {"newuser1", "maria@example.com", "secret123", "7G4K", "wrong_email_msg", "Този e-mail вече е регистриран"},
                {"newuser1", "new1@example.com", "abcde", "7G4K", "wrong_pass_msg", "Паролата е твърде кратка"},
                {"newuser1", "new1@example.com", "secret123", "XXXX", "wrong_register_captcha_msg", "Грешен код от картинката"},
        };
        for (String[] c : cases) {
            fillRegistration(activity, c[0], c[1], c[2], c[3]);
            activity.findViewById(R.id.submit_registration_button).performClick();
            waitFor(() -> dialogShows(activity, c[5]));
            TextView message = activity.findViewById(activity.getResources().getIdentifier(c[4], "id", activity.getPackageName()));
            assertTrue(c[4], message.isShown());
            assertEquals(c[5], message.getText().toString());
            confirmDialog(activity, c[5]);
            message.setVisibility(View.INVISIBLE);
        }
        assertTrue(Api.instance().isGuest());
    }

    private static void fillRetrieval(BaseDrawerActivity activity, String username, String email, String captcha) {
        ((EditText) activity.findViewById(R.id.retrieve_username)).setText(username);
        ((EditText) activity.findViewById(R.id.retrieve_email)).setText(email);
        ((EditText) activity.findViewById(R.id.retrieve_captcha)).setText(captcha);
        activity.findViewById(R.id.submit_retrieve_button).performClick();
    }

    @Test
    public void retrievesAPasswordFromTheLoginScreen() {
        BaseDrawerActivity activity = startApp();
        openLogin(activity);
        activity.findViewById(R.id.retrievePasswordHolder).performClick();
        waitFor(() -> currentView(activity) instanceof RetrievePasswordFragment
                && ((ImageView) activity.findViewById(R.id.retrieve_captcha_image)).getDrawable() != null);

        // Name and e-mail that don't match: the server's error under the e-mail field.
        fillRetrieval(activity, "ivan", "maria@example.com", server.getCaptchaAnswer());
        waitFor(() -> dialogShows(activity, "Потребителското име и e-mail не съвпадат"));
        assertEquals("Потребителското име и e-mail не съвпадат", ((TextView) activity.findViewById(R.id.wrong_email_msg)).getText().toString());
        confirmDialog(activity, "Потребителското име и e-mail не съвпадат");

        fillRetrieval(activity, "ivan", "ivan@example.com", server.getCaptchaAnswer());
        waitFor(() -> dialogShows(activity, "Изпратихме инструкции на ivan@example.com"));
        confirmDialog(activity, "Изпратихме инструкции на ivan@example.com");
        waitFor(() -> currentView(activity) instanceof LoginFragment);
    }

    @Test
    public void logsOutFromTheOwnProfilesMenu() {
        String token = token("ivan", "ivan12345");
        storeSession(token, "ivan");
        BaseDrawerActivity activity = startApp();
        waitFor(() -> visible(activity, R.id.user_avatar));
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity) != null
                && profilePage(activity).getView() != null);
        tapText(openProfileMenu(activity), "Изход");

        waitFor(() -> dialogShows(activity, "Излязохте от профила си"));
        assertTrue(Api.instance().isGuest());
        assertEquals(401, call("action=r_user_status&user_token=" + token).path("message_code").asInt());
        confirmDialog(activity, "Излязохте от профила си");
        waitFor(() -> currentView(activity) instanceof HomeFragment && visible(activity, R.id.user_icon));
    }

    private static Switch settingSwitch(BaseDrawerActivity activity, String name) {
        TextView label = findText(activity.getWindow().getDecorView(), name);
        return label == null ? null : ((View) label.getParent()).findViewById(R.id.setting_switch);
    }

    @Test
    public void changesASettingFromTheProfileMenu() {
        storeSession(token("petar", "petar12345"), "petar");
        BaseDrawerActivity activity = startApp();
        waitFor(() -> visible(activity, R.id.user_avatar));
        activity.findViewById(R.id.user_avatar).performClick();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity) != null
                && profilePage(activity).getView() != null);
        tapText(openProfileMenu(activity), "Настройки");
        waitFor(() -> currentView(activity) instanceof SettingsFragment && settingSwitch(activity, "HD качество") != null);
        assertTrue(shows(activity, "Започва с най-високото качество"));
        assertTrue(settingSwitch(activity, "Автоматично пускане").isChecked());
        assertFalse(settingSwitch(activity, "HD качество").isChecked());

        settingSwitch(activity, "HD качество").performClick();
        waitFor(() -> "Настройката е запазена".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again, the settings show the server's stored value.
        activity.onBackPressed();
        waitFor(() -> currentView(activity) instanceof ProfileFragment && profilePage(activity).getView() != null);
        tapText(openProfileMenu(activity), "Настройки");
        waitFor(() -> currentView(activity) instanceof SettingsFragment && settingSwitch(activity, "HD качество") != null);
        assertTrue(settingSwitch(activity, "HD качество").isChecked());
    }
}
