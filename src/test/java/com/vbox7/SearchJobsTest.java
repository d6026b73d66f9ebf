/*
 * Exercises search through the app's UI, reading the lists' adapter items rather than drawn rows,
 * so items off screen are still counted. openSearch starts the app and taps the toolbar's search
 * icon; waitForList then finds the list whose adapter has a given class, titles reduces its items
 * to video titles, and endReached drives paging to the end. Sort and filter choices go through the
 * options popup, reopened for each choice, and player searches the fragment tree for the playing
 * video.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.search.SearchHomeAdapter;
import main.java.com.vbox7.ui.adapters.search.SearchRecyclerAdapter;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoAbstractFragment;

/**
 * Search: from the toolbar's search button through SearchFragment, SearchHomeFragment,
 * SearchResultFragment and SearchPopup to what the replacement server computes for the query.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobsTest extends AppTestBase {

    @Test
    public void searchButtonOpensTheServersStreamPageByPage() {
        BaseDrawerActivity activity = openSearch();
        // The search landing list is told apart by its adapter class, SearchHomeAdapter.
        RecyclerView landing = waitForList(activity, SearchHomeAdapter.class);
        // Waits for a full first page before comparing, since items arrive asynchronously.
        waitFor(() -> titles(landing).size() >= 10);
        // Page 1: the ten newest public items (the private "Studio Rehearsal" is left out).
        assertEquals(List.of("Sunrise Yoga", "Music Quiz: Name the Instrument", "Football Goals of the Week",
                "Новини от седмицата", "Evening News Recap", "Funny Dog Compilation", "Rila Lakes Hike",
                "Ten Places to See in Bulgaria", "Black Sea Morning", "Cat vs Cucumber"), titles(landing));
        // Position 0 is a row that is not an item: its view's only text is "Поток", and titles
        // leaves it out.
        assertEquals(List.of("Поток"), texts(landing.findViewHolderForAdapterPosition(0).itemView));

        // Scrolling to the last row makes the list ask for the next page; 14 is the ten of page 1
        // plus the four left.
        landing.scrollToPosition(landing.getAdapter().getItemCount() - 1);
        waitFor(() -> titles(landing).size() == 14);
        assertEquals(List.of("Народна песен на живо", "Sofia Street Drums", "Morning Piano", "Sunset Jam Session"),
                titles(landing).subList(10, 14));
    }

    @Test
    public void typingShowsTheServersSuggestionsAndATappedOneIsSearchedFor() {
        BaseDrawerActivity activity = openSearch();
        ((EditText) activity.findViewById(R.id.et_search)).setText("sun");
        RecyclerView suggestions = activity.findViewById(R.id.search_autocomplete_results);
        // Waiting for position 1 to be bound ensures both suggestions are laid out before texts
        // reads them.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.findViewHolderForAdapterPosition(1) != null);
        assertEquals(List.of("Sunset Jam Session", "Sunrise Yoga"), texts(suggestions));

        // Tapping the second suggestion, "Sunrise Yoga", puts its text in the field and searches
        // for it.
        suggestions.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView results = waitForList(activity, SearchRecyclerAdapter.class);
        waitFor(() -> !titles(results).isEmpty());
        assertEquals("Sunrise Yoga", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        assertEquals(List.of("Sunrise Yoga"), titles(results));
    }

    @Test
    public void submittedQueryIsReorderedAndFilteredThroughThePopupAndATappedResultPlays() {
        BaseDrawerActivity activity = openSearch();
        submit(activity, "music");
        RecyclerView results = waitForList(activity, SearchRecyclerAdapter.class);
        // Best match first: title matches, then by views.
        List<String> byMatch = List.of("Music Quiz: Name the Instrument", "Best of Music", "Sofia Street Drums",
                "Sunset Jam Session", "Morning Piano");
        // The wait compares the full order, so a list that is still loading or not yet reordered
        // keeps it waiting.
        waitFor(() -> titles(results).equals(byMatch));

        choose(activity, R.id.sort_name);
        waitFor(() -> titles(results).equals(List.of("Best of Music", "Morning Piano", "Music Quiz: Name the Instrument",
                "Sofia Street Drums", "Sunset Jam Session")));

        // The popup marks the order in force; the type filter keeps it.
        PopupWindow popup = openPopup(activity);
        // The reopened popup shows the sort in force in the pink color.
        assertEquals(ContextCompat.getColor(activity, R.color.vbox_pink),
                ((TextView) popup.getContentView().findViewById(R.id.sort_name)).getCurrentTextColor());
        popup.getContentView().findViewById(R.id.filter_videos).performClick();
        // The videos filter drops the two non-video matches and keeps the name order.
        waitFor(() -> titles(results).equals(List.of("Morning Piano", "Sofia Street Drums", "Sunset Jam Session")));

        // Gives the index among all adapter items, header rows included, which is then used as the
        // adapter position.
        int row = indexOf(results, "Morning Piano");
        waitFor(() -> results.findViewHolderForAdapterPosition(row) != null);
        results.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Both the player fragment and its current video must exist before its key is read.
        waitFor(() -> player(activity.getSupportFragmentManager()) != null
                && player(activity.getSupportFragmentManager()).getCurrentlyPlayingVideoObject() != null);
        // The tapped item's key shows the player got the row that was tapped.
        assertEquals("a1b2c3d402", player(activity.getSupportFragmentManager()).getCurrentlyPlayingVideoObject().getMd5Key());
    }

    @Test
    public void tooShortQueryAsksForNoSuggestionsAndAnEmptyOneSearchesEverything() throws Exception {
        BaseDrawerActivity activity = openSearch();
        EditText field = activity.findViewById(R.id.et_search);
        View clear = activity.findViewById(R.id.clear_search_icon);
        RecyclerView suggestions = activity.findViewById(R.id.search_autocomplete_results);

        field.setText("su");
        // Advances the main looper's clock a second and sleeps so background work could finish; a
        // still-null adapter then shows no suggestion request was made for two letters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        idle();
        assertNull(suggestions.getAdapter());
        // The clear icon shows whenever the field has text, even too little for suggestions.
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());

        // An empty query is still sent; the server matches every public item, most viewed first.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = waitForList(activity, SearchRecyclerAdapter.class);
        // At least a first page of ten before checking the top three.
        waitFor(() -> titles(results).size() >= 10);
        assertEquals(List.of("Cat vs Cucumber", "Funny Dog Compilation", "Football Goals of the Week"),
                titles(results).subList(0, 3));

        // After the end of the list, a new order is loaded page by page again, to its end.
        waitFor(() -> endReached(results));
        // The full count, taken after the empty page ended loading.
        int all = titles(results).size();
        choose(activity, R.id.sort_name);
        // A new sort restarts the list from its first page, so the count first drops below the
        // full one.
        waitFor(() -> titles(results).size() < all);
        // Each endReached poll scrolls again, so paging runs back up to the same full count.
        waitFor(() -> endReached(results) && titles(results).size() == all);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private BaseDrawerActivity openSearch() {
        BaseDrawerActivity activity = startApp();
        // Waits for start content so the toolbar's search icon is in place before the tap.
        waitFor(() -> shows(activity, "Black Sea Morning"));
        activity.findViewById(R.id.search_icon).performClick();
        idle();
        return activity;
    }

    private static void submit(Activity activity, String query) {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(query);
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static PopupWindow openPopup(Activity activity) {
        activity.findViewById(R.id.search_options_icon).performClick();
        // The idle lets the popup show before the latest popup is read.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(Activity activity, int option) {
        // Each choice opens the popup again, since tapping an option is expected to close it.
        openPopup(activity).getContentView().findViewById(option).performClick();
    }

    private static RecyclerView waitForList(Activity activity, Class<?> adapterClass) {
        RecyclerView[] found = new RecyclerView[1];
        // A one-slot array carries the match out of the lambda, which cannot assign a local.
        waitFor(() -> (found[0] = list(activity.getWindow().getDecorView(), adapterClass)) != null);
        return found[0];
    }

    private static RecyclerView list(View v, Class<?> adapterClass) {
        // Depth-first in child order, returning the first match; a RecyclerView whose adapter does
        // not match is still searched as a ViewGroup.
        if (v instanceof RecyclerView && adapterClass.isInstance(((RecyclerView) v).getAdapter())) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i), adapterClass);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The titles of the list's items, in order (rows that are not items, such as banners, left out). */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The adapter must be a GenericRecyclerViewAdapter, or the cast fails.
        for (Object o : ((GenericRecyclerViewAdapter<?, ?>) list.getAdapter()).getItems()) {
            if (o instanceof ShortItem) out.add(((ShortItem) o).getTitle());
        }
        return out;
    }

    /** Scrolls to the last row; true once the empty page after the last one has ended the loading. */
    private static boolean endReached(RecyclerView list) {
        // Scrolls on every call, so each poll in waitFor triggers the next page load.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return !((PaginatedRecyclerAdapter<?, ?>) list.getAdapter()).hasMore();
    }

    private static int indexOf(RecyclerView list, String title) {
        List<?> items = ((GenericRecyclerViewAdapter<?, ?>) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShortItem && title.equals(((ShortItem) items.get(i)).getTitle())) return i;
        }
        // Fails the test at once when the title is not listed, rather than returning -1.
        throw new AssertionError(title + " not listed");
    }

    private static PlayVideoAbstractFragment player(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PlayVideoAbstractFragment) return (PlayVideoAbstractFragment) f;
            // Child managers are read only for added fragments; an unattached fragment's child
            // manager is not looked into.
            PlayVideoAbstractFragment inner = f.isAdded() ? player(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
