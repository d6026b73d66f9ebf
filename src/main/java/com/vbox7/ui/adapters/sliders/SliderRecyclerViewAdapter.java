/*
 * Turns a loaded block into a slider: no title row, a see-all button without its bottom line, and
 * slider layouts chosen by view type. onCreateViewHolder covers the slider view types and sends
 * any unknown type to the base adapter. onBindViewHolder sets the click listener and data for
 * types 101 to 106, then always hands off to the base bind. Subclasses reuse this switch by
 * mapping their rows to one of these types.
 */
package main.java.com.vbox7.ui.adapters.sliders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.PositionedItemViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SliderSquareItemViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SliderVideoRelatedItemViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithAvatarViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithIconTypeViewHolder;

public class SliderRecyclerViewAdapter extends BlockRecyclerViewAdapter {
    public SliderRecyclerViewAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickListener, RecyclerView recyclerView,
                                     ProgressBar progressBar, Bundle whatToOpenBundle, ApiQueryProvider queryProvider,
                                     int itemsCount, int itemsViewType) {
        // The title is an empty string and the icon is 0 because the overridden setTitle never
        // adds a title row.
        super(context, onItemClickListener, recyclerView, progressBar, whatToOpenBundle, queryProvider, itemsCount, "", 0, itemsViewType);
    }

    @Override
    protected ShowMoreButtonExtraData<Item> setShowAllButton(ItemsList response) {
        ShowMoreButtonExtraData<Item> showMoreButtonExtraData = super.setShowAllButton(response);
        // The base method has already added this object to the list, so the flag is changed on the
        // same row it returns.
        showMoreButtonExtraData.setShowBottomLine(false);
        return showMoreButtonExtraData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Types 19, 21, 22, 31, 42, 101 and 102 share the slider_item layout and differ only in
        // inflated stubs and holder class. Type 1 is the see-all button, and types 103 to 106 each
        // have their own layout.
        switch (viewType) {
            case 19:
                view = inflater.inflate(R.layout.slider_item, parent, false);
                ViewStub iconType = view.findViewById(R.id.bottom_left_square_icon_stub);
                // The icon stub is inflated before the holder is built, so its view exists in the
                // layout. Types 21 and 22 use the same holder class without this stub.
                iconType.inflate();
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case 31:
            case 42:
                view = inflater.inflate(R.layout.slider_item, parent, false);
                return new ThumbnailWithAvatarViewHolder(view, context);
            case 21:
            case 22:
                view = inflater.inflate(R.layout.slider_item, parent, false);
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case 102:
                view = inflater.inflate(R.layout.slider_item, parent, false);
                return new ThumbnailViewHolder(view, context);
            case 101:
                view = inflater.inflate(R.layout.slider_item, parent, false);
                ViewStub stub = view.findViewById(R.id.position_stub);
                // The position stub is inflated so the holder can show the item's position over
                // the thumbnail.
                stub.inflate();
                return new PositionedItemViewHolder(view, context);
            case 1:
                view = inflater.inflate(R.layout.slider_show_all_button, parent, false);
                return new SeeMoreButtonViewHolder(view);
            case 103:
                view = inflater.inflate(R.layout.slider_square, parent, false);
                return new SliderSquareItemViewHolder(view);
            case 104:
                view = inflater.inflate(R.layout.slider_tiny, parent, false);
                return new SliderSquareItemViewHolder(view);
            case 105:
                view = inflater.inflate(R.layout.slider_player_related, parent, false);
                return new SliderVideoRelatedItemViewHolder(view);
            case 106:
                view = inflater.inflate(R.layout.slider_elipse, parent, false);
                return new SliderSquareItemViewHolder(view);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        Object object = getItems().get(position);
        // The switch uses the holder's own view type rather than recomputing it for the position.
        // Types not listed here, such as 1, 19 or 31, are bound only by the base adapter.
        switch (vh.getItemViewType()) {
            case 101:
                PositionedItemViewHolder positionedItemViewHolder = (PositionedItemViewHolder) vh;
                positionedItemViewHolder.itemView.setOnClickListener(getOnItemClickedListener(position));
                positionedItemViewHolder.updateView((ShortItem) object);
                break;
            case 102:
                ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) vh;
                thumbnailViewHolder.itemView.setOnClickListener(getOnItemClickedListener(position));
                thumbnailViewHolder.updateView((ShortItem) object);
                break;
            case 103:
            case 104:
            case 106:
                SliderSquareItemViewHolder sliderSquareItemViewHolder = (SliderSquareItemViewHolder) vh;
                sliderSquareItemViewHolder.itemView.setOnClickListener(getOnItemClickedListener(position));
                sliderSquareItemViewHolder.updateView((Item) object, true);
                break;
            case 105:
                SliderVideoRelatedItemViewHolder sliderVideoRelatedItemViewHolder = (SliderVideoRelatedItemViewHolder) vh;
                sliderVideoRelatedItemViewHolder.itemView.setOnClickListener(getOnItemClickedListener(position));
                sliderVideoRelatedItemViewHolder.updateView((Item) object, false);
                break;
        }
        // This runs for every type, including those already bound above, so the base binding is
        // applied after the slider-specific binding.
        super.onBindViewHolder(vh, position);
    }

    /**
     * Left empty on purpose so that onRequestSuccessful adds no title row to a slider.
     */
    @Override
    protected void setTitle(ItemsList response) {

    }
}
