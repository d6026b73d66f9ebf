package com.vbox7;

import static com.vbox7.AppTestBase.idle;
import static com.vbox7.AppTestBase.waitFor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.UserTokenMessage;

/** What a user does on the screen: find a shown text, tap what holds it, scroll a list to a row, sign in. */
final class Taps {
    private Taps() {}

    /** Every window's root: the activity's and the dialogs' that fragments show. */
    static List<View> roots(Activity activity) {
        List<View> out = new ArrayList<>();
        out.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) dialogs(((FragmentActivity) activity).getSupportFragmentManager(), out);
        return out;
    }

    private static void dialogs(FragmentManager fm, List<View> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                out.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
            if (f.isAdded()) dialogs(f.getChildFragmentManager(), out);
        }
    }

    /** The shown TextView whose text contains `text`, in any window, or null. */
    static TextView find(Activity activity, String text) {
        for (View root : roots(activity)) {
            TextView v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static boolean shown(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Waits until `text` is shown, then taps the nearest view that takes taps around it. */
    static void tapText(Activity activity, String text) {
        waitFor(() -> shown(activity, text));
        tap(find(activity, text));
    }

    static void tap(View v) {
        View t = v;
        while (t != null && !t.hasOnClickListeners() && !(t instanceof com.google.android.material.tabs.TabLayout.TabView)) {
            t = t.getParent() instanceof View ? (View) t.getParent() : null;
        }
        if (t == null) throw new AssertionError("nothing to tap around " + v);
        t.performClick();
        idle();
    }

    /** A finger down and up on the view that holds `v` and listens to touches (for rows that react to touch, not click). */
    static void touch(View v) {
        View t = v;
        while (t != null && !hasTouchListener(t)) t = t.getParent() instanceof View ? (View) t.getParent() : null;
        if (t == null) throw new AssertionError("nothing takes touches around " + v);
        long now = android.os.SystemClock.uptimeMillis();
        float x = t.getWidth() / 2f, y = t.getHeight() / 2f;
        t.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        t.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static boolean hasTouchListener(View v) {
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object li = info.get(v);
            if (li == null) return false;
            java.lang.reflect.Field f = li.getClass().getDeclaredField("mOnTouchListener");
            f.setAccessible(true);
            return f.get(li) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types `text` into the first text field inside `v`, as a keyboard would. */
    static void type(View v, String text) {
        android.widget.EditText field = field(v);
        if (field == null) throw new AssertionError("no text field in " + v);
        field.setText(text);
        idle();
    }

    private static android.widget.EditText field(View v) {
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText f = field(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The list row (the list's direct child) that shows `text`. */
    static View row(Activity activity, String text) {
        View v = find(activity, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /** A shown view with this id, in any window, or null. */
    static <T extends View> T byId(Activity activity, int id) {
        for (View root : roots(activity)) {
            View v = byId(root, id);
            if (v != null) return (T) v;
        }
        return null;
    }

    static View byId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Scrolls the list that holds `inList` row by row, as a user would, until `text` is shown (waiting for rows to load). */
    static void scrollTo(Activity activity, View inList, String text) {
        View p = inList;
        while (p != null && !(p instanceof RecyclerView)) p = p.getParent() instanceof View ? (View) p.getParent() : null;
        scrollTo(activity, (RecyclerView) p, text);
    }

    /** The first list inside `root`. */
    static RecyclerView list(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView rv = list(((ViewGroup) root).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    static void scrollTo(Activity activity, RecyclerView rv, String text) {
        waitFor(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount() && find(rv, text) == null; i++) {
                rv.scrollToPosition(i);
                idle();
            }
            return find(rv, text) != null;
        });
    }

    /** The popup window (menus, filters) shown last. */
    static View popup() {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** Taps a video on the current screen and waits for the player's info panel to show its title. */
    static View openVideo(Activity activity, String title) {
        tapText(activity, title);
        waitFor(() -> byId(activity, main.java.com.vbox7.ui.layouts.PlayVideoLayoutPortrait.DETAILS_FRAGMENT_ID) != null
                && find(byId(activity, main.java.com.vbox7.ui.layouts.PlayVideoLayoutPortrait.DETAILS_FRAGMENT_ID), title) != null);
        return byId(activity, main.java.com.vbox7.ui.layouts.PlayVideoLayoutPortrait.DETAILS_FRAGMENT_ID);
    }

    /**
     * The player's controls show on a touch of the video (or, once the short video has ended, when the "next video"
     * offer is closed); then the "add to" button is tapped.
     */
    static void tapAddTo(Activity activity) {
        waitFor(() -> {
            if (byId(activity, com.vbox7.R.id.autoplay_close) != null) {
                tap(byId(activity, com.vbox7.R.id.autoplay_close)); // the video has ended: close the "next video" offer
            } else {
                touch(byId(activity, com.vbox7.R.id.playerContainer));
            }
            return byId(activity, com.vbox7.R.id.btn_plus) != null;
        });
        tap(byId(activity, com.vbox7.R.id.btn_plus));
    }

    /** The user turned autoplay of the next video off earlier (the player's own setting), so a short video ends in place. */
    static void autoplayOff() {
        main.java.com.vbox7.ui.layouts.CustomShowNextVideo.saveToSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication(), "show_autoplay", false);
    }

    /** The app's message dialog, which closes itself after a few seconds. */
    static void waitForMessage(Activity activity, String text) {
        waitFor(() -> byId(activity, com.vbox7.R.id.dialog_message) != null
                && ((TextView) byId(activity, com.vbox7.R.id.dialog_message)).getText().toString().contains(text));
        waitFor(() -> byId(activity, com.vbox7.R.id.dialog_message) == null);
    }

    /** The content of the home tab with this title (the pager keeps its neighbours laid out too). */
    static View homeTab(Activity activity, String title) {
        androidx.viewpager.widget.ViewPager pager = byId(activity, com.vbox7.R.id.view_pager);
        main.java.com.vbox7.ui.adapters.TabAdapter tabs = (main.java.com.vbox7.ui.adapters.TabAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            if (tabs.getPageTitle(i).toString().equalsIgnoreCase(title)) return tabs.getItem(i).getView();
        }
        throw new AssertionError("no tab " + title);
    }

    /** Signs in as the app does after its login screen: Api.userLogin, whose callback stores the user (setUser). */
    static void signIn(String username, String password) {
        AtomicBoolean done = new AtomicBoolean();
        Api.instance().userLogin(username, password, "test-device", new Api.Vbox7Callback<UserTokenMessage>() {
            @Override public void success(UserTokenMessage result) { done.set(true); }
            @Override public void failure(Api.Vbox7Error error) { throw new AssertionError("login failed"); }
        });
        waitFor(done::get);
    }
}
