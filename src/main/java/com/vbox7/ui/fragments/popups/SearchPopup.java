/*
 * Shows a popup of search sort orders and result type filters and reports the user's choice to an
 * IChangeSearchOptions listener. The constructor resolves the highlight colour and tries to mark
 * the rows for the current order and type. onCreateView inflates the layout, stores each row and
 * registers the popup as every row's click listener. onClick dismisses the popup and maps the
 * clicked row id to an order or a type. updateOrder and updateType remember the last chosen value
 * and call the listener only when a pick differs from it.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vbox7.R;

import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.api.models.enums.ItemsSearchType;
import main.java.com.vbox7.ui.layouts.CustomChangeOrderView;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;

public class SearchPopup extends PopupMessage implements View.OnClickListener {

    /**
     * Pink text colour for highlighted rows, resolved once from the context.
     */
    private int clickedColor;
    private Context context;
    private CustomChangeOrderView.IChangeSearchOptions changeOptions;
    /**
     * type and order hold the last values picked in this popup. Both start null and are not seeded
     * from the constructor arguments, so the first pick always reaches the listener.
     */
    private ItemsSearchType type;
    private ItemsSearchOrder order;

    /**
     * Row views assigned in onCreateView; they are null before it runs.
     */
    Vbox7TextView sortMatchRow;
    Vbox7TextView sortDateRow;
    Vbox7TextView sortPopularRow;
    Vbox7TextView sortLengthRow;
    Vbox7TextView sortNameRow;
    Vbox7TextView filterAll;
    Vbox7TextView filterVideos;
    Vbox7TextView filterChannels;
    Vbox7TextView filterPlaylist;
    Vbox7TextView filterArticles;
    Vbox7TextView filterTests;

    public SearchPopup(View yPosition, Context context, CustomChangeOrderView.IChangeSearchOptions changeOptions,
                       ItemsSearchOrder currentOrder, ItemsSearchType currentType) {
        super(yPosition);
        this.context = context;
        this.clickedColor = ContextCompat.getColor(context, R.color.vbox_pink);
        this.changeOptions = changeOptions;

        // Highlighting reads the row fields, and a row that is still null here is skipped by the
        // null checks below. A null currentOrder or currentType throws NullPointerException at the
        // switch.
        setClickedItemsSearchOrderColor(currentOrder);
        setClickedItemsSearchTypeColor(currentType);
    }

    private void setClickedItemsSearchOrderColor(ItemsSearchOrder order) {
        TextView clickedOrderOption = null;

        // Any order constant not listed leaves clickedOrderOption null, so no row is highlighted.
        switch (order) {
            case EMPTY:
                clickedOrderOption = sortMatchRow;
                break;
            case LENGTH:
                clickedOrderOption = sortLengthRow;
                break;
            case RATE:
                clickedOrderOption = sortPopularRow;
                break;
            case NAME:
                clickedOrderOption = sortNameRow;
                break;
            case DATE:
                clickedOrderOption = sortDateRow;
                break;
        }

        if (null != clickedOrderOption) {
            setItemClicked(clickedOrderOption);
        }

    }

    private void setClickedItemsSearchTypeColor(ItemsSearchType type) {
        TextView clickedTypeOption = null;

        // Any type constant not listed leaves clickedTypeOption null, so no row is highlighted.
        switch (type) {
            case ALL:
                clickedTypeOption = filterAll;
                break;
            case VIDEO:
                clickedTypeOption = filterVideos;
                break;
            case PLAYLIST:
                clickedTypeOption = filterPlaylist;
                break;
            case USER:
                clickedTypeOption = filterChannels;
                break;
            case ARTICLE:
                clickedTypeOption = filterArticles;
                break;
            case QUIZ:
                clickedTypeOption = filterTests;
                break;
        }

        if (null != clickedTypeOption) {
            setItemClicked(clickedTypeOption);
        }
    }

    /**
     * Marks a row as current with pink text and the pink play icon on its left, and pulls the left
     * margin back so the text does not shift.
     */
    private void setItemClicked(TextView item) {
        item.setTextColor(clickedColor);


        // inJustDecodeBounds reads only the image size, giving the icon width in pixels without
        // allocating a bitmap.
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.vbox_player_play_in_feed_pink, ops);

        int iconWidth = ops.outWidth;
        int availablePadding = 10;

        // The 10-pixel gap between icon and text is subtracted from the margin together with the
        // icon width.
        item.setCompoundDrawablePadding(availablePadding);

        item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vbox_player_play_in_feed_pink,
                0, 0, 0);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
        // Example: a left margin of 40 and a 24-pixel icon give 40 - 24 - 10 = 6, so icon and gap
        // fill the space the margin gave up. A margin smaller than icon plus gap becomes negative.
        layoutParams.setMargins(layoutParams.leftMargin - iconWidth - availablePadding,
                layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

    @Override
    public void onClick(View view) {
        // The popup closes on every click, including one that leaves the current option unchanged.
        dismiss();

        // Each sort row maps to an ItemsSearchOrder and each filter row to an ItemsSearchType. The
        // match row stands for EMPTY and the channels row for USER. An id not listed only
        // dismisses.
        switch (view.getId()) {
            case R.id.sort_match:
                updateOrder(ItemsSearchOrder.EMPTY);
                break;
            case R.id.sort_date:
                updateOrder(ItemsSearchOrder.DATE);
                break;
            case R.id.sort_popular:
                updateOrder(ItemsSearchOrder.RATE);
                break;
            case R.id.sort_length:
                updateOrder(ItemsSearchOrder.LENGTH);
                break;
            case R.id.sort_name:
                updateOrder(ItemsSearchOrder.NAME);
                break;
            case R.id.filter_all:
                updateType(ItemsSearchType.ALL);
                break;
            case R.id.filter_videos:
                updateType(ItemsSearchType.VIDEO);
                break;
            case R.id.filter_channels:
                updateType(ItemsSearchType.USER);
                break;
            case R.id.filter_playlist:
                updateType(ItemsSearchType.PLAYLIST);
                break;
            case R.id.filter_articles:
                updateType(ItemsSearchType.ARTICLE);
                break;
            case R.id.filter_tests:
                updateType(ItemsSearchType.QUIZ);
                break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflated without a parent. Every row gets this popup as its click listener, which routes
        // all taps to onClick.
        ScrollView view = (ScrollView) inflater.inflate(R.layout.search_popup, null);

        sortMatchRow = (Vbox7TextView) view.findViewById(R.id.sort_match);
        sortMatchRow.setOnClickListener(this);

        sortDateRow = (Vbox7TextView) view.findViewById(R.id.sort_date);
        sortDateRow.setOnClickListener(this);

        sortPopularRow = (Vbox7TextView) view.findViewById(R.id.sort_popular);
        sortPopularRow.setOnClickListener(this);

        sortLengthRow = (Vbox7TextView) view.findViewById(R.id.sort_length);
        sortLengthRow.setOnClickListener(this);

        sortNameRow = (Vbox7TextView) view.findViewById(R.id.sort_name);
        sortNameRow.setOnClickListener(this);

        filterAll = (Vbox7TextView) view.findViewById(R.id.filter_all);
        filterAll.setOnClickListener(this);

        filterVideos = (Vbox7TextView) view.findViewById(R.id.filter_videos);
        filterVideos.setOnClickListener(this);

        filterChannels = (Vbox7TextView) view.findViewById(R.id.filter_channels);
        filterChannels.setOnClickListener(this);

        filterPlaylist = (Vbox7TextView) view.findViewById(R.id.filter_playlist);
        filterPlaylist.setOnClickListener(this);

        filterArticles = (Vbox7TextView) view.findViewById(R.id.filter_articles);
        filterArticles.setOnClickListener(this);

        filterTests = (Vbox7TextView) view.findViewById(R.id.filter_tests);
        filterTests.setOnClickListener(this);

        return view;
    }

    /**
     * Repeating the last order does nothing. A new order is stored and passed to changeOrder when
     * a listener was given.
     */
    private void updateOrder(ItemsSearchOrder newOrder) {
        if (order != newOrder) {
            order = newOrder;

            if (changeOptions != null) {
                changeOptions.changeOrder(newOrder);
            }
        }
    }

    /**
     * Same rule as updateOrder, for the result type, reported through changeType.
     */
    private void updateType(ItemsSearchType newType) {
        if (type != newType) {
            type = newType;

            if (changeOptions != null) {
                changeOptions.changeType(newType);
            }
        }
    }
}
