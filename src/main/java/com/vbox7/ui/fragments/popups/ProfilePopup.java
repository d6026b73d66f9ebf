/*
 * Builds a user profile popup menu whose rows come partly from the server and partly from
 * subclasses. onCreateView inflates the scrollable container and keeps its inflater, row holder
 * and progress bar. loadMenuItems then asks the API for the user's secondary menu; on success or
 * failure it hides the progress bar and lets the subclass append its static rows through
 * inflateStaticMenuItems. Server rows open a profile fragment in the hosting drawer activity, and
 * every row added through the three-argument addMenuItem dismisses the popup before running its
 * own listener.
 */
package main.java.com.vbox7.ui.fragments.popups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.enums.UserSecondaryMenuIconType;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.profile.UserSecondaryMenuItemFragment;
import main.java.com.vbox7.utils.ShareUtil;

public abstract class ProfilePopup extends PopupMessage {
    /**
     * Used for sharing and, cast to BaseDrawerActivity, for opening fragments, so it must be such
     * an activity by the time a server row is clicked.
     */
    protected Context context;

    /**
     * Set by loadMenuItems and null until then, so loadMenuItems must run before the share
     * listener is clicked.
     */
    protected User user;

    private ProgressBar progressBar;
    private LayoutInflater layoutInflater;
    private LinearLayout menuItemsHolder;

