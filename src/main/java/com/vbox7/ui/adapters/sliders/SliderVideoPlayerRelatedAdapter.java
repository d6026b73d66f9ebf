/*
 * Shows related videos as a slider of at most ten items, each drawn with the related-item layout
 * of view type 105. setItems skips the base ordering step and refreshes the whole list after
 * adding. The adapter has no open bundle or query provider, and its progress bar is a new one that
 * is not attached to any layout.
 */
package main.java.com.vbox7.ui.adapters.sliders;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.listeners.ItemClickListener;

public class SliderVideoPlayerRelatedAdapter extends SliderRecyclerViewAdapter {
    private static final int ITEMS_COUNT = 10;

    public SliderVideoPlayerRelatedAdapter(Context context, ItemClickListener itemClickListener, RecyclerView recyclerView) {
        // The ProgressBar is created here and not placed in any layout, so its visibility changes
        // are never seen.
        super(context, itemClickListener, recyclerView, new ProgressBar(context), null, null, ITEMS_COUNT, 0);
    }

    @Override
    public void setItems(ItemsList response) {
        // For example, a response of 14 items keeps items 0..9, and one of 6 items keeps all 6.
        if (response.getItems().size() > ITEMS_COUNT) {
            addItems(response.getItems().subList(0, ITEMS_COUNT));
        } else {
            addItems(response.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItems().get(position);
        if (object instanceof Item) {
            return 105;
        }
        return super.getItemViewType(position);
    }

    public void setListener(ItemClickListener listener) {
        // The listener is told which adapter it serves, and a null listener is ignored.
        if (listener != null) {
            listener.setAdapter(this);
        }
    }
}
