/*
 * Shows a slider block as a vertical list nested inside a row. From a SliderList it derives an
 * icon and an item view type, packs them with the slider into a Bundle, and builds a
 * BlockRecyclerViewAdapter limited to three items. It calls the adapter's load and hands the
 * adapter back to the caller. The nested list, progress bar, context and click listener come from
 * NestedRecyclerViewHolder and are passed through unchanged. Subclasses can override the class to
 * open, the bundle and both mappings.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.SliderList;
import main.java.com.vbox7.api.models.enums.SliderIconType;
import main.java.com.vbox7.api.models.enums.SliderStructureType;
import main.java.com.vbox7.api.models.enums.SliderViewTypes;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.sliders.BlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.fragments.charts.ChartsFragment;

public class BlockListViewHolder extends NestedRecyclerViewHolder implements AbstractRecyclerAdapter.OnItemClickedListener {

    /**
     * Number of items the block adapter is given to show.
     */
    protected static final int ITEMS_COUNT = 3;

    public BlockListViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Vertical and not reversed, so items are listed top to bottom.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    public BlockRecyclerViewAdapter getAdapter(SliderList sliderList) {
        // The icon and view type are computed both here, inside getBundle, and in the constructor
        // call below, so the adapter and its extra arguments get the same values.
        Bundle extraArgs = getBundle(sliderList);
        BlockRecyclerViewAdapter blockRecyclerViewAdapter = new BlockRecyclerViewAdapter(context, onItemClickedListener, recyclerView,
                progressBar, extraArgs, sliderList, ITEMS_COUNT, sliderList.getTitle(),
                getSliderDrawable(sliderList.getIconType()), getSliderItemViewType(sliderList.getViewType(),
                sliderList.getStructureType()));

        blockRecyclerViewAdapter.load();
        return blockRecyclerViewAdapter;
    }

    protected Bundle getBundle(SliderList sliderList) {
        Bundle extraArgs = new Bundle();
        extraArgs.putString("what_class_to_open", getWhatClassToOpen());
        extraArgs.putBoolean("fire_tab_event", sliderList.isFireTabEvent());
        // The whole SliderList travels as a Parcelable under "query_provider".
        extraArgs.putParcelable("query_provider", sliderList);
        extraArgs.putString("block_title", sliderList.getTitle());
        extraArgs.putInt("block_icon", getSliderDrawable(sliderList.getIconType()));
        extraArgs.putInt("block_items_view_type", getSliderItemViewType(sliderList.getViewType(),
                sliderList.getStructureType()));
        return extraArgs;
    }

    /**
     * Default target is ChartsFragment's canonical class name; subclasses override it to open a
     * different screen.
     */
    protected String getWhatClassToOpen() {
        return ChartsFragment.class.getCanonicalName();
    }

    /**
     * Example: viewType NORMAL with structureType CHART gives 25, while NORMAL with any other
     * structure gives 0.
     */
    protected int getSliderItemViewType(String viewType, String structureType) {
        // Normal chart blocks get the chart item view type (25), everything else the default one (0)
        if (SliderViewTypes.NORMAL.isEqual(viewType) && SliderStructureType.CHART.isEqual(structureType)) {
            return 25;
        }
        return 0;
    }

    /**
     * iconType must be non-null, because isEmpty is called on it. An empty string returns 0,
     * meaning no drawable. A non-empty value matching none of the listed types falls through to
     * the popular icon.
     */
    protected int getSliderDrawable(String iconType) {
        int ret = 0;
        boolean exists = !iconType.isEmpty();
        if (!exists) {
            return ret;
        }
        if (SliderIconType.CHART.isEqual(iconType)) {
            ret = R.drawable.vbox_top40_pink;
        } else if (SliderIconType.QUIZ.isEqual(iconType)) {
            ret = R.drawable.vbox_test_pink;
        } else if (SliderIconType.GIF.isEqual(iconType)) {
            ret = R.drawable.vbox_gif_pink;
        } else if (SliderIconType.SERIES.isEqual(iconType)) {
            ret = R.drawable.vbox_channels_pink;
        } else if (SliderIconType.ARTICLE.isEqual(iconType)) {
            ret = R.drawable.vbox_article_pink;
        } else if (SliderIconType.FAVOURITES.isEqual(iconType)) {
            ret = R.drawable.vbox_user_favorites_pink;
        } else if (SliderIconType.CLIP.isEqual(iconType)) {
            ret = R.drawable.vbox_user_play_pink;
        } else if (SliderIconType.HISTORY.isEqual(iconType)) {
            ret = R.drawable.vbox_user_history_pink;
        } else if (SliderIconType.SUBSCRIBERS.isEqual(iconType)) {
            ret = R.drawable.vbox_user_menu_subscribles_pink;
        } else if (SliderIconType.PLAYLIST.isEqual(iconType)) {
            ret = R.drawable.vbox_user_playlist_pink;
        } else if (SliderIconType.LIKE.isEqual(iconType)) {
            ret = R.drawable.vbox_user_like_pink;
        } else {
            ret = R.drawable.vbox_popular_pink;
        }
        return ret;
    }

}
