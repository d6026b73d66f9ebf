/*
 * Base for paginated profile lists that open with a title row. On the first page's response a
 * TitleHolder with the given title and icon is added, the page items are passed to
 * addStaticBanners, and then the parent appends the page. onCreateViewHolder builds four row kinds
 * from one shared layout by inflating different ViewStubs; other view types go to
 * PaginatedRecyclerAdapter. Subclasses supply loadAll and may replace the title row through
 * getTitleHolder.
 */
package main.java.com.vbox7.ui.adapters.users;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PaginatedRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.PlaylistThumbnailViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithAvatarViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithIconTypeViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithLengthViewHolder;

public abstract class UserMenuItemAdapter extends PaginatedRecyclerAdapter<ItemsList, ItemWrapper> {

    protected String username;
    protected User user;
    private int iconId;
    protected String title;

    public UserMenuItemAdapter(Context context, User user, AbstractRecyclerAdapter.OnItemClickedListener itemClickedListener,
                               RecyclerView recyclerView, String title, int iconId) {

        // Pagination is always on for these lists, unlike UserAdapter which lets the caller
        // choose.
        super(context, itemClickedListener, true, recyclerView);
        this.title = title;
        this.iconId = iconId;
        this.user = user;
        // user must be non-null here because its username is read immediately and kept for
        // requests.
        this.username = user.getUsername();
    }

    @Override
    protected void onRequestSuccessful(ItemsList responseObject) {
        if ( currentPage == 1 ) {
            // first page starts with a title row
            TitleHolder titleHolder = getTitleHolder();
            titleHolder.setmTitle(title);
            titleHolder.setIconId(iconId);
            addItem(titleHolder);
            // The double cast through a raw List is needed because a List<ItemWrapper> cannot be
            // cast straight to List<Item>; only the first page's items reach addStaticBanners.
            addStaticBanners((List<Item>) (List) responseObject.getItems());
        }
        // The title row is added before super appends the page items, so it stays first in the
        // list.
        super.onRequestSuccessful(responseObject);
    }

    /**
     * Overridable factory: subclasses may return their own TitleHolder, and onRequestSuccessful
     * still sets the title and icon on whatever comes back.
     */
    protected TitleHolder getTitleHolder() {
        return new TitleHolder();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        // All four types inflate item_list_big and differ only in which ViewStubs they inflate; a
        // stub left uninflated adds nothing to the row.
        switch (viewType) {
            // Type 19 adds the bottom-left square icon on top of views, upload date and
            // watch-later parts.
            case 19:
                view = layoutInflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.bottom_left_square_icon_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                viewHolder = new ThumbnailWithIconTypeViewHolder(view, context);
                break;
            // Type 31 has the same parts as 19 minus the square icon, and uses an avatar holder.
            case 31:
                view = layoutInflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                viewHolder = new ThumbnailWithAvatarViewHolder(view, context);
                break;
            // Type 21 adds the length stub before the views, upload date and watch-later parts.
            case 21:
                view = layoutInflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.length_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                viewHolder = new ThumbnailWithLengthViewHolder(view, context);
                break;
            // Type 22 adds the playlist stub and, unlike the other three, leaves out watch-later.
            case 22:
                view = layoutInflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.playlist_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.upload_date_info_stub)).inflate();
                viewHolder = new PlaylistThumbnailViewHolder(view, context);
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    /**
     * Margins are applied as given, in pixels, and only when the view's layout params support
     * margins; otherwise the view is left unchanged. requestLayout makes the new margins take
     * effect.
     */
    protected void setMargins (View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
