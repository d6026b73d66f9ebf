/*
 * Runs the results screen. Once the view exists, it reads the query from its arguments, writes it
 * into the search field and runs performSearch, which swaps in a new SearchRecyclerFragment and
 * reports the query to any registered SearchQueryChanger. The toolbar's options icon opens a
 * SearchPopup, sized and placed differently on tablets and phones and seeded with the current
 * fragment's order and type. The popup answers through changeOrder and changeType, which push a
 * screen event and forward the choice. update runs the search again only when a new query arrives.
 */
package main.java.com.vbox7.ui.fragments.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.vbox7.R;

import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.popups.SearchPopup;
import main.java.com.vbox7.ui.layouts.CustomChangeOrderView;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.TagManagerUtil;

/**
 * Display fragment of search view.
 */

public class SearchResultFragment extends AbstractSearchFragment implements CustomChangeOrderView.IChangeSearchOptions, View.OnClickListener {

    /**
     * Bundle key for the query; SearchFragment writes the same literal when it opens this screen.
     */
    public static final String SEARCH_QUERY_KEY = "searchQueryKey";

    private String searchQuery;
    /**
     * Context captured in onAttach, used for activity casts, keyboard handling and screen events.
     */
    private Context context;
    private Toolbar toolbar;
    private SearchQueryChanger searchQueryChanger;
    private ImageView searchOptionsIcon;
    /**
     * Results fragment of the latest search. The popup and the order and type callbacks read and
     * drive it, so a search must have run before the options icon is used.
     */
    private SearchRecyclerFragment instance;
    private CustomChangeOrderView changeOrderView;
    private SearchPopup popup;

    public SearchQueryChanger getSearchQueryChanger() {
        return searchQueryChanger;
    }

    public void setSearchQueryChanger(SearchQueryChanger searchQueryChanger) {
        this.searchQueryChanger = searchQueryChanger;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first search runs as soon as the view exists, using the query from the arguments.
        handleQuery(getArguments());
        TagManagerUtil.pushOpenScreenEvent(context,"Search - Default");
    }


    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        super.populateToolbar(toolbar, context);

