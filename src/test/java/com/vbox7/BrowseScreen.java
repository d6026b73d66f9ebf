package com.vbox7;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vbox7.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Shadows;

import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.fragments.home.HomeTabbedFragment;

/** What the browse tests read from the screen, and the taps and scrolls they make there. */
final class BrowseScreen {
    private BrowseScreen() {}

    /** The screen shown in the main container. */
    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_view_container);
    }

    /** The shown views under root that match, in drawing order. */
    static List<View> all(View root, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        collect(root, p, out);
        return out;
    }

    private static void collect(View v, Predicate<View> p, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), p, out);
    }

    /** The shown text view whose text is exactly this, or null. */
    static TextView text(View root, String text) {
        List<View> l = all(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        return l.isEmpty() ? null : (TextView) l.get(0);
    }

    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The list of the current screen (the first shown one). */
    static RecyclerView list(Activity a) {
        List<View> l = all(a.getWindow().getDecorView(), v -> v instanceof RecyclerView && v.getId() == R.id.recycler_list);
        return l.isEmpty() ? null : (RecyclerView) l.get(0);
    }

    /** The home tab strip. */
    static TabLayout tabs(FragmentActivity a) {
        return homeTabs(a).tabLayout;
    }

    private static HomeTabbedFragment homeTabs(FragmentActivity a) {
        return (HomeTabbedFragment) ((HomeFragment) current(a)).getContentFragment();
    }

    /** The list on the home tab at this index. */
    static RecyclerView homePage(FragmentActivity a, int tab) {
        View page = homeTabs(a).adapter.getItem(tab).getView();
        return page == null ? null : page.findViewById(R.id.recycler_list);
    }

    /** The titles the home tabs show: custom views' titles, else the tab text; the first tab is an icon. */
    static List<String> tabTitles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            View custom = tab.getCustomView();
            out.add(custom != null ? ((TextView) custom.findViewById(R.id.title)).getText().toString() : String.valueOf(tab.getText()));
        }
        return out;
    }

    /** The texts of the row shown at this adapter position, or an empty list when it (or the list) is not laid out. */
    static List<String> row(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return h == null ? new ArrayList<>() : AppTestBase.texts(h.itemView);
    }

    static int firstShown(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Taps the view, or the nearest view above it that takes taps. */
    static void tap(View v) {
        assertNotNull("nothing to tap", v);
        View t = v;
        while (t != null && !t.hasOnClickListeners()) t = t.getParent() instanceof View ? (View) t.getParent() : null;
        assertNotNull("nothing takes the tap at " + v, t);
        t.performClick();
    }

    /** Scrolls the list on (down, or along a slider) until a shown row has this text, as a user's swipes would. */
    static TextView scrollTo(RecyclerView list, String text) {
        AppTestBase.waitFor(() -> {
            if (text(list, text) != null) return true;
            if (list.getLayoutManager().canScrollHorizontally()) list.scrollBy(300, 0);
            else list.scrollBy(0, 300);
            return false;
        });
        return text(list, text);
    }

    /** The page the WebView was last told to load. */
    static String loaded(WebView w) {
        return Shadows.shadowOf(w).getLastLoadedUrl();
    }

    /** The shown WebViews under root. */
    static List<WebView> webViews(View root) {
        List<WebView> out = new ArrayList<>();
        for (View v : all(root, v -> v instanceof WebView)) out.add((WebView) v);
        return out;
    }

    /** What the replacement server answers at this address (what a WebView given it would show). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
