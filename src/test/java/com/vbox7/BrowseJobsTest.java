/*
 * Runs the user's browsing jobs against the replacement server on a 360x640dp xhdpi screen, each
 * test starting from startApp and acting only through clicks, scrolls and back presses. Server
 * replies arrive asynchronously, so after each action the test polls with waitFor on the main
 * looper until the expected fragment, adapter state or texts appear, and only then asserts. The
 * BrowseScreen helpers read rows, lists and the current fragment. logoutItem, titlesOf and tap
 * adapt the popup menu, the chart rows and a link tap into forms these checks can use.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.vbox7.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.BannerViewHolder;
import main.java.com.vbox7.ui.fragments.WebViewFragment;
import main.java.com.vbox7.ui.fragments.article.ArticleFragment;
import main.java.com.vbox7.ui.fragments.channels.PosterEventsFragment;
import main.java.com.vbox7.ui.fragments.charts.ChartsFragment;
import main.java.com.vbox7.ui.fragments.charts.InfinityChartsFragment;
import main.java.com.vbox7.ui.fragments.charts.Top40Fragment;
import main.java.com.vbox7.ui.fragments.home.ChannelsFragment;
import main.java.com.vbox7.ui.fragments.home.HomeFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoPhoneFragment;

/**
 * Browsing, each job from the app's start through the taps a user makes, against the replacement
 * server: the home feed and its tabs, the charts, posters and channels, the full lists behind
 * "see all", articles and quizzes, banners and pages that leave the app.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseJobsTest extends AppTestBase {

    @Test
    public void homeFeedMergesLayoutWithContentPagesOnScrollAndTheLogoGoesBackToTop() {
        BaseDrawerActivity a = startApp();
        // Page 0 is the first home tab's list; its rows are checked by adapter position.
        RecyclerView home = BrowseScreen.homePage(a, 0);
        // The layout's first entry is the top-40 slider, filled by its own request.
        waitFor(() -> BrowseScreen.row(home, 0).contains("Cat vs Cucumber"));
        // The slider row's texts start with its title, followed by the ranks and video titles.
        List<String> slider = BrowseScreen.row(home, 0);
        assertEquals("Топ 40", slider.get(0));
        assertTrue(slider.containsAll(List.of("1", "2", "Funny Dog Compilation")));
        // Item slots take the editor's content in order, with the layout's banner after the second.
        assertTrue(BrowseScreen.row(home, 1).contains("Black Sea Morning"));
        assertTrue(BrowseScreen.row(home, 2).contains("Rila Lakes Hike"));
        // Position 3 is bound only once it is scrolled into view, so the banner holder exists only
        // after this scroll.
        home.scrollBy(0, 600);
        waitFor(() -> home.findViewHolderForAdapterPosition(3) instanceof BannerViewHolder);
        // Once the banner takes position 3, the editor's next item slot moves to position 4.
        assertTrue(BrowseScreen.row(home, 4).contains("Cat vs Cucumber"));

        // Scrolling on loads the second page; the third comes back empty and paging stops there.
        BrowseScreen.scrollTo(home, "Новини от седмицата");
        // The cast gives access to the adapter's paging state, which RecyclerView.Adapter does not
        // expose.
        GenericRecyclerViewAdapter<?, ?> feed = (GenericRecyclerViewAdapter<?, ?>) home.getAdapter();
        waitFor(() -> feed.getState() == GenericListAdapter.State.LOADED_FULL);
        int rows = feed.getItemCount();
        // Scrolling up and then down past the end gives the list another chance to ask for a page.
        home.scrollBy(0, -400);
        home.scrollBy(0, 800);
        // letRepliesArrive idles about 1.5 s, so any request sent by that scroll would have been
        // answered; an unchanged state and row count then show that paging stopped.
        letRepliesArrive();
        assertEquals(GenericListAdapter.State.LOADED_FULL, feed.getState());
        assertEquals(rows, feed.getItemCount());
        // The list must be well away from the top, so the logo tap below has something to undo.
        assertTrue(BrowseScreen.firstShown(home) > 10);

        a.findViewById(R.id.action_bar_iv_logo).performClick();
        waitFor(() -> BrowseScreen.firstShown(home) == 0);
        assertTrue(BrowseScreen.row(home, 0).contains("Топ 40"));
    }

    @Test
    public void homeTabsComeFromTheServerWithTheirBadgeAndFollowLoginAndLogout() {
        BaseDrawerActivity a = startApp();
        TabLayout tabs = BrowseScreen.tabs(a);
        // As a guest, the server's tab list has two titles.
        waitFor(() -> BrowseScreen.tabTitles(tabs).equals(List.of("ПОТОК", "ГЛЕДАЙ ПО-КЪСНО")));
        // The click switches the pager to page 1, whose list is read through homePage(a, 1).
        tabs.getTabAt(1).view.performClick();
        // The stream tab names a layout too: its first item slot takes the newest video.
        waitFor(() -> BrowseScreen.row(BrowseScreen.homePage(a, 1), 1).contains("Sunrise Yoga"));

        // The user icon opens the login form; idle lets it appear before its fields are filled.
        a.findViewById(R.id.user_icon).performClick();
        idle();
        ((EditText) a.findViewById(R.id.username)).setText("petar");
        ((EditText) a.findViewById(R.id.password)).setText("petar12345");
        a.findViewById(R.id.submitLoginText).performClick();
        // Both conditions are needed: the login screen must have closed back to HomeFragment, and
        // the tabs must have been rebuilt for the signed-in user.
        waitFor(() -> BrowseScreen.current(a) instanceof HomeFragment
                && BrowseScreen.tabTitles(BrowseScreen.tabs(a)).equals(List.of("ПОТОК", "АБОНАМЕНТИ", "ГЛЕДАЙ ПО-КЪСНО")));
        TabLayout signedIn = BrowseScreen.tabs(a);
        // The badge is the notification view inside the tab's custom view, shown only when it is
        // VISIBLE.
        assertEquals(View.VISIBLE, signedIn.getTabAt(2).getCustomView().findViewById(R.id.notification).getVisibility());
        // Each tab click is followed by a wait for that page's own list to fill, because each page
        // loads through its own request.
        signedIn.getTabAt(2).view.performClick();
        waitFor(() -> BrowseScreen.row(BrowseScreen.homePage(a, 2), 0).contains("Sunrise Yoga"));
        signedIn.getTabAt(3).view.performClick();
        waitFor(() -> BrowseScreen.row(BrowseScreen.homePage(a, 3), 0).contains("Cat vs Cucumber"));

        // Log out from the profile's menu: the subscriptions tab goes away.
        a.findViewById(R.id.user_avatar).performClick();
        // The options icon can exist before it is on screen, so the wait checks both that it is
        // found and that it is shown.
        waitFor(() -> a.findViewById(R.id.user_options_icon) != null && a.findViewById(R.id.user_options_icon).isShown());
        a.findViewById(R.id.user_options_icon).performClick();
        // The menu is a popup window that opens asynchronously, so the test polls until logoutItem
        // finds it.
        waitFor(() -> logoutItem(a) != null);
        BrowseScreen.tap(logoutItem(a));
        waitFor(() -> BrowseScreen.current(a) instanceof HomeFragment
                && BrowseScreen.tabTitles(BrowseScreen.tabs(a)).equals(List.of("ПОТОК", "ГЛЕДАЙ ПО-КЪСНО")));
    }

    /**
     * Returns null while no popup exists or the latest one is hidden, so waitFor can poll it
     * safely; otherwise it finds the "Изход" entry in the popup's content.
     */
    private static TextView logoutItem(BaseDrawerActivity a) {
        android.widget.PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
        return menu == null || !menu.isShowing() ? null : BrowseScreen.text(menu.getContentView(), "Изход");
    }

    @Test
    public void chartsShowTheirBlocksOnBothScreens() {
        BaseDrawerActivity a = startApp();
        // The top-40 icon is shown only after the home screen has laid out.
        waitFor(() -> a.findViewById(R.id.top40_icon).isShown());
        a.findViewById(R.id.top40_icon).performClick();
        waitFor(() -> BrowseScreen.current(a) instanceof Top40Fragment && BrowseScreen.list(a) != null
                && BrowseScreen.row(BrowseScreen.list(a), 0).contains("Football Goals of the Week"));
        assertTrue(AppTestBase.shows(a, "Класации"));
        // With counts and dates stripped by titlesOf, the first row lists, in order: the block
        // title, rank/title pairs, a second block's title and video, and the "Виж всички" link.
        assertEquals(List.of("Топ 40", "1", "Cat vs Cucumber", "2", "Funny Dog Compilation", "Ексклузивно", "Football Goals of the Week", "Виж всички"),
                titlesOf(BrowseScreen.row(BrowseScreen.list(a), 0)));

        // The music button switches the charts to the music blocks, whose titles carry the
        // "Музика" suffix.
        a.findViewById(R.id.music_button).performClick();
        waitFor(() -> BrowseScreen.row(BrowseScreen.list(a), 0).contains("Топ 40: Музика"));
        RecyclerView music = BrowseScreen.list(a);
        assertTrue(BrowseScreen.row(music, 0).containsAll(List.of("Sofia Street Drums", "Sunset Jam Session", "Morning Piano")));
        // The second block is bound only after scrolling, so row 1 is read after scrollTo.
        BrowseScreen.scrollTo(music, "Нови: Музика");
        waitFor(() -> BrowseScreen.row(music, 1).contains("Народна песен на живо"));
    }

    /** Chart rows less their counts and dates. */
    private static List<String> titlesOf(List<String> row) {
        // Removes view counts of three or more digits, percentages, "00:ss" durations, the three
        // channel owners, "dd dd dddd" dates and empty strings (the final empty alternative). For
        // example, "1234" and "45%" go, but the ranks "1", "2" and "11" stay. The list passed in
        // is modified and returned.
        row.removeIf(t -> t.matches("\\d{3,}|.*%|00:\\d\\d|Иван Музика|Мария Пътува|Елена Новини|\\d\\d \\d\\d \\d{4}|"));
        return row;
    }

    @Test
    public void seeAllOfASliderAndOfABlockOpensTheFullList() {
        BaseDrawerActivity a = startApp();
        RecyclerView home = BrowseScreen.homePage(a, 0);
        waitFor(() -> BrowseScreen.row(home, 0).contains("Cat vs Cucumber"));
        // The top-40 slider is a horizontal RecyclerView inside the first home row, so its "Виж
        // всички" has to be scrolled to within it.
        RecyclerView slider = home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.horizontal_recycler_view);
        BrowseScreen.tap(BrowseScreen.scrollTo(slider, "Виж всички"));
        waitFor(() -> BrowseScreen.current(a) instanceof Top40Fragment && BrowseScreen.list(a) != null
                && BrowseScreen.row(BrowseScreen.list(a), 0).contains("Виж всички"));

        // Top40Fragment shows the chart as a block; the block's own "Виж всички" leads on to the
        // full ranked chart in ChartsFragment.
        BrowseScreen.tap(BrowseScreen.text(BrowseScreen.list(a).findViewHolderForAdapterPosition(0).itemView, "Виж всички"));
        waitFor(() -> BrowseScreen.current(a) instanceof ChartsFragment && BrowseScreen.list(a) != null
                && BrowseScreen.row(BrowseScreen.list(a), 0).contains("Cat vs Cucumber"));
        assertTrue(AppTestBase.shows(a, "Топ 40"));
        // The whole chart, ranked: the eleventh and last public video is there too.
        TextView last = BrowseScreen.scrollTo(BrowseScreen.list(a), "Evening News Recap");
        // The rank is a separate text in the same row, so the row containing the title is found
        // first and its texts are searched.
        View row = BrowseScreen.list(a).findContainingItemView(last);
        assertTrue(AppTestBase.texts(row).contains("11"));
    }

    @Test
    public void postersOpenTheirChannelAndSeeAllListsTheChannelsPaged() {
        BaseDrawerActivity a = startApp();
        waitFor(() -> a.findViewById(R.id.channels_icon).isShown());
        a.findViewById(R.id.channels_icon).performClick();
        // The poster list is ready when its adapter holds four items.
        waitFor(() -> BrowseScreen.current(a) instanceof PosterEventsFragment && BrowseScreen.list(a) != null
                && BrowseScreen.list(a).getAdapter().getItemCount() == 4);
        assertTrue(AppTestBase.shows(a, "Популярни канали"));

        BrowseScreen.tap(BrowseScreen.text(a, "Виж всички"));
        waitFor(() -> BrowseScreen.current(a) instanceof ChannelsFragment && BrowseScreen.list(a) != null
                && BrowseScreen.row(BrowseScreen.list(a), 0).contains("Народна песен на живо"));
        // The first text of the first row is the channel's name.
        assertEquals("Иван Музика", BrowseScreen.row(BrowseScreen.list(a), 0).get(0));
        // The channel row's see_all view opens that channel's videos in InfinityChartsFragment.
        BrowseScreen.tap(BrowseScreen.list(a).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.see_all));
        waitFor(() -> BrowseScreen.current(a) instanceof InfinityChartsFragment && BrowseScreen.list(a) != null
                && BrowseScreen.text(BrowseScreen.list(a), "Sunset Jam Session") != null);
        assertTrue(AppTestBase.shows(a, "Иван Музика"));
        GenericRecyclerViewAdapter<?, ?> channel = (GenericRecyclerViewAdapter<?, ?>) BrowseScreen.list(a).getAdapter();
        // Waiting for the full load means no request for this list is still pending when the test
        // navigates back.
        waitFor(() -> channel.getState() == GenericListAdapter.State.LOADED_FULL);

        // Two back presses leave the channel's list and then the channel list, returning to the
        // posters.
        a.onBackPressed();
        a.onBackPressed();
        waitFor(() -> BrowseScreen.current(a) instanceof PosterEventsFragment && BrowseScreen.list(a) != null
                && BrowseScreen.list(a).findViewHolderForAdapterPosition(0) != null);
        // Tapping the first poster opens the player, which sits in draggable_fragment_holder
        // rather than the main content, so it is looked up by that id.
        BrowseScreen.list(a).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> {
            androidx.fragment.app.Fragment player = a.getSupportFragmentManager().findFragmentById(R.id.draggable_fragment_holder);
            return player instanceof PlayVideoPhoneFragment && player.getView() != null
                    && BrowseScreen.text(player.getView(), "Народна песен на живо") != null;
        });
    }

    @Test
    public void anArticleShowsItsPageAndRelatedItemsAndAQuizOpensFromThem() throws Exception {
        BaseDrawerActivity a = startApp();
        RecyclerView home = BrowseScreen.homePage(a, 0);
        // Row 1 filling means the home feed's first page has arrived, so the article title can be
        // scrolled to.
        waitFor(() -> BrowseScreen.row(home, 1).contains("Black Sea Morning"));
        BrowseScreen.tap(BrowseScreen.scrollTo(home, "Ten Places to See in Bulgaria"));
        waitFor(() -> BrowseScreen.current(a) instanceof ArticleFragment && BrowseScreen.list(a) != null
                && BrowseScreen.text(BrowseScreen.list(a), "Music Quiz: Name the Instrument") != null);
        assertTrue(AppTestBase.shows(a, "A short guide."));
        // The article body is a WebView loading the server's HTML file; the page text is fetched
        // from the same URL to check its content.
        WebView page = BrowseScreen.webViews(BrowseScreen.list(a)).get(0);
        assertEquals(server.getBaseUrl() + "/media/article/b1c2d3e401.html", BrowseScreen.loaded(page));
        assertTrue(BrowseScreen.fetch(BrowseScreen.loaded(page)).contains("Rila, Pirin, the Black Sea coast"));

        // A link in the page that leaves the site opens outside the app.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/rila");
        // An external link must start an ACTION_VIEW activity for the URL instead of loading
        // inside the WebView.
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/rila", out.getDataString());

        // The quiz is one of the article's related items; it opens in another ArticleFragment with
        // its own page.
        BrowseScreen.tap(BrowseScreen.text(BrowseScreen.list(a), "Music Quiz: Name the Instrument"));
        waitFor(() -> BrowseScreen.current(a) instanceof ArticleFragment && BrowseScreen.list(a) != null
                && BrowseScreen.text(BrowseScreen.list(a), "Five questions.") != null);
        assertEquals(server.getBaseUrl() + "/media/article/c1d2e3f401.html", BrowseScreen.loaded(BrowseScreen.webViews(BrowseScreen.list(a)).get(0)));
    }

    @Test
    public void aBannerRowLoadsTheServersBannerAndTheTermsOpenInTheAppsWebView() throws Exception {
        BaseDrawerActivity a = startApp();
        RecyclerView home = BrowseScreen.homePage(a, 0);
        waitFor(() -> BrowseScreen.row(home, 1).contains("Black Sea Morning"));
        home.scrollBy(0, 600);
        waitFor(() -> home.findViewHolderForAdapterPosition(3) instanceof BannerViewHolder);
        // The banner's WebView loads the server's banner page, whose URL carries the banner type.
        WebView banner = ((BannerViewHolder) home.findViewHolderForAdapterPosition(3)).getWebView();
        assertTrue(BrowseScreen.loaded(banner).startsWith(server.getBaseUrl() + "/v5/?action=r_banner&bntype=high"));
        // The high banner promotes the most viewed video; the user's tap on its link opens outside the app.
        String page = BrowseScreen.fetch(BrowseScreen.loaded(banner));
        assertTrue(page.contains("Cat vs Cucumber"));
        // With (?s) the dot also matches newlines, and the greedy leading .* makes the group take
        // the last href in the page; for example, <a href="X">go</a> gives X.
        String link = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // The tap(link) request marks this as a user gesture; true means the client handled the
        // URL itself, which it did by starting an activity.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, tap(link)));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(link, out.getDataString());

        a.findViewById(R.id.user_icon).performClick();
        idle();
        // The terms link is on the registration form, reached from the login screen.
        a.findViewById(R.id.registerHolder).performClick();
        waitFor(() -> a.findViewById(R.id.general_terms) != null);
        a.findViewById(R.id.general_terms).performClick();
        waitFor(() -> BrowseScreen.current(a) instanceof WebViewFragment);
        WebView terms = BrowseScreen.current(a).getView().findViewById(R.id.web_view);
        assertNotNull(terms);
        // The terms open in the app's own WebViewFragment rather than outside the app.
        assertEquals("http://www.videosite.example/show:toc", BrowseScreen.loaded(terms));
    }

    /** What a WebView hands its client when the user taps a link. */
    private static WebResourceRequest tap(String url) {
        // Mimics a main-frame GET that is not a redirect and has a gesture, with no request
        // headers, as a WebView reports a link the user tapped.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
