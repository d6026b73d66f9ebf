package com.vbox7;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import main.java.com.vbox7.api.Api;

/** Helpers for the account and profile job tests: sessions made the way the app stores them, and lookups on screen. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** Calls the replacement server directly (as another device would) and returns its JSON reply. */
    static JsonNode call(String query) {
        try {
            URL url = new URL(System.getProperty("api.url") + "/?app_token=" + Api.APP_TOKEN + "&" + query);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new ObjectMapper().readTree(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A session token for the user, signed in on another device. */
    static String token(String username, String password) {
        return call("action=r_user_login&username=" + enc(username) + "&password=" + enc(password)).path("user_token").asText();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * Leaves the session in the app's preferences (the keys Api keeps it under) and runs Api.init again, as the
     * Application does when the app starts with a session stored.
     */
    static void storeSession(String token, String username) {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("vbox7userkey", token).putString("vbox7username", username).commit();
        Api.init(app);
    }

    static String storedToken() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("vbox7userkey", null);
    }

    /** Texts in the dialogs that the activity's fragments show. */
    static List<String> dialogTexts(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        collectDialogs(activity.getSupportFragmentManager(), out);
        return out;
    }

    private static void collectDialogs(FragmentManager fm, List<String> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing() && d.getWindow() != null) out.addAll(AppTestBase.texts(d.getWindow().getDecorView()));
            }
            if (f.isAdded()) collectDialogs(f.getChildFragmentManager(), out);
        }
    }

    static boolean dialogShows(FragmentActivity activity, String text) {
        return dialogTexts(activity).stream().anyMatch(t -> t.contains(text));
    }

    /** The shown dialog fragment whose texts include the text. */
    static DialogFragment dialogWith(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing() && AppTestBase.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    /** The shown view whose text contains the text. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown text as a user would: the view itself or the nearest clickable parent takes the click. */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("not shown: " + text + " in " + AppTestBase.texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    static boolean visible(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** Taps the button of the shown dialog that says the text (the app's dialogs close on it and run their callback). */
    static void confirmDialog(FragmentActivity activity, String text) {
        DialogFragment d = dialogWith(activity, text);
        if (d == null) throw new AssertionError("no dialog says " + text + ": " + dialogTexts(activity));
        View button = d.getDialog().getWindow().getDecorView().findViewById(R.id.dialog_dismiss);
        if (button != null) button.performClick(); else d.dismiss();
        AppTestBase.idle();
    }

    /** The page of the shown profile that its pager is on. */
    static Fragment profilePage(FragmentActivity activity) {
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
        ViewPager pager = profile == null || profile.getView() == null ? null : profile.getView().findViewById(R.id.pager);
        if (pager == null || pager.getAdapter() == null) return null;
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** Taps the tab of the profile's tab strip at the position. */
    static void tapProfileTab(FragmentActivity activity, int position) {
        Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
        ViewGroup strip = profile.getView().findViewById(R.id.indicator);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        AppTestBase.idle();
    }

    /** Opens the profile menu from the options icon of the shown profile page and returns the menu's view. */
    static View openProfileMenu(FragmentActivity activity) {
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        profilePage(activity).getView().findViewById(R.id.user_options_icon).performClick();
        AppTestBase.waitFor(() -> {
            PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p != before && p.isShowing() && findText(p.getContentView(), "Изход") != null
                    || p != null && p != before && p.isShowing() && findText(p.getContentView(), "Сподели профила") != null;
        });
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
