package com.vbox7;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoAbstractFragment;

/** Finding and tapping views the way a user would, for the player tests. */
final class PlayUi {
    private PlayUi() {
    }

    /** Starts the launcher activity as its host does, from the given intent, keeping its controller. */
    static ActivityController<BaseDrawerActivity> start(Intent intent) {
        ActivityController<BaseDrawerActivity> c = intent == null
                ? Robolectric.buildActivity(BaseDrawerActivity.class) : Robolectric.buildActivity(BaseDrawerActivity.class, intent);
        c.setup();
        AppTestBase.idle();
        return c;
    }

    /** The first shown TextView whose text equals the given text, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static boolean showsExactly(View root, String text) {
        return findText(root, text) != null;
    }

    /** Taps the view showing the text, or its nearest ancestor that takes taps (a list row). */
    static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing takes a tap on " + text);
        v.performClick();
        AppTestBase.idle();
    }

    /** Taps the text in the topmost window that shows it (the activity, a dialog or a popup). */
    static void tapText(Activity activity, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (findText(roots.get(i), text) != null) {
                tapText(roots.get(i), text);
                return;
            }
        }
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** The root views of every window shown, bottom first. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            return new ArrayList<>((List<View>) f.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a ListView that shows the text (a ListView hands row taps to its item listener). */
    static void tapListRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                AppTestBase.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls the shown lists under root, as a user would, until a row showing the text is on screen. */
    static void scrollTo(View root, String text) {
        for (int pos = 0; pos < 60; pos++) {
            if (findText(root, text) != null) return;
            for (RecyclerView rv : lists(root, new ArrayList<>())) {
                if (pos < rv.getAdapter().getItemCount()) rv.scrollToPosition(pos);
            }
            AppTestBase.waitFor(() -> true);
        }
        throw new AssertionError("no list row shows " + text);
    }

    static void scrollTo(Activity activity, String text) {
        scrollTo(activity.getWindow().getDecorView(), text);
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Every text in the dialogs the activity shows (DialogFragments, and nested ones). */
    static List<String> dialogTexts(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        collectDialogs(activity.getSupportFragmentManager(), out);
        return out;
    }

    private static void collectDialogs(androidx.fragment.app.FragmentManager fm, List<String> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) {
                out.addAll(AppTestBase.texts(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
            if (f.isAdded()) collectDialogs(f.getChildFragmentManager(), out);
        }
    }

    static boolean dialogShows(FragmentActivity activity, String text) {
        return dialogTexts(activity).stream().anyMatch(t -> t.contains(text));
    }

    /** The player fragment in the draggable holder (phone or tablet), or null. */
    static PlayVideoAbstractFragment playerFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlayVideoAbstractFragment && f.isAdded()) return (PlayVideoAbstractFragment) f;
        }
        return null;
    }

    static Player player(Activity activity) {
        PlayerView pv = activity.findViewById(R.id.playerView);
        return pv == null ? null : pv.getPlayer();
    }

    /** The URI of the media item handed to the player shown in the activity, or null. */
    static String playingUri(Activity activity) {
        Player p = player(activity);
        MediaItem item = p == null ? null : p.getCurrentMediaItem();
        return item == null || item.localConfiguration == null ? null : item.localConfiguration.uri.toString();
    }

    /**
     * Like AppTestBase.waitFor, but runs the main looper in 10 ms steps of the clock, so that the
     * short sample video does not play far while replies are awaited.
     */
    static void waitFine(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Waits until the player is given the stream and has it ready to play. */
    static void waitForStream(Activity activity, String uri) {
        waitFine(() -> uri.equals(playingUri(activity)) && player(activity).getPlaybackState() == Player.STATE_READY);
    }

    /** Taps the minimised player in its corner of the draggable frame. */
    static void tapMiniPlayer(Activity activity) {
        ViewGroup draggable = activity.findViewById(R.id.draggable_view);
        View top = activity.findViewById(R.id.video_player);
        float x = top.getRight() + top.getTranslationX() - 5, y = top.getBottom() + top.getTranslationY() - 5;
        long t = android.os.SystemClock.uptimeMillis();
        draggable.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        draggable.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppTestBase.idle();
    }

    /**
     * Taps the video, which shows the player's controls. Right after a pause that kept them shown,
     * a tap only restarts their timer (VideoControllerView.show), so the user taps again.
     */
    static void showControls(Activity activity) {
        for (int i = 0; i < 2 && activity.findViewById(R.id.pause_play) == null; i++) {
            activity.findViewById(R.id.playerContainer).performClick();
            AppTestBase.idle();
        }
        if (activity.findViewById(R.id.pause_play) == null) throw new AssertionError("the controls do not show");
    }
}
