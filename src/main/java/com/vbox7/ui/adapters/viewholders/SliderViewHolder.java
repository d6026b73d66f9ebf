/*
 * Binds one horizontal slider row: it sets the row's title and icon, switches the title between a
 * default style and an ellipse style, and builds the SliderRecyclerViewAdapter that fills the
 * row's horizontal list. getAdapter chooses the fragment and extras to open when the title is
 * tapped. It also derives an item view-type code from the slider's view and structure types and
 * starts loading. updateView later reads that bundle back from the adapter when the title holder
 * is clicked. The constructor records the title's original margin, text size and padding so
 * updateView can restore them on recycled rows.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.SliderList;
import main.java.com.vbox7.api.models.enums.SliderStructureType;
import main.java.com.vbox7.api.models.enums.SliderType;
import main.java.com.vbox7.api.models.enums.SliderViewTypes;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.sliders.BlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.sliders.SliderRecyclerViewAdapter;
import main.java.com.vbox7.ui.fragments.channels.PosterEventsFragment;
import main.java.com.vbox7.ui.fragments.charts.Top40Fragment;
import main.java.com.vbox7.utils.DeviceUtils;

public class SliderViewHolder extends BlockListViewHolder implements AbstractRecyclerAdapter.OnItemClickedListener {
    private TextView titleView;
    private ImageView icon;
    private RelativeLayout titleHolder;
    private Context mContext;
    /**
     * Original layout values read once in the constructor. The non-ellipse branch of updateView
     * writes them back, so a recycled row that showed the ellipse style returns to its default
     * look.
     */
    private int defaultTitleTopMargin;
    private float defaultTitleTextSize;
    private int defaultTitlePaddingLeft;

    /**
     * Item count handed to every SliderRecyclerViewAdapter built by getAdapter.
     */
    private static final int ITEMS_COUNT = 10;

    public SliderViewHolder(View itemView, Context context) {
        super(itemView, context);
        mContext = context;
        titleView = (TextView) itemView.findViewById(R.id.horizontal_recycler_view_title);
        icon = (ImageView) itemView.findViewById(R.id.slider_icon);
        titleHolder = (RelativeLayout) itemView.findViewById(R.id.slider_info_holder);
        // These must be read before any updateView call, because later calls overwrite the margin,
        // text size and padding and the originals would be lost.
        defaultTitleTopMargin = ((RelativeLayout.LayoutParams) titleHolder.getLayoutParams()).topMargin;
        defaultTitleTextSize = titleView.getTextSize();
        defaultTitlePaddingLeft = titleView.getPaddingLeft();
    }

    /**
     * Called on each bind with the adapter produced by getAdapter. With a null adapter this method
     * leaves the progress bar alone and the title tap does nothing.
     */
    public void updateView(final SliderList serverData, int position, final SliderRecyclerViewAdapter adapter, boolean isEllipse) {
        super.updateView(adapter);
        if (adapter != null) {
            // The spinner shows only while the adapter holds no items.
            progressBar.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
        // Ellipse styling needs both the caller's flag and a server view type of ELIPSE; either
        // one alone falls through to the default style.
        if (isEllipse && SliderViewTypes.ELIPSE.isEqual(serverData.getViewType())){
            progressBar.setVisibility(View.GONE);
            // Converted from dp so the 20dp top margin and 8dp left padding look the same across
            // screen densities.
            int topMargin = DeviceUtils.convertDpToPixel(mContext,20);
            int leftMargin = DeviceUtils.convertDpToPixel(mContext,8);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleHolder.getLayoutParams();
            lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
            titleHolder.setLayoutParams(lp);
            titleHolder.setHorizontalGravity(Gravity.LEFT);
            // The size is set in dp here, while the else branch restores it in pixels because
            // getTextSize in the constructor returned a pixel value. Restoring that number in any
            // other unit would scale it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            titleView.setPadding(leftMargin, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());

        } else {
            // Every property the ellipse branch changes is written back here, since RecyclerView
            // reuses holders across sliders of different types.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleHolder.getLayoutParams();
            lp.setMargins(lp.leftMargin, defaultTitleTopMargin, lp.rightMargin, lp.bottomMargin);
            titleHolder.setLayoutParams(lp);
            titleHolder.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleTextSize);
            titleView.setPadding(defaultTitlePaddingLeft, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
        titleView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        titleView.setText(serverData.getTitle());
        // A new listener is set on each bind so the tap uses the adapter of the slider currently
        // shown.
        titleHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getWhatToOpenBundle() != null) {
                    // The class name comes from the bundle built in getAdapter; an empty or
                    // missing name means no navigation.
                    String whatClassToOpen = adapter.getWhatToOpenBundle().getString("what_class_to_open");
                    if (!TextUtils.isEmpty(whatClassToOpen)) {
                        ((BaseDrawerActivity) context).openFragment(whatClassToOpen, adapter.getWhatToOpenBundle());
                    }
                }
            }
        });
        icon.setImageResource(getSliderDrawable(serverData.getIconType()));
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Items scroll sideways in normal, not reversed, order.
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public BlockRecyclerViewAdapter getAdapter(SliderList serverData) {

        // TOP40 and POPULAR_CHANNELS open their own fragments and carry only the class name. Every
        // other action opens the generic class from getWhatClassToOpen, which also gets the slider
        // as query provider, its title, its icon and item view type 0.
        Bundle extr = new Bundle();
        if (SliderType.TOP40.isEqual(serverData.getAction())) {
            extr.putString("what_class_to_open", Top40Fragment.class.getCanonicalName());
        } else if (SliderType.POPULAR_CHANNELS.isEqual(serverData.getAction())){
            extr.putString("what_class_to_open", PosterEventsFragment.class.getCanonicalName());
        }else {
            extr.putString("what_class_to_open", getWhatClassToOpen());
            extr.putParcelable("query_provider", serverData);
            extr.putString("block_title", serverData.getTitle());
            extr.putInt("block_icon", getSliderDrawable(serverData.getIconType()));
            extr.putInt("block_items_view_type", 0);
        }

        // The code from getSliderItemViewType is passed to the adapter along with ITEMS_COUNT.
        // load is called before the adapter is returned, so fetching starts as soon as the adapter
        // exists.
        SliderRecyclerViewAdapter adapter = new SliderRecyclerViewAdapter(context, onItemClickedListener, recyclerView, progressBar, extr, serverData, ITEMS_COUNT,getSliderItemViewType(serverData.getViewType(), serverData.getStructureType()));
        adapter.load();

        return adapter;
    }

    @Override
    protected int getSliderItemViewType(String sliderViewType, String structureType) {
        // Maps server type strings to item view-type codes: NORMAL gives 101 when the structure is
        // CHART and 102 otherwise, SQUARE gives 103, THIN 104 and ELIPSE 106. Anything unmatched
        // gives 0.
        if (SliderViewTypes.NORMAL.isEqual(sliderViewType)){
            if (SliderStructureType.CHART.isEqual(structureType)){
                return 101;
            }
            return 102;
        } else if (SliderViewTypes.SQUARE.isEqual(sliderViewType)){
            return 103;
        } else if (SliderViewTypes.THIN.isEqual(sliderViewType)){
            return 104;
        } else if (SliderViewTypes.ELIPSE.isEqual(sliderViewType)){
            return 106;
        }
        return 0;
    }
}
