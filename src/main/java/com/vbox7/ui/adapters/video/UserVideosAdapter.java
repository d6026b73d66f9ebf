/*
 * Lists one user's videos under a title row whose dropdown switches between the
 * UserItemsAccessType values. The selected type, held in dropdownIndexSelected, decides which Api
 * request loadAll sends for the current page. Picking a dropdown entry goes through
 * dropdownItemClickListener to setDropdownIndexSelected, which updates the field and the title and
 * then calls resetView. Rows of view type 0 are the dropdown title, built from getTitleHolder and
 * bound with that listener; the base adapter creates and binds every other view type.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.TitleHolderWithDropdown;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.UserItemsAccessType;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuItemAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.TitleWithDropdownViewHolder;
import main.java.com.vbox7.ui.fragments.popups.DropdownPopup;

public class UserVideosAdapter extends UserMenuItemAdapter {
    /**
     * Access type being shown; it starts as the constructor argument (PUBLIC by default) and
     * changes only through setDropdownIndexSelected.
     */
    private UserItemsAccessType dropdownIndexSelected;
    private DropdownPopup.DropdownItemClickListener dropdownItemClickListener = new DropdownPopup.DropdownItemClickListener() {
        @Override
        public void onClick(int indexSelected) {
            // indexSelected is a position in the menu built by getTitleHolder, which lists
            // UserItemsAccessType.values() in declaration order; fromInt turns that position back
            // into a type.
            setDropdownIndexSelected(UserItemsAccessType.fromInt(indexSelected));
        }
    };

    public UserVideosAdapter(Context context, User currentUser, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv, String pageTitle, int user_id, UserItemsAccessType userVideosType) {
        super(context, currentUser, onItemClickedListener, rv, pageTitle, user_id);
        this.dropdownIndexSelected = userVideosType;
    }

    public UserVideosAdapter(Context context, User currentUser, AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv, String pageTitle, int user_id) {
        // Without an explicit type the list opens on public videos.
        this(context, currentUser, onItemClickedListener, rv, pageTitle, user_id, UserItemsAccessType.PUBLIC);
    }


    public void setDropdownIndexSelected(UserItemsAccessType userVideosType) {
        dropdownIndexSelected = userVideosType;
        title = context.getString(userVideosType.getTextResource());
        // resetView comes after both the field and the title are set, so whatever it rebuilds uses
        // the new type and its label.
        resetView();
    }

    @Override
    protected void onRequestSuccessful(ItemsList obj) {
        // Blanks the uploader name on each ShortItem of the page before the base class receives
        // the list; items of other types pass through unchanged.
        for (int i = 0; i < obj.getItems().size(); i++) {
            Item item = (Item) obj.getItems().get(i);
            if (item instanceof ShortItem) {
                ((ShortItem) item).setUploaderDisplayName("");
            }
        }
        super.onRequestSuccessful(obj);
    }

    @Override
    protected void loadAll() {

        // PUBLIC and FOR_FRIENDS each have their own request, and any other value falls through to
        // userPrivateVideos; every branch sends the same username and currentPage with this
        // adapter as the callback.
        if (dropdownIndexSelected == UserItemsAccessType.PUBLIC) {
            Api.instance().userVideos(username, currentPage, this);
        } else if (dropdownIndexSelected == UserItemsAccessType.FOR_FRIENDS) {
            Api.instance().userForFriendsVideos(username, currentPage, this);
        } else {
            Api.instance().userPrivateVideos(username, currentPage, this);
        }
    }

    @Override
    protected TitleHolder getTitleHolder() {
        TitleHolderWithDropdown titleHolderWithDropdown = new TitleHolderWithDropdown();

        List<String> typesString = new ArrayList<>();
        // One menu label per enum constant in declaration order; the highlighted entry is the
        // position equal to getIdentifier() of the current type.
        for (UserItemsAccessType type : UserItemsAccessType.values()) {
            typesString.add(context.getString(type.getTextResource()));
        }

        titleHolderWithDropdown.setMenuItems(typesString);
        titleHolderWithDropdown.setSelectedItemIndex(dropdownIndexSelected.getIdentifier());
        return titleHolderWithDropdown;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            // title row
            case 0:
                View v = inflater.inflate(R.layout.video_list_title_row, parent, false);
                // The title layout holds the dropdown icon as a ViewStub, and inflating it here
                // puts the icon in place before the holder is built.
                ViewStub stub = v.findViewById(R.id.dropdown_icon_stub);
                stub.inflate();

                return new TitleWithDropdownViewHolder(v);

            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Despite its name this is whatever item sits at position; for view type 0 it is cast to
        // TitleHolderWithDropdown.
        final Object title = this.getItems().get(position);
        int type = holder.getItemViewType();

        try {
            switch (type) {
                // title row
                case 0:
                    ((TitleWithDropdownViewHolder) holder).updateView((TitleHolderWithDropdown) title, context, dropdownItemClickListener);
                    break;
                default:
                    super.onBindViewHolder(holder, position);
                    break;
            }


        } catch (ClassCastException ex) {
            // A row whose holder or item does not match the expected classes is logged, and the
            // adapter moves to ERROR_EMPTY instead of letting the exception escape.
            ex.printStackTrace();

            stateMayHaveChanged(GenericListAdapter.State.ERROR_EMPTY);
        }
    }
}