    /**
     * Shares the profile of the user stored by loadMenuItems; subclasses attach it to their own
     * rows.
     */
    protected View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareUtil.shareUser(context, user.getUsername(), "User");
        }
    };

    public ProfilePopup(View yPosition, Context context) {
        super(yPosition);
        this.context = context;
    }

    public void loadMenuItems(final User user) {
        this.user = user;

        // The callback uses progressBar and menuItemsHolder, so onCreateView must already have run
        // when the response arrives.
        Api.instance().getUserSecondaryMenu(user.getUsername(), new Api.Vbox7Callback<ItemsList>() {
            @Override
            public void success(ItemsList obj) {
                progressBar.setVisibility(View.GONE);

                for (int i = 0; i < obj.getItems().size(); i++) {
                    // Each returned item is cast to BlockList, so an item of another type throws
                    // ClassCastException here. The row gets the black icon for its type, or no
                    // icon when the type is not matched.
                    final BlockList blockList = (BlockList) (Item) obj.getItems().get(i);
                    addMenuItem(blockList.getTitle(), getBlackIcon(blockList.getIconType()), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The wrapper in addMenuItem has already dismissed the popup before
                            // this listener runs.
                            dismiss();
                            // The opened fragment receives the block as its query source, its
                            // title, the pink variant of its icon (0 when the type is not matched)
                            // and the user.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("query_provider", blockList);
                            bundle.putString("block_title", blockList.getTitle());
                            bundle.putInt("block_icon", getPinkIcon(blockList.getIconType()));
                            bundle.putParcelable("user", user);

                            ((BaseDrawerActivity) context).openFragment(UserSecondaryMenuItemFragment
                                    .class.getCanonicalName(), bundle);
                        }
                    });
                }

                // Static rows are added after the server rows, so they appear below them.
                inflateStaticMenuItems();
            }

            @Override
            public void failure(Api.Vbox7Error error) {
                // On failure only the static rows are shown, and no error is displayed here.
                progressBar.setVisibility(View.GONE);
                inflateStaticMenuItems();
            }
        });
    }

    @Override
    protected View onCreateView(final LayoutInflater inflater) {
        ScrollView view = (ScrollView) inflater.inflate(R.layout.popup, null);
        // Kept so that rows added later, after the network call returns, use the same inflater.
        layoutInflater = inflater;
        menuItemsHolder = (LinearLayout) view.findViewById(R.id.menu_items_holder);
        progressBar = (ProgressBar) view.findViewById(R.id.user_menu_progress_bar);
        return view;
    }

    /**
     * Called once per loadMenuItems response, on success and failure alike, after any server rows
     * have been added.
     */
    protected abstract void inflateStaticMenuItems();

    /**
     * Adds a normal row, inflates that row's unseen-count stub and returns the resulting TextView
     * for the caller to fill. Each call inflates a fresh row, so each stub is inflated only once.
     */
    protected TextView addMenuItemWithUnseenCount(String text, int iconResId, View.OnClickListener onClickListener) {
        View itemView = addMenuItem(text, iconResId, onClickListener);
        ViewStub unseenCountStub = (ViewStub) itemView.findViewById(R.id.unseen_count_stub);
        unseenCountStub.inflate();
        return (TextView) itemView.findViewById(R.id.unseen_count);
    }

    protected View addMenuItem(String text, int iconResId, final View.OnClickListener onClickListener) {
        // Inflated without a parent, so the root layout attributes from the XML are not applied;
        // the row is added to menuItemsHolder at the end.
        View menuItem = layoutInflater.inflate(R.layout.user_secondary_menu_item, null);

        TextView textView = (TextView) menuItem.findViewById(R.id.secondary_menu_row_text_view);
        textView.setText(text);

        ImageView imageView = (ImageView) menuItem.findViewById(R.id.secondary_menu_row_image);

        // A zero resource id, which getBlackIcon returns for unmatched types, hides the icon
        // instead of leaving an empty slot.
        if (iconResId != 0) {
            imageView.setImageResource(iconResId);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The popup is dismissed first; a null listener gives a row that only closes the popup.
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (onClickListener != null) onClickListener.onClick(view);
            }
        });

        menuItemsHolder.addView(menuItem);
        return menuItem;
    }

    /**
     * Adds an arbitrary layout as a row with no click handling and no automatic dismiss; the
     * caller wires it up through the returned view.
     */
    protected View addMenuItem(int layout) {
        View menuItem = layoutInflater.inflate(layout, null);
        menuItemsHolder.addView(menuItem);
        return menuItem;
    }

    /**
     * Maps the server icon type to the black drawable shown in the menu row; any type not matched
     * below falls through to 0.
     */
    private int getBlackIcon(String iconType) {
        if (UserSecondaryMenuIconType.FAVOURITES.isEqual(iconType)) {
            return R.drawable.vbox_user_menu_favorites;
        } else if (UserSecondaryMenuIconType.HISTORY.isEqual(iconType)) {
            return R.drawable.vbox_user_history;
        } else if (UserSecondaryMenuIconType.ARTICLE.isEqual(iconType)) {
            return R.drawable.vbox_article_black;
        } else if (UserSecondaryMenuIconType.CLIPS.isEqual(iconType)) {
            return R.drawable.vbox_user_play;
        } else if (UserSecondaryMenuIconType.GIF.isEqual(iconType)) {
            return R.drawable.vbox_gif_black;
        } else if (UserSecondaryMenuIconType.LIKED.isEqual(iconType)) {
            return R.drawable.vbox_user_like;
        } else if (UserSecondaryMenuIconType.QUIZ.isEqual(iconType)) {
            return R.drawable.vbox_user_test;
        } else if (UserSecondaryMenuIconType.SUBSCRIBERS.isEqual(iconType)) {
            return R.drawable.vbox_user_menu_subscribles;
        }

        return 0;
    }

    /**
     * Checks the same types as getBlackIcon but returns the pink drawable passed to the opened
     * fragment; unmatched types give 0.
     */
    private int getPinkIcon(String iconType) {
        if (UserSecondaryMenuIconType.FAVOURITES.isEqual(iconType)) {
            return R.drawable.vbox_user_favorites_pink;
        } else if (UserSecondaryMenuIconType.HISTORY.isEqual(iconType)) {
            return R.drawable.vbox_user_history_pink;
        } else if (UserSecondaryMenuIconType.ARTICLE.isEqual(iconType)) {
            return R.drawable.vbox_article_pink;
        } else if (UserSecondaryMenuIconType.CLIPS.isEqual(iconType)) {
            return R.drawable.vbox_user_play_pink;
        } else if (UserSecondaryMenuIconType.GIF.isEqual(iconType)) {
            return R.drawable.vbox_gif_pink;
        } else if (UserSecondaryMenuIconType.LIKED.isEqual(iconType)) {
            return R.drawable.vbox_user_like_pink;
        } else if (UserSecondaryMenuIconType.QUIZ.isEqual(iconType)) {
            return R.drawable.vbox_user_test_pink;
        } else if (UserSecondaryMenuIconType.SUBSCRIBERS.isEqual(iconType)) {
            return R.drawable.vbox_user_menu_subscribles_pink;
        }

        return 0;
    }
}