        searchOptionsIcon = (ImageView) toolbar.findViewById(R.id.search_options_icon);
        searchOptionsIcon.setOnClickListener(this);
        searchOptionsIcon.setVisibility(View.VISIBLE);
        ((BaseDrawerActivity) context).initBackToolbarButton(R.drawable.vbox_back_white);
    }

    /**
     * Pushes the screen event on every call but searches again only for a non-empty query that
     * differs from the current one. With "cats" shown, a bundle holding "cats", "" or no key
     * leaves the results alone, while "dogs" runs a new search.
     */
    @Override
    public void update(Bundle bundle, Context context) {
        super.update(bundle,context);
        TagManagerUtil.pushOpenScreenEvent(this.context,"Search - Default");
        if (bundle != null) {
            String query = bundle.getString(SEARCH_QUERY_KEY);
            if (query != null && !query.equals("")) {
                if (!query.equals(searchQuery)) {
                    handleQuery(bundle);
                }
            }
        }
    }

    /**
     * A null bundle keeps the current query. Setting the text fires the TextWatcher, which shows
     * the suggestion list; performSearch runs afterwards and hides it again, so this order leaves
     * the list hidden.
     */
    private void handleQuery(Bundle bundle) {
        if (bundle != null) {
            searchQuery = bundle.getString(SEARCH_QUERY_KEY);
        }
        editSearch.setText(searchQuery);
        performSearch(searchQuery);
    }

    /**
     * Every search builds a new SearchRecyclerFragment rather than changing the query on the old
     * one. The owner learns the query before the content is swapped.
     */
    @Override
    protected void performSearch(String query) {
        hideSoftKeyboard((Activity) context);
        searchAutocompleteRecyclerView.setVisibility(View.GONE);
        instance = SearchRecyclerFragment.getInstance(query);
        instance.setOnTouchListener(touchListener);
        if (searchQueryChanger != null) {
            searchQueryChanger.change(query);
        }
        replaceContentFragment(instance);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_options_icon:
                if (DeviceChecker.isTablet(context)) {
                    openPopupForTablet(v, getContext());
                } else {
                    openPopupForPhone(v, getContext());
                }
                break;
            // Other ids, such as the clear icon, go to the parent's handler.
            default:
                super.onClick(v);
                break;
        }
    }

    private void openPopupForTablet(View anchor, Context context) {

        popup = new SearchPopup(anchor, context, this, instance.getOrder(), instance.getSearchType());

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Width along the current orientation: portrait takes the smaller screen side and
        // landscape the larger. A screen reporting 800 by 1280 gives 800 in portrait and 1280 in
        // landscape.
        int screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Math.min(width, height) : Math.max(width, height);

        // The popup takes 60% of that width in portrait and 40% in landscape.
        double newWidth = screenWidth * 0.6;
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            newWidth = screenWidth * 0.4;
        }

        int popupWidth = (int) newWidth;
        // Works out to the anchor's left minus half the spare width. With screen 800, popup 480
        // and anchor left 700, that is 700 - 160 = 540, which is passed negated.
        int offsetX = screenWidth - ((screenWidth - popupWidth) / 2 + (screenWidth - anchor.getLeft()));

        popup.showLikePopDownMenu(-offsetX, 0, popupWidth);

    }

    private void openPopupForPhone(View anchor, Context context) {

        popup = new SearchPopup(anchor, context, this, instance.getOrder(), instance.getSearchType());

        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? Math.min(width, height) : Math.max(width, height);

        double newWidth = screenWidth * 0.54;

        int popupWidth = (int) newWidth;
        // Same form as the tablet case, but the spare width is divided by 46 using integer
        // division. A screen of 720 gives a popup of 388 (720 × 0.54 = 388.8, truncated) and spare
        // width 332, so 332 / 46 = 7; an anchor left of 650 then gives an offset of 643.
        int offsetX = screenWidth - ((screenWidth - popupWidth) / 46 + (screenWidth - anchor.getLeft()));
        TypedValue tv = new TypedValue();
        int deviceOffsetY = 0;
        // The vertical offset is the theme's action bar height in pixels, applied upward; if the
        // attribute does not resolve, it stays 0.
        if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            deviceOffsetY = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        popup.showLikePopDownMenu(-offsetX, 0 - deviceOffsetY, popupWidth);
    }

    /**
     * Called back from the popup: it records the choice as a screen event and hands it to the
     * current results fragment, which reloads.
     */
    @Override
    public void changeOrder(ItemsSearchOrder order) {
        trackChangeOrder(order);
        instance.orderChanged(order);
    }

    @Override
    public void changeType(ItemsSearchType type) {
        trackChangeType(type);
        instance.typeChanged(type);
    }

    /**
     * Maps the order's request parameter to a screen event name; a parameter not listed here
     * pushes nothing.
     */
    private void trackChangeOrder(ItemsSearchOrder order) {
        switch (order.getParameter()){
            case "":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Match");
                break;
            case "rate":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Popularity");
                break;
            case "date":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Date");
                break;
            case "time":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Time");
                break;
            case "name":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Name");
                break;
        }
    }

    /**
     * Same mapping for content types; a parameter not listed pushes nothing.
     */
    private void trackChangeType(ItemsSearchType type) {
        switch (type.getParameter()){
            case "":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by All Types");
                break;
            case "video":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by View");
                break;
            case "article":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Article");
                break;
            case "playlist":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Playlist");
                break;
            case "user":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by User");
                break;
            case "quiz":
                TagManagerUtil.pushOpenScreenEvent(context,"Search - Results by Quiz");
                break;
        }
    }

    public String getSearchQuery(){
        return searchQuery;
    }
}
