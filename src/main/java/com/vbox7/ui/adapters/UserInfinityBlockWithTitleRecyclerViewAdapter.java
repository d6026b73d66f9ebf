/*
 * Creates the rows for user content blocks. Four view types each inflate the same big list-item
 * layout and then switch on a different set of ViewStub overlays before wrapping the row in its
 * holder. Types 19, 31 and 21 share the views, upload-date and watch-later overlays. Type 19 adds
 * a bottom-left square icon, and type 21 adds a length badge. Type 22 adds a playlist overlay and
 * has no watch-later. Every other view type is created by
 * InfinityBlockWithTitleRecyclerViewAdapter.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.viewholders.PlaylistThumbnailViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithAvatarViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithIconTypeViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithLengthViewHolder;

public class UserInfinityBlockWithTitleRecyclerViewAdapter extends InfinityBlockWithTitleRecyclerViewAdapter{
    public UserInfinityBlockWithTitleRecyclerViewAdapter(Context context, OnItemClickedListener onItemClickedListener, RecyclerView recyclerView, ApiQueryProvider apiQueryProvider, String title, int maxRows, int columns) {
        super(context, onItemClickedListener, recyclerView, apiQueryProvider, title, maxRows, columns);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 19:
                // The stubs are inflated here, before the holder is built, so their views are
                // already in the row when the holder is constructed. A ViewStub can be inflated
                // only once, and each call gets a freshly inflated layout.
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.bottom_left_square_icon_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case 31:
                // Same overlays as type 19 but without the square icon, held by an avatar
                // thumbnail holder.
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithAvatarViewHolder(view, context);
            case 21:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.length_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithLengthViewHolder(view, context);
            case 22:
                // This is the only type with the playlist overlay, and the only one without the
                // watch-later stub.
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.playlist_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                return new PlaylistThumbnailViewHolder(view, context);
            default:
                // Types not listed above, including the title and loading rows, keep the parent's
                // layouts.
                return super.onCreateViewHolder(parent, viewType);
        }
    }
}
