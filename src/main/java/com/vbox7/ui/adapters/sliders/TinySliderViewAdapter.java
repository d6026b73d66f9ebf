/*
 * Shows a tiny slider of one user's items: loading starts only when load is called, because
 * loadAll does nothing. Each response is appended whole, with no title row, clipping, see-all row,
 * progress-bar change or nested listener calls. Every Item row uses view type 104, which the
 * parent builds as a tiny square item.
 */
package main.java.com.vbox7.ui.adapters.sliders;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.enums.ItemsSearchOrder;
import main.java.com.vbox7.listeners.ItemClickListener;
import main.java.com.vbox7.listeners.VideoItemClickListener;

public class TinySliderViewAdapter extends SliderRecyclerViewAdapter {
    private static final int ITEMS_COUNT = 10;


    public TinySliderViewAdapter(Context context, ItemClickListener itemClickListener, RecyclerView recyclerView) {
        // This links the click listener to this adapter so clicks can be resolved against its
        // rows.
        super(context, itemClickListener, recyclerView, new ProgressBar(context), null, null, ITEMS_COUNT, 0);
        if (itemClickListener != null) {
            itemClickListener.setAdapter(this);
        }
    }

    public TinySliderViewAdapter(Context context, RecyclerView recyclerView) {
        // Without an explicit listener, a VideoItemClickListener built from the same context is
        // used.
        this(context, new VideoItemClickListener(context), recyclerView);
    }

    @Override
    protected void onRequestSuccessful(ItemsList response) {
        addItems(response.getItems());
    }

    @Override
    protected void loadAll() {

    }

    public void load(String userName, String gee, ItemsSearchOrder order) {
        // This always requests page 1, passing userName, gee and the order through unchanged, and
        // the response comes back to this adapter.
        Api.instance().userItems(userName, gee, 1, order, this);
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItems().get(position);
        // Any Item row gets type 104, and non-Item rows fall back to the parent mapping.
        if (object instanceof Item) {
            return 104;
        }
        return super.getItemViewType(position);
    }

}
