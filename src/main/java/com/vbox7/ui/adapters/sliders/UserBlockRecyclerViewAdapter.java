/*
 * Builds user-page rows with the large list layout for view types 19, 21, 22 and 31, inflating a
 * different set of ViewStubs for each type before creating its holder. Any other type, including
 * 42, goes to BlockRecyclerViewAdapter. Loading, the title row, the item clipping and the see-all
 * button all come unchanged from that base class.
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

import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.PlaylistThumbnailViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithAvatarViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithIconTypeViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithLengthViewHolder;

public class UserBlockRecyclerViewAdapter extends BlockRecyclerViewAdapter {
    public UserBlockRecyclerViewAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView recyclerView,
                                        ProgressBar progressBar, Bundle whatToOpenBundle, ApiQueryProvider queryProvider,
                                        int itemsCount, String title, int iconId, int itemsViewType) {
        super(context, onItemClickedListener, recyclerView, progressBar, whatToOpenBundle, queryProvider, itemsCount, title, iconId, itemsViewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Each type inflates a fresh layout and expands only the stubs its holder needs. Type 19
        // adds the icon stub, 21 the length stub and 22 the playlist stub. Types 19, 21 and 31
        // also add the views, upload date and watch-later stubs, while 22 adds only views and
        // upload date.
        switch (viewType) {
            case 19:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ViewStub iconType = view.findViewById(R.id.bottom_left_square_icon_stub);
                // A ViewStub can be inflated only once, which holds here because every call
                // inflates a new item_list_big view.
                iconType.inflate();
                ViewStub viewInfoStub = view.findViewById(R.id.views_info_stub);
                viewInfoStub.inflate();
                ViewStub dateUloadInfoStub = view.findViewById(R.id.upload_date_info_stub);
                dateUloadInfoStub.inflate();
                ViewStub userInfoStub = view.findViewById(R.id.watch_later_stub);
                userInfoStub.inflate();
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case 31:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ViewStub viewInfoStubl = view.findViewById(R.id.views_info_stub);
                viewInfoStubl.inflate();
                ViewStub dateUloadInfoStubl = view.findViewById(R.id.upload_date_info_stub);
                dateUloadInfoStubl.inflate();
                ViewStub userInfoStubl = view.findViewById(R.id.watch_later_stub);
                userInfoStubl.inflate();
                return new ThumbnailWithAvatarViewHolder(view, context);
            case 21:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                // The length stub is what sets a type 21 row apart from the other types, and it
                // pairs with ThumbnailWithLengthViewHolder.
                ViewStub findViewById = view.findViewById(R.id.length_stub);
                findViewById.inflate();
                ViewStub viewInfoStubl1 = view.findViewById(R.id.views_info_stub);
                viewInfoStubl1.inflate();
                ViewStub dateUloadInfoStubl1 = view.findViewById(R.id.upload_date_info_stub);
                dateUloadInfoStubl1.inflate();
                ViewStub userInfoStubl1 = view.findViewById(R.id.watch_later_stub);
                userInfoStubl1.inflate();
                return new ThumbnailWithLengthViewHolder(view, context);
            case 22:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                // Type 22 inflates the playlist stub and leaves out the watch-later stub that the
                // other three types inflate.
                ViewStub findPlaylistViewById = view.findViewById(R.id.playlist_stub);
                findPlaylistViewById.inflate();
                ViewStub viewInfoStubl2 = view.findViewById(R.id.views_info_stub);
                viewInfoStubl2.inflate();
                ViewStub dateUloadInfoStubl2 = view.findViewById(R.id.upload_date_info_stub);
                dateUloadInfoStubl2.inflate();
                return new PlaylistThumbnailViewHolder(view, context);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

}
