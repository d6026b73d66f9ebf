/*
 * Lets one user menu page switch between three API lists through a dropdown in its title row. The
 * selected UserMenuPageSubscribeDropdown value picks which request loadAll sends and also supplies
 * the title text. Choosing a dropdown entry updates both and then calls resetView. The title row,
 * view type 0, is created with its dropdown icon stub inflated and bound with the menu entries.
 * User rows, type 35, come from the base adapter with their item count and subscribe block hidden.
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
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.TitleHolderWithDropdown;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.UserMenuPageSubscribeDropdown;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.GenericListAdapter;
import main.java.com.vbox7.ui.adapters.users.UserMenuItemAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.TitleWithDropdownViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.UserViewHolder;
import main.java.com.vbox7.ui.fragments.popups.DropdownPopup;

public class UserSubscriptionsAdapter extends UserMenuItemAdapter {

    /**
     * Must not be null: the constructor and getTitleHolder both dereference it.
     */
    private UserMenuPageSubscribeDropdown dropdownIndexSelected;

    /**
     * The dropdown lists entries in values() order (see getTitleHolder). fromInt of a clicked
     * position must therefore return the value shown at that position, or the wrong list loads.
     */
    private DropdownPopup.DropdownItemClickListener dropdownItemClickListener = new DropdownPopup.DropdownItemClickListener() {
        @Override
        public void onClick(int selectedIndex) {
            setDropdownIndexSelected(UserMenuPageSubscribeDropdown.fromInt(selectedIndex));
        }
    };

    public UserSubscriptionsAdapter(Context context, User user,
                                    AbstractRecyclerAdapter.OnItemClickedListener onItemClickedListener, RecyclerView rv,
                                    int headerViewResourceId, UserMenuPageSubscribeDropdown dropdownIndexSelected) {
        // super must run first, so the title comes from the constructor argument; the field is set
        // only afterwards.
        super(context, user, onItemClickedListener, rv, context.getString(dropdownIndexSelected.getTextResource()), headerViewResourceId);
        this.dropdownIndexSelected = dropdownIndexSelected;
    }

    public void setDropdownIndexSelected(UserMenuPageSubscribeDropdown dropdownIndexSelected) {
        this.dropdownIndexSelected = dropdownIndexSelected;
        // The title is refreshed before resetView, so whatever resetView redraws already sees the
        // new text.
        this.title = context.getString(dropdownIndexSelected.getTextResource());
        resetView();
    }

    @Override
    protected void loadAll() {
        // Any value other than SUBSCRIPTIONS or SUBSCRIBED falls through to the subscription items
        // request.
        if (dropdownIndexSelected == UserMenuPageSubscribeDropdown.SUBSCRIPTIONS) {
            Api.instance().userSubscription(username, this, currentPage);
        } else if (dropdownIndexSelected == UserMenuPageSubscribeDropdown.SUBSCRIBED) {
            Api.instance().userSubscribed(username, this, currentPage);
        } else {
            Api.instance().userSubscriptionItems(username, this, currentPage);
        }
    }

    @Override
    protected TitleHolder getTitleHolder() {
        TitleHolderWithDropdown titleHolder = new TitleHolderWithDropdown();
        List<String> menuItems = new ArrayList<String>();
        // Entries follow enum declaration order, while the selected index comes from
        // getIdentifier. Each identifier must equal its value's position, or the wrong entry is
        // marked.
        for (UserMenuPageSubscribeDropdown item : UserMenuPageSubscribeDropdown.values()) {
            menuItems.add(context.getString(item.getTextResource()));
        }
        titleHolder.setMenuItems(menuItems);
        titleHolder.setSelectedItemIndex(dropdownIndexSelected.getIdentifier());
        return titleHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 0 is the title row, 35 is a user row
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.video_list_title_row, parent, false);
            // The dropdown icon sits in a ViewStub and appears only once inflated. This happens
            // once per created holder, not on every bind.
            ViewStub iconStub = view.findViewById(R.id.dropdown_icon_stub);
            iconStub.inflate();
            return new TitleWithDropdownViewHolder(view);
        } else if (viewType == 35){
            // The cast assumes the base adapter creates a UserViewHolder for type 35.
            UserViewHolder userViewHolder = (UserViewHolder)super.onCreateViewHolder(parent, viewType);
            userViewHolder.hideItemsCount();
            userViewHolder.hideSubscrubeBlock();
            return userViewHolder;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItems().get(position);

        int viewType = holder.getItemViewType();
        // Any ClassCastException during binding is caught, whether from a title holder given data
        // that is not a TitleHolderWithDropdown or from the base bind. The adapter then switches
        // to its ERROR_EMPTY state instead of crashing.
        try {
            if (viewType == 0) {
                ((TitleWithDropdownViewHolder) holder)
                        .updateView((TitleHolderWithDropdown) item, context, dropdownItemClickListener);
            } else {
                super.onBindViewHolder(holder, position);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            stateMayHaveChanged(GenericListAdapter.State.ERROR_EMPTY);
        }
    }
}
