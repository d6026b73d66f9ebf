/*
 * Robolectric tests of the browsing rules for several parts of the app. They check how a
 * structured adapter merges a layout page with a content page, and that the infinity block adapter
 * stops paging at an empty page. They also check which fragment a slider or block opens for its
 * action, and how a link item is sent out of the app. Helpers build JSON replies from
 * single-quoted strings, parse them with the app's Jackson converter, and run the main looper so
 * posted work finishes. Merge answers both of its loads with fixed pages, while Pages only records
 * the page numbers it is asked for and the test feeds it replies through success.
 */
package com.vbox7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.JacksonConverter;
import main.java.com.vbox7.api.models.BannerItem;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.SliderList;
import main.java.com.vbox7.listeners.VideoItemClickListener;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.InfinityBlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.StructuredContentRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.sliders.BlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.BlockListViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.InfinityBlockListViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SliderViewHolder;
import main.java.com.vbox7.ui.fragments.channels.PosterEventsFragment;
import main.java.com.vbox7.ui.fragments.charts.ChartsFragment;
import main.java.com.vbox7.ui.fragments.charts.InfinityChartsFragment;
import main.java.com.vbox7.ui.fragments.charts.Top40Fragment;
import retrofit.mime.TypedByteArray;

/**
 * The rules browsing rests on: how a page's layout and content merge, when paging stops, and
 * where a slider, a block or a link leads.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseRulesTest extends AppTestBase {

    /** Reads a reply as the app's converter does. */
    @SuppressWarnings("unchecked")
    static <T> T parse(String json, Class<T> type) throws Exception {
        // Every single quote is turned into a double quote to make valid JSON, so test values can
        // never hold a literal apostrophe. The bytes are wrapped as a UTF-8 TypedByteArray so the
        // converter reads them as it would a response body, and the cast is unchecked because
        // fromBody returns Object.
        return (T) new JacksonConverter().fromBody(
                new TypedByteArray("application/json", json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)), type);
    }

    static String video(String md5, String title) {
        // A listing entry of type video: md5 fills mdkey, the uploader is fixed, and all thumbnail
        // URLs are empty strings.
        return "{'type':'video','data':{'mdkey':'" + md5 + "','title':'" + title + "','uploader':'ivan',"
                + "'uploader_displayname':'Ivan','thumbnails':{'big':'','medium':'','square':''}}}";
    }

    static String videos(int from, int count) {
        List<String> l = new ArrayList<>();
        // Ids and titles continue from `from`, so videos(11, 10) yields v11 to v20 titled "Video
        // 11" to "Video 20" and consecutive pages never repeat an item.
        for (int i = from; i < from + count; i++) l.add(video("v" + i, "Video " + i));
        return "{'items':[" + String.join(",", l) + "]}";
    }

    static void settle() {
        // Moves the main looper's clock on by a second and runs everything that became due, so
        // posted adapter updates land before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String slider(String action) {
        // The action placed in api_controller is what decides the screen that opens (see opens);
        // every other field is fixed and the same for each test.
        return "{'title':'S','api_controller':'" + action + "','api_params':{'username':'ivan'},'structure_controller':'',"
                + "'view_type':'normal','structure_type':'listing','icon_type':''}";
    }

    static List<String> titles(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object o : rows) {
            // Turns each row into one comparable string: items by title, sliders prefixed "slider
            // ", banners "banner " plus URL. Any other row type falls back to its simple class
            // name, so an unexpected row still shows up readably in a failed assertion.
            if (o instanceof ShortItem) out.add(((ShortItem) o).getTitle());
            else if (o instanceof SliderList) out.add("slider " + ((SliderList) o).getTitle());
            else if (o instanceof BannerItem) out.add("banner " + ((BannerItem) o).getUrl());
            else out.add(o.getClass().getSimpleName());
        }
        return out;
    }

    /** A layout page and a content page handed straight to the merge. */
    static class Merge extends StructuredContentRecyclerAdapter {
        /**
         * Parsed once in the constructor, so every page request is answered with these same two
         * objects.
         */
        final ListStructure structure;
        final ItemsList content;

        Merge(Activity a, String structure, String content) throws Exception {
            // The RecyclerView passed here is never attached or shown; the merge result is read
            // back through getItems.
            super(a, null, new RecyclerView(a));
            this.structure = parse(structure, ListStructure.class);
            this.content = parse(content, ItemsList.class);
        }

        @Override
        protected void loadStructure(int page, Api.Vbox7Callback<ListStructure> cb) {
            // Answers synchronously and ignores the page number; the same layout page comes back
            // on every call.
            cb.success(structure);
        }

        @Override
        protected void loadContent(int page, Api.Vbox7Callback<ItemsList> cb) {
            cb.success(content);
        }
    }

    @Test
    public void layoutSlotsTakeTheContentInOrderAroundTheSlidersAndBanners() throws Exception {
        Activity a = startApp();
        // A slot with no content left adds nothing.
        Merge merge = new Merge(a, "{'items':[{'type':'slider','data':" + slider("r_items_top40") + "},{'type':'itemholder'},"
                + "{'type':'banner','data':{'url':'http://127.0.0.1/b'}},{'type':'itemholder'},{'type':'itemholder'}]}",
                "{'items':[" + video("a", "A") + "," + video("b", "B") + "]}");
        // Starts the load of the layout and the content, which both answer at once; settle lets
        // any posted list update run.
        merge.loadMore();
        settle();
        // Traced: the slider row comes first, the first itemholder takes A, the banner follows,
        // and the second itemholder takes B. The third itemholder finds no content left, so four
        // rows result.
        assertEquals(List.of("slider S", "A", "banner http://127.0.0.1/b", "B"), titles(merge.getItems()));

        // Content beyond the slots is dropped.
        Merge fewSlots = new Merge(a, "{'items':[{'type':'itemholder'}]}", videos(1, 3));
        fewSlots.loadMore();
        settle();
        // One slot and three videos: Video 1 fills the slot, and Video 2 and Video 3 never appear.
        assertEquals(List.of("Video 1"), titles(fewSlots.getItems()));
    }

    /** A block list whose page requests are noted and answered by the test. */
    static class Pages extends InfinityBlockRecyclerViewAdapter {
        /**
         * The value of currentPage at each loadAll call, in call order.
         */
        final List<Integer> asked = new ArrayList<>();

        Pages(Activity a, RecyclerView rv) throws Exception {
            // The block list is parsed from the same slider JSON as the other tests, with the
            // action r_items_stream.
            super(a, null, rv, parse(slider("r_items_stream"), BlockList.class), 0);
        }

        @Override
        protected void loadAll() {
            // Records the request instead of fetching; the test delivers each page itself by
            // calling success, so it decides when a reply arrives.
            asked.add(currentPage);
        }
    }

    @Test
    public void scrollingAsksForTheNextPageUntilOneComesBackEmpty() throws Exception {
        Activity a = startApp();
        RecyclerView rv = new RecyclerView(a);
        // Scrolling only lays out rows and reaches the list's end with a layout manager and a real
        // size. At xhdpi, 720 by 1000 px is 360 by 500 dp.
        rv.setLayoutManager(new LinearLayoutManager(a));
        ((FrameLayout) a.findViewById(android.R.id.content)).addView(rv, new FrameLayout.LayoutParams(720, 1000));
        Pages pages = new Pages(a, rv);
        rv.setAdapter(pages);

        // The first request goes out here, for page 1; the scroll below after ten rows causes the
        // request for page 2.
        pages.loadMore();
        pages.success(parse(videos(1, 10), ItemsList.class));
        settle();
        rv.scrollBy(0, 500);
        settle();
        assertEquals(List.of(1, 2), pages.asked);
        pages.success(parse(videos(11, 10), ItemsList.class));
        settle();
        rv.scrollBy(0, 500);
        settle();
        assertEquals(List.of(1, 2, 3), pages.asked);

        // An empty page marks the adapter LOADED_FULL; the five long scrolls that follow go far
        // past the end yet add no request.
        pages.success(parse("{'items':[]}", ItemsList.class));
        settle();
        assertEquals(GenericListAdapter.State.LOADED_FULL, pages.getState());
        for (int i = 0; i < 5; i++) {
            rv.scrollBy(0, 2000);
            settle();
        }
        assertEquals(List.of(1, 2, 3), pages.asked);
        // Two pages of ten and the high and low banners of page one.
        assertEquals(22, pages.getItemCount());
    }

    static Bundle opens(BlockListViewHolder holder, String action) throws Exception {
        // The holder builds its own adapter for the slider, and that adapter's bundle names the
        // fragment class to open. The bundle can also carry the slider as query_provider.
        BlockRecyclerViewAdapter adapter = holder.getAdapter(parse(slider(action), SliderList.class));
        return adapter.getWhatToOpenBundle();
    }

    static View blockRow(Activity a, boolean slider) {
        // Inflated with a throwaway parent so layout params resolve, but not attached to it.
        View row = LayoutInflater.from(a).inflate(R.layout.horizontal_list_layout, new FrameLayout(a), false);
        // Only slider rows need the title stub inflated; plain block rows leave it as a stub.
        if (slider) ((ViewStub) row.findViewById(R.id.slider_title_holder_stub)).inflate();
        return row;
    }

    @Test
    public void slidersAndBlocksOpenTheScreenTheirActionNames() throws Exception {
        BaseDrawerActivity a = startApp();
        SliderViewHolder slider = new SliderViewHolder(blockRow(a, true), a);
        // A slider with the top-40 action opens Top40Fragment without a query provider, while
        // poster events open PosterEventsFragment. Any other action falls back to ChartsFragment,
        // which gets the slider itself so it can run the same action.
        assertEquals(Top40Fragment.class.getCanonicalName(), opens(slider, "r_items_top40").getString("what_class_to_open"));
        assertNull(opens(slider, "r_items_top40").getParcelable("query_provider"));
        assertEquals(PosterEventsFragment.class.getCanonicalName(), opens(slider, "r_poster_events").getString("what_class_to_open"));
        Bundle other = opens(slider, "r_user_items");
        assertEquals(ChartsFragment.class.getCanonicalName(), other.getString("what_class_to_open"));
        assertEquals("r_user_items", ((SliderList) other.getParcelable("query_provider")).getAction());

        // The same top-40 action from a plain block row opens ChartsFragment, not Top40Fragment,
        // so the target depends on the holder type as well as the action.
        assertEquals(ChartsFragment.class.getCanonicalName(),
                opens(new BlockListViewHolder(blockRow(a, false), a), "r_items_top40").getString("what_class_to_open"));
        assertEquals(InfinityChartsFragment.class.getCanonicalName(),
                opens(new InfinityBlockListViewHolder(blockRow(a, false), a), "r_user_items").getString("what_class_to_open"));
    }

    @Test
    public void aLinkOfNoItemTypeOpensItsAddressOutsideTheApp() throws Exception {
        BaseDrawerActivity a = startApp();
        VideoItemClickListener click = new VideoItemClickListener(a);

        // "link" in the params wins over the url; with no app for it the plain view intent goes out.
        click.performClick(parse("{'type':'event','title':'Fest','api_params':{'link':'https://example.org/fest'},"
                + "'url':'https://example.org/other'}", LinkItem.class));
        // getNextStartedActivity removes what it returns, so each check sees only the intent
        // started by the click just before it.
        Intent plain = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("https://example.org/fest", plain.getDataString());

        // With apps that take it, a chooser lists them, leaving this app out.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers a browser and this app's own activity for https view intents; the chooser
        // built next must offer the browser and leave this app's entry out.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(browser);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(a.getComponentName(), filter);
        click.performClick(parse("{'type':'event','title':'Fest','api_params':{},'url':'https://example.org/other'}", LinkItem.class));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(browser, target.getComponent());
        assertEquals("https://example.org/other", target.getDataString());
        // The chooser carries no extra initial intents; the browser comes only through
        // EXTRA_INTENT, which names its component directly.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

}
