/*
 * Shows a mixed feed in a RecyclerView. Each list entry's runtime class picks a view type, each
 * view type picks a layout plus optional ViewStub pieces and a view holder, and binding casts the
 * entry and holder back to fill the row and attach click handlers. Nested horizontal lists keep
 * one child adapter per row position, and web-based rows keep one WebView per position, so
 * rebinding a recycled holder reuses them; clear() drops both caches. Loaded lists arrive through
 * success(), which waits 600 ms, marks guest watch-later entries, and then hands the list to the
 * subclass's onRequestSuccessful followed by onLoaded.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.List;
import java.util.Set;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Article;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.BannerItem;
import main.java.com.vbox7.api.models.BlockList;
import main.java.com.vbox7.api.models.ChatMessage;
import main.java.com.vbox7.api.models.ChatMessageThread;
import main.java.com.vbox7.api.models.Comment;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.api.models.Notice;
import main.java.com.vbox7.api.models.OptionItem;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.QuizItem;
import main.java.com.vbox7.api.models.ShortItem;
import main.java.com.vbox7.api.models.SliderList;
import main.java.com.vbox7.api.models.Title;
import main.java.com.vbox7.api.models.TitleHolder;
import main.java.com.vbox7.api.models.UnknownType;
import main.java.com.vbox7.api.models.User;
import main.java.com.vbox7.api.models.UserItem;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.api.models.custom.AutoUpdateListWhenReached;
import main.java.com.vbox7.api.models.custom.CommentController;
import main.java.com.vbox7.api.models.custom.ShowAllButtonExtraData;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.interfaces.GenericAbstractList;
import main.java.com.vbox7.interfaces.MessageInterface;
import main.java.com.vbox7.interfaces.NestedRecyclerViewLoadListener;
import main.java.com.vbox7.interfaces.UrlHolder;
import main.java.com.vbox7.interfaces.WebViewHolder;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.enums.VideoThumbType;
import main.java.com.vbox7.ui.adapters.sliders.BlockRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.sliders.SliderRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.AddCommentsViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ArticleInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.AutoUpdateListViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.BannerViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.BlockListViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ChatMessageThreadViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.CommentViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.InfinityBlockListWithTitleViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ItemTitleViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.MessageViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.PlaylistThumbnailViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.PositionedItemViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SliderViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithAvatarViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithIconTypeViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.ThumbnailWithLengthViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.TitleViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.UserBasicViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.UserProfileInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.UserViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.VideoInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.VideoThumbnailViewHolder;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.DeviceUtils;

/**
 * Base adapter over a list type L holding items of type T. A subclass must supply
 * onRequestSuccessful, and can override the hooks that return null or do nothing here: comment and
 * filter click listeners, autoLoadAll, scrollView and getOrderedList.
 */
public abstract class AbstractRecyclerAdapter<L extends GenericAbstractList<T>, T>
        extends StaticRecyclerViewAdapter<RecyclerView.ViewHolder, L, T> {
    /**
     * Can be null. Row click listeners read this field when the click happens, not when they are
     * created, so setItemClickedListener also changes the target of rows that are already bound.
     */
    private OnItemClickedListener itemClickedListener;
    protected Context context;
    /**
     * Child adapters for block and slider rows, keyed by adapter position. A recycled holder bound
     * again at the same position gets the same child adapter back instead of a new one.
     */
    private SparseArray<AbstractRecyclerAdapter<?, ?>> slidersAdapters;
    /**
     * WebViews for banner and article rows, keyed by adapter position, so a page is loaded once
     * per position rather than on every bind.
     */
    private SparseArray<WebView> bannersWebViews;

    /**
     * Returned by getItemViewType when no class matches; onCreateViewHolder then falls to its
     * default and builds a blank view.
     */
    public static final int NOT_IMPLEMENTED_ITEM = -1;
    /**
     * View type ids. They are not in numeric order and have gaps, so use the constant names and
     * never arithmetic on them. getItemViewType in this class returns only some of them; the rest
     * are reached only when an overriding getItemViewType returns them.
     */
    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_MORE_BUTTON = 1;
    public static final int ITEM_TYPE_AUTO_UPDATE_LIST = 5;
    public static final int ITEM_TYPE_COMMENTS = 6;
    public static final int ITEM_TYPE_ADD_COMMENT = 7;
    public static final int ITEM_TYPE_VIDEO_INFO = 8;
    public static final int ITEM_TYPE_MESSAGE = 9;
    public static final int ITEM_TYPE_MESSAGE_THREAD = 10;
    public static final int ITEM_USER_PROFILE_INFO = 17;
    public static final int ITEM_TYPE_BIG_VIDEO = 2;
    public static final int ITEM_TYPE_BIG_ARTICLE = 19;
    public static final int ITEM_TYPE_ITEM_BIG_POSITIONED = 25;
    public static final int ITEM_TYPE_VIDEO_BIG_POSITIONED = 45;
    public static final int ITEM_TYPE_SMALL_VIDEO = 3;
    public static final int ITEM_TYPE_WRAPPER_BIG_VIDEO = 21;
    public static final int ITEM_TYPE_WRAPPER_BIG_PLAYLIST = 22;
    public static final int ITEM_TYPE_BANNER = 24;
    public static final int ITEM_TYPE_LINK = 42;
    public static final int ITEM_TYPE_VIDEO_SMALL = 36;
    public static final int ITEM_TYPE_NEXTVIDEO_AUTOPLAY = 46;
    public static final int ITEM_TYPE_BIG_QUIZ = 47;
    public static final int ITEM_TYPE_ARTICLE_SMALL = 37;
    public static final int ITEM_TYPE_PLAYLIST_SMALL = 38;
    public static final int ITEM_TYPE_ARTICLE_INFO = 39;
    public static final int ITEM_TYPE_BLOCK = 40;
    public static final int ITEM_TYPE_INFINITY_BLOCK = 41;
    public static final int ITEM_USER = 35;
    public static final int ITEM_TYPE_OPTION = 43;
    public static final int ITEM_UNKNOWN_TYPE = 31;
    public static final int ITEM_TYPE_ITEM_TITLE = 48;
    public static final int ITEM_USER_BASIC = 44;
    public static final int ITEM_SLIDER_LIST = 100;
    public static final int ITEM_SLIDER_POSITIONED = 101;
    public static final int ITEM_SLIDER_NORMAL_ITEM = 102;
    public static final int ITEM_SLIDER_SQUARE = 103;
    public static final int ITEM_SLIDER_TINY = 104;
    public static final int ITEM_SLIDER_PLAYER_RELATED = 105;
    public static final int ITEM_SLIDER_ELIPSE = 106;

    /**
     * Passed into each UserProfileInfoViewHolder when it is created.
     */
    protected RecyclerView recyclerView;

    /**
     * Passed to video thumbnail, user and profile holders. When their dialog closes, resetView
     * clears the list and both caches and then loads again from the start.
     */
    private DialogFragmentMessage.IOnDismissCallback onDismissCallback = new DialogFragmentMessage.IOnDismissCallback() {
        @Override
        public void onDismiss() {
            resetView();
        }

    };

    /**
     * Both caches start empty. A null listener is allowed, because clicks check for null before
     * calling it.
     */
    public AbstractRecyclerAdapter(Context context, OnItemClickedListener itemClickedListener,
                                   RecyclerView recyclerView) {
        this.context = context;
        this.itemClickedListener = itemClickedListener;
        this.recyclerView = recyclerView;
        slidersAdapters = new SparseArray<>();
        bannersWebViews = new SparseArray<>();
    }

    public void setItemClickedListener(OnItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * Tests the item's class in a fixed order, and the first match wins. The order matters where
     * one model class extends another. ChatMessage and Notice both map to ITEM_TYPE_MESSAGE and
     * share one layout and holder. Any other class gets NOT_IMPLEMENTED_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        // BlockList must be tested before SliderList. It is passed where a SliderList is expected,
        // so it is a SliderList subtype, and testing SliderList first would show every block as a
        // slider.
        if (getItems().get(position) instanceof BlockList) {
            return ITEM_TYPE_BLOCK;
        } else if (getItems().get(position) instanceof Title) {
            return ITEM_TYPE_ITEM_TITLE;
        } else if (getItems().get(position) instanceof TitleHolder) {
            return ITEM_TYPE_TITLE;
        } else if (getItems().get(position) instanceof BannerItem) {
            return ITEM_TYPE_BANNER;
        } else if (getItems().get(position) instanceof ShowMoreButtonExtraData) {
            return ITEM_TYPE_MORE_BUTTON;
        } else if (getItems().get(position) instanceof PlaylistItem) {
            return ITEM_TYPE_WRAPPER_BIG_PLAYLIST;
        } else if (getItems().get(position) instanceof QuizItem) {
            return ITEM_TYPE_BIG_QUIZ;
        } else if (getItems().get(position) instanceof ArticleItem) {
            return ITEM_TYPE_BIG_ARTICLE;
        } else if (getItems().get(position) instanceof VideoItem) {
            return ITEM_TYPE_WRAPPER_BIG_VIDEO;
        } else if (getItems().get(position) instanceof VideoShort) {
            return ITEM_TYPE_SMALL_VIDEO;
        } else if (getItems().get(position) instanceof AutoUpdateListWhenReached) {
            return ITEM_TYPE_AUTO_UPDATE_LIST;
        } else if (getItems().get(position) instanceof LinkItem) {
            return ITEM_TYPE_LINK;
        } else if (getItems().get(position) instanceof Comment) {
            return ITEM_TYPE_COMMENTS;
        } else if (getItems().get(position) instanceof CommentController) {
            return ITEM_TYPE_ADD_COMMENT;
        } else if (getItems().get(position) instanceof ChatMessage) {
            return ITEM_TYPE_MESSAGE;
        } else if (getItems().get(position) instanceof ChatMessageThread) {
            return ITEM_TYPE_MESSAGE_THREAD;
        } else if (getItems().get(position) instanceof Notice) {
            return ITEM_TYPE_MESSAGE;
        } else if (getItems().get(position) instanceof SliderList) {
            return ITEM_SLIDER_LIST;
        } else if (getItems().get(position) instanceof User) {
            return ITEM_USER_PROFILE_INFO;
        } else if (getItems().get(position) instanceof UserItem) {
            return ITEM_USER;
        } else if (getItems().get(position) instanceof OptionItem) {
            return ITEM_TYPE_OPTION;
        } else if (getItems().get(position) instanceof UnknownType) {
            return ITEM_UNKNOWN_TYPE;
        }

        return NOT_IMPLEMENTED_ITEM;
    }

    /**
     * Several view types share item_list_big or item_small_list. Each type differs only in which
     * ViewStubs it inflates (length, watch-later, playlist, icon, position, views, like percent)
     * and which holder wraps the view. Every view here is freshly inflated, so each stub is
     * inflated exactly once. The holder constructors look up the inflated pieces, so the stubs
     * must be inflated before the holder is built.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case ITEM_TYPE_MORE_BUTTON:
                // attachToRoot is false because RecyclerView adds the row to its parent itself.
                // The same applies to every inflate call below.
                view = inflater.inflate(R.layout.show_more_button, parent, false);
                return new SeeMoreButtonViewHolder(view);

            case ITEM_TYPE_TITLE:
                view = inflater.inflate(R.layout.video_list_title_row, parent, false);
                return new TitleViewHolder(view);

            case ITEM_TYPE_WRAPPER_BIG_PLAYLIST:
                // The playlist stub is inflated before PlaylistThumbnailViewHolder is built, so
                // the holder can find the views the stub adds.
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.playlist_stub)).inflate();
                return new PlaylistThumbnailViewHolder(view, context);

            // Articles and quizzes share one holder. It shows a square type icon and a watch-later
            // control; getItemIcon picks the icon when the row is bound.
            case ITEM_TYPE_BIG_ARTICLE:
            case ITEM_TYPE_BIG_QUIZ:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.bottom_left_square_icon_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case ITEM_TYPE_WRAPPER_BIG_VIDEO:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.length_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithLengthViewHolder(view, context);
            case ITEM_TYPE_BIG_VIDEO:
            case ITEM_TYPE_SMALL_VIDEO:
                // The layout depends on the view type, whether the device is a tablet and the
                // current orientation, as chosen by getThumbType.
                view = inflater.inflate(getThumbType(viewType).getLayoutID(), parent, false);
                return new VideoThumbnailViewHolder(view, context);

            // Only sliders inflate the title stub. Block rows use the same horizontal layout
            // without it.
            case ITEM_SLIDER_LIST:
                view = inflater.inflate(R.layout.horizontal_list_layout, parent, false);
                ((ViewStub) view.findViewById(R.id.slider_title_holder_stub)).inflate();
                return new SliderViewHolder(view, context);

            case ITEM_TYPE_LINK:
            case ITEM_UNKNOWN_TYPE:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithAvatarViewHolder(view, context);
            case ITEM_TYPE_BANNER:
                view = inflater.inflate(R.layout.banner_view, parent, false);
                return new BannerViewHolder(view, context);
            case ITEM_TYPE_VIDEO_SMALL:
                view = inflater.inflate(R.layout.item_small_list, parent, false);
                ((ViewStub) view.findViewById(R.id.length_stub)).inflate();
                return new ThumbnailWithLengthViewHolder(view, context);
            case ITEM_TYPE_ARTICLE_SMALL:
                // Small article rows reuse the same icon stub as big ones, but the icon is resized
                // in code to 26 dp square with 5 dp padding on three sides and 8 dp at the bottom,
                // each converted to pixels.
                view = inflater.inflate(R.layout.item_small_list, parent, false);
                ((ViewStub) view.findViewById(R.id.bottom_left_square_icon_stub)).inflate();
                ImageView item_type_icon = (ImageView) view.findViewById(R.id.item_type_icon);
                item_type_icon.getLayoutParams().height = DeviceUtils.convertDpToPixel(context, 26f);
                item_type_icon.getLayoutParams().width = DeviceUtils.convertDpToPixel(context, 26f);
                item_type_icon.setPadding(DeviceUtils.convertDpToPixel(context, 5f),
                        DeviceUtils.convertDpToPixel(context, 5f),
                        DeviceUtils.convertDpToPixel(context, 5f),
                        DeviceUtils.convertDpToPixel(context, 8f));
                return new ThumbnailWithIconTypeViewHolder(view, context);
            case ITEM_TYPE_PLAYLIST_SMALL:
                view = inflater.inflate(R.layout.item_small_list, parent, false);
                ((ViewStub) view.findViewById(R.id.playlist_stub)).inflate();
                return new PlaylistThumbnailViewHolder(view, context);
            case ITEM_TYPE_AUTO_UPDATE_LIST:
                view = inflater.inflate(R.layout.loading_layout, parent, false);
                return new AutoUpdateListViewHolder(view);
            // The positioned-item row inflates four stubs: position, views, like percent and watch
            // later. The positioned-video row below adds a length stub to these.
            case ITEM_TYPE_ITEM_BIG_POSITIONED:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.position_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.like_percent_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new PositionedItemViewHolder(view, context);
            case ITEM_TYPE_VIDEO_BIG_POSITIONED:
                view = inflater.inflate(R.layout.item_list_big, parent, false);
                ((ViewStub) view.findViewById(R.id.position_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.views_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.like_percent_info_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.length_stub)).inflate();
                ((ViewStub) view.findViewById(R.id.watch_later_stub)).inflate();
                return new ThumbnailWithLengthViewHolder(view, context);
            case ITEM_TYPE_COMMENTS:
                view = inflater.inflate(R.layout.comment_cell_new, parent, false);
                return new CommentViewHolder(view);
            case ITEM_TYPE_ADD_COMMENT:
                view = inflater.inflate(R.layout.view_add_comments, parent, false);
                return new AddCommentsViewHolder(view);
            case ITEM_USER_PROFILE_INFO:
                view = inflater.inflate(R.layout.user_profile_info, parent, false);
                return new UserProfileInfoViewHolder(view, context, recyclerView);
            case ITEM_TYPE_MESSAGE:
                view = inflater.inflate(R.layout.chat_message_layout, parent, false);
                return new MessageViewHolder(view);
            case ITEM_TYPE_MESSAGE_THREAD:
                view = inflater.inflate(R.layout.chat_message_thread_layout, parent, false);
                return new ChatMessageThreadViewHolder(view);
            case ITEM_USER_BASIC:
                view = inflater.inflate(R.layout.user_list_item, parent, false);
                return new UserBasicViewHolder(view);
            case ITEM_USER:
                view = inflater.inflate(R.layout.user_list_item, parent, false);
                return new UserViewHolder(view);
            case ITEM_TYPE_ITEM_TITLE:
                view = inflater.inflate(R.layout.item_title_view_holder, parent, false);
                return new ItemTitleViewHolder(view);
            case ITEM_TYPE_INFINITY_BLOCK:
                view = inflater.inflate(R.layout.horizontal_list_layout, parent, false);
                return new InfinityBlockListWithTitleViewHolder(view, context);
            case ITEM_TYPE_BLOCK:
                view = inflater.inflate(R.layout.horizontal_list_layout, parent, false);
                return new BlockListViewHolder(view, context);
            // Any view type without its own case, including NOT_IMPLEMENTED_ITEM, gets an empty
            // View built from the adapter's context, so an unknown item takes no space and does
            // not crash.
            default: {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }
        }
    }

    /**
     * Picks the case from the holder's own view type, set when the holder was created, and casts
     * both the holder and the item to match. If the item's class does not fit the holder, the
     * ClassCastException is caught and the adapter's state moves to ERROR_EMPTY instead of the app
     * crashing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast. Each case below casts t again to the model class its holder expects.
        T t = (T) getItems().get(position);
        try {
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_MORE_BUTTON:
                    ((SeeMoreButtonViewHolder) holder).updateView((ShowMoreButtonExtraData) t);
                    ((SeeMoreButtonViewHolder) holder).setOnClickListener(
                            seeMoreClickListener(position, (ShowMoreButtonExtraData) t));
                    break;
                case ITEM_TYPE_TITLE:
                    ((TitleViewHolder) holder).setTitle((TitleHolder) t, context);
                    break;
                case ITEM_TYPE_SMALL_VIDEO:
                    // The first small thumbnail on a portrait phone gets an extra top margin
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (position == 0 && !DeviceChecker.isTablet(context)
                            && orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) ((VideoThumbnailViewHolder) holder).itemView
                                        .getLayoutParams();
                        layoutParams.topMargin = context.getResources()
                                .getDimensionPixelSize(R.dimen.px12_5ToDp);
                        ((VideoThumbnailViewHolder) holder).itemView.setLayoutParams(layoutParams);
                    }
                    // falls through
                case ITEM_TYPE_BIG_VIDEO:


                    ((VideoThumbnailViewHolder) holder).itemView.setOnClickListener(getOnItemClickedListener(position));

                    ((VideoThumbnailViewHolder) holder).updateView(
                            getThumbType(holder.getItemViewType()), (VideoShort) t, onDismissCallback, context, position);


                    break;
                // No break, so a positioned video runs both this case and the next: both update
                // calls run, and the second click listener replaces the first.
                case ITEM_TYPE_VIDEO_BIG_POSITIONED:
                    ((ThumbnailWithLengthViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((ThumbnailWithLengthViewHolder) holder).updateView((VideoShort) t);
                    // falls through
                case ITEM_TYPE_ITEM_BIG_POSITIONED:
                    ((PositionedItemViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((PositionedItemViewHolder) holder).updateView((ShortItem) t);
                    break;
                case ITEM_TYPE_VIDEO_SMALL:
                    ((ThumbnailWithLengthViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((ThumbnailWithLengthViewHolder) holder).updateView((VideoShort) t);
                    break;
                case ITEM_TYPE_WRAPPER_BIG_VIDEO:
                    ((ThumbnailWithLengthViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((ThumbnailWithLengthViewHolder) holder).updateView(((VideoShort) t));


                    break;
                // The icon comes from getItemIcon, which returns 0 for playlists unless the item
                // also matches one of its classes.
                case ITEM_TYPE_WRAPPER_BIG_PLAYLIST:
                    ((PlaylistThumbnailViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((PlaylistThumbnailViewHolder) holder).updateView(((PlaylistItem) t),
                            getItemIcon((Item) t));
                    break;

                case ITEM_TYPE_BIG_QUIZ:
                case ITEM_TYPE_BIG_ARTICLE:
                    ((ThumbnailWithIconTypeViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((ThumbnailWithIconTypeViewHolder) holder).updateView(((ShortItem) t),
                            getItemIcon((Item) t));
                    break;
                // Link and unknown items share the avatar thumbnail holder. The view is filled
                // before the click listener is attached.
                case ITEM_UNKNOWN_TYPE:
                case ITEM_TYPE_LINK:
                    ((ThumbnailWithAvatarViewHolder) holder).updateView(((ShortItem) t));
                    ((ThumbnailWithAvatarViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    break;
                case ITEM_USER_PROFILE_INFO:
                    ((UserProfileInfoViewHolder) holder).updateView((User) t, onDismissCallback);
                    break;
                // The reply handler receives this comment's id. In the base class the listener is
                // null, so subclasses must override getAddCommentOrReplyClickListener for reply to
                // do anything.
                case ITEM_TYPE_COMMENTS:
                    Comment comment = ((Comment) t);
                    ((CommentViewHolder) holder).updateView(comment);
                    ((CommentViewHolder) holder).setReplyListener(
                            getAddCommentOrReplyClickListener(position, comment.getId()));
                    break;
                case ITEM_TYPE_ADD_COMMENT:
                    CommentController commentController = ((CommentController) t);
                    ((AddCommentsViewHolder) holder).updateView(commentController);
                    ((AddCommentsViewHolder) holder).setOnAddCommentClicked(
                            getAddCommentOrReplyClickListener(position, 0));
                    ((AddCommentsViewHolder) holder).setOnFiltersClickListener(
                            commentsFiltersClickListener());
                    break;
                case ITEM_USER_BASIC:
                    ((UserBasicViewHolder) holder).updateView((UserItem) t);
                    ((UserBasicViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    break;
                case ITEM_USER:
                    ((UserViewHolder) holder).updateView((UserItem) t, onDismissCallback);
                    ((UserViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    break;
                case ITEM_TYPE_ARTICLE_SMALL:
                    ((ThumbnailWithIconTypeViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((ThumbnailWithIconTypeViewHolder) holder).updateView(((ShortItem) t),
                            getItemIcon((Item) t));
                    break;
                case ITEM_TYPE_PLAYLIST_SMALL:
                    ((PlaylistThumbnailViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    ((PlaylistThumbnailViewHolder) holder).updateView(((PlaylistItem) t),
                            getItemIcon((Item) t));
                    break;

                case ITEM_TYPE_MESSAGE:
                    ((MessageViewHolder) holder).updateMessageView((MessageInterface) t);
                    break;
                case ITEM_TYPE_MESSAGE_THREAD:
                    ((ChatMessageThreadViewHolder) holder).updateMessageThreadView(
                            ((ChatMessageThread) t));
                    ((ChatMessageThreadViewHolder) holder).itemView.setOnClickListener(
                            getOnItemClickedListener(position));
                    break;
                case ITEM_TYPE_ITEM_TITLE:
                    ((ItemTitleViewHolder) holder).setTitle((Title) t);
                    break;
                // Article bodies go through the same per-position WebView cache as banners, so
                // scrolling away and back does not reload the page.
                case ITEM_TYPE_ARTICLE_INFO:
                    updateWebViewViewHolder(position, (ArticleInfoViewHolder) holder, (Article) t);
                    ((ArticleInfoViewHolder) holder).updateArticleMetaData((Article) t,
                            (AbstractRecyclerAdapter<?, ?>) this);
                    break;
                case ITEM_TYPE_VIDEO_INFO:
                    ((VideoInfoViewHolder) holder).updateInfoMetaData((VideoExtended) t,
                            (AbstractRecyclerAdapter<?, ?>) this);
                    break;
                case ITEM_TYPE_BANNER:
                    updateWebViewViewHolder(position, (BannerViewHolder) holder, (BannerItem) t);
                    break;
                // Both block kinds bind through BlockListViewHolder and getBlockAdapter. If
                // getBlockAdapter returns null, the holder's updateView receives null.
                case ITEM_TYPE_BLOCK:
                case ITEM_TYPE_INFINITY_BLOCK:
                    BlockRecyclerViewAdapter adapter = (BlockRecyclerViewAdapter) getBlockAdapter(
                            position, (BlockListViewHolder) holder, (BlockList) t);
                    ((BlockListViewHolder) holder).updateView(adapter);
                    break;
                // Binding the loading row is what triggers loading more, so loading starts when
                // that row is bound as the list scrolls. In the base class autoLoadAll does
                // nothing.
                case ITEM_TYPE_AUTO_UPDATE_LIST:
                    autoLoadAll(position);
                    break;
                // The slider receives its own position and its cached child adapter, so it keeps
                // the same nested adapter across rebinds.
                case ITEM_SLIDER_LIST:
                    SliderRecyclerViewAdapter sliderAdapter = (SliderRecyclerViewAdapter)
                            getBlockAdapter(position, (SliderViewHolder) holder, (SliderList) t);
                    ((SliderViewHolder) holder).updateView((SliderList) t, position, sliderAdapter,
                            true);
                    break;
            }
        } catch (ClassCastException classCastException) {
            classCastException.printStackTrace();
            stateMayHaveChanged(GenericListAdapter.State.ERROR_EMPTY);
        }
    }

    /**
     * SparseArray.indexOfKey is negative when nothing is stored for the key. On the first bind at
     * a position, the holder loads the URL and its WebView is stored. On later binds, the stored
     * WebView is handed back to the holder instead of loading again. Because the key is the
     * position, clear() must reset this cache whenever the list is replaced.
     */
    private void updateWebViewViewHolder(int position, WebViewHolder holder, UrlHolder article) {
        if (bannersWebViews.indexOfKey(position) < 0) {
            holder.loadWebView(article.getUrl());
            bannersWebViews.put(position, holder.getWebView());
        } else {
            holder.updateWebView(bannersWebViews.get(position));
        }
    }

    /**
     * VideoShort is tested first, so a class that matches more than one of these gets the play
     * icon. 0 means no drawable.
     */
    @DrawableRes
    protected int getItemIcon(Item item) {
        if (item instanceof VideoShort) {
            return R.drawable.icon_play_video;
        } else if (item instanceof QuizItem) {
            return R.drawable.vbox_test_white;
        } else if (item instanceof ArticleItem) {
            return R.drawable.vbox_article;
        } else {
            return 0;
        }
    }

    @Override
    public void clear() {
        // The caches are replaced before the list is cleared, so adapters and WebViews stored for
        // old positions are never reused for whatever item later takes that position.
        slidersAdapters = new SparseArray<>();
        bannersWebViews = new SparseArray<>();
        super.clear();
    }

    /**
     * On a cache miss, the holder builds a child adapter for this list. A null adapter is returned
     * without being cached, so the next bind tries again. A new adapter gets a load listener and
     * is stored under this position; a hit returns the stored adapter.
     */
    public AbstractRecyclerAdapter<?, ?> getBlockAdapter(final int position,
                                                         BlockListViewHolder holder,
                                                         final SliderList blockList) {
        if (slidersAdapters.indexOfKey(position) < 0) {
            BlockRecyclerViewAdapter adapter = holder.getAdapter(blockList);
            if (adapter == null) {
                return null;
            }
            adapter.setNestedRecyclerViewLoadListener(new NestedRecyclerViewLoadListener<ItemWrapper>() {
                @Override
                public void onLoad(List<ItemWrapper> listOfItems) {
                    // A block whose nested list loads with no items is removed from this list, so
                    // an empty horizontal row is never shown.
                    if (listOfItems.isEmpty()) {
                        removeItem(blockList);
                        // Removing a row moves every later row up one position, so the whole cache
                        // is cleared. For example, after removing the row at 3, the block that was
                        // at 5 is now at 4 and would otherwise get the adapter stored for 4.
                        slidersAdapters.clear();
                    }
                }
            });
            slidersAdapters.put(position, adapter);
        }
        return slidersAdapters.get(position);
    }

    /**
     * SparseArray.get returns null when nothing is stored at this position.
     */
    public AbstractRecyclerAdapter<?, ?> getFromSlidersAdapters(int position){
        return slidersAdapters.get(position);
    }

    /**
     * A null adapter is ignored, so an existing entry is never overwritten with null.
     */
    public void setInSlidersAdapters(int position, AbstractRecyclerAdapter<?, ?> adapter){
        if(adapter!=null){
            slidersAdapters.put(position, adapter);
        }
    }


    /**
     * Hook for subclasses. replyTo is a comment id for replies and 0 for a new comment. The null
     * returned here leaves the holders with no listener.
     */
    protected View.OnClickListener getAddCommentOrReplyClickListener(int position,
                                                                     long replyTo) {
        return null;
    }

    /**
     * Hook for the comment filters button. It returns null here.
     */
    protected View.OnClickListener commentsFiltersClickListener() {
        return null;
    }

    /**
     * Called from onBindViewHolder each time the loading row is bound. It is empty here.
     */
    protected void autoLoadAll(int position) {

    }


    /**
     * Clear must run first, so loadMore starts from an empty list and empty caches.
     */
    public void resetView() {
        clear();
        loadMore();
    }

    /**
     * Only ITEM_TYPE_BIG_VIDEO counts as big; any other type gets the small layouts. Tablets use
     * IMAGE_BIG_CHARTS_TABLET or IMAGETOP whatever the orientation. Landscape phones use
     * IMAGE_BIG_CHARTS_LANDSCAPE_PHONE or IMAGELEFT. Portrait phones use IMAGE_BIG_TOP or
     * IMAGELEFT. A small thumbnail on a phone is always IMAGELEFT.
     */
    protected VideoThumbType getThumbType(int viewType) {

        boolean isBig = viewType == ITEM_TYPE_BIG_VIDEO;
        if (DeviceChecker.isTablet(context)) {
            return isBig ? VideoThumbType.IMAGE_BIG_CHARTS_TABLET : VideoThumbType.IMAGETOP;
        }

        int currentOrientation
                = context.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return isBig
                    ? VideoThumbType.IMAGE_BIG_CHARTS_LANDSCAPE_PHONE
                    : VideoThumbType.IMAGELEFT;
        }
        return isBig
                ? VideoThumbType.IMAGE_BIG_TOP
                : VideoThumbType.IMAGELEFT;
    }

    /**
     * Hook for subclasses. It does nothing here.
     */
    protected void scrollView(int position){

    }
    /**
     * Numbers each ShortItem with its 1-based index in the whole list, counting other entries too.
     * For example, [title, video, video] gives the videos "2" and "3". The banner flags are not
     * read here. The same list is changed in place and returned.
     */
    protected List<Item> getOrderedList(List<Item> items,
                                        boolean removeExistingBanners,
                                        boolean appendBanners) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ShortItem) {
                ((ShortItem) items.get(i)).setPosition(String.valueOf(i + 1));
            }
        }
        return items;
    }

    /**
     * Receives the adapter position of the clicked row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    /**
     * Work is posted to a Handler on the calling thread's Looper, so this must be called on a
     * thread that has one. Guest users have a local watch-later set, and matching items are
     * flagged before the subclass sees the list. The subclass's onRequestSuccessful runs before
     * onLoaded.
     */
    @Override
    public void success(final L list) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Api.instance().isGuest()) {
                    Set<String> watchLater = Api.instance().getWatchLater();
                    // An empty set means there is nothing to mark, so the loop over the items is
                    // skipped.
                    if (!watchLater.isEmpty()) {
                        for (int i = 0; i < list.getItems().size(); i++) {
                            if (!(list.getItems().get(i) instanceof ShortItem)) {
                                continue;
                            }
                            if (watchLater.contains(
                                    ((ShortItem) list.getItems().get(i)).getMd5Key())) {
                                ((ShortItem) list.getItems().get(i)).setWatchLater(true);
                            }
                        }
                    }
                }
                onRequestSuccessful(list);
                onLoaded();
            }
        };
        // The whole delivery, including the watch-later marking, runs 600 ms after success is
        // called, not at once.
        new Handler().postDelayed(runnable, 600L);
    }

    protected abstract void onRequestSuccessful(L list);

    /**
     * Binds the position when the row is bound and reads itemClickedListener only when clicked. A
     * null listener makes the click do nothing.
     */
    protected View.OnClickListener getOnItemClickedListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(position);
                }
            }
        };
    }

    /**
     * One listener serves all three buttons and tells them apart by view id. see_more first
     * switches the button to its SEE_ALL state and then inserts the hidden items at this position;
     * either see_all button opens the full list instead. Other ids are ignored.
     */
    protected View.OnClickListener seeMoreClickListener(final int position,
                                                        final ShowMoreButtonExtraData item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.see_more:
                        updateSeeMoreButton(item, position);
                        addNewItems(item, position);
                        break;
                    case R.id.see_all:
                    case R.id.see_all_arrow_pink:
                        onSeeMoreClicked(item);
                        break;
                }
            }
        };
    }

    /**
     * The item's stored objects are inserted at the button's position. Null or empty data leaves
     * the list as it is.
     */
    protected void addNewItems(ShowMoreButtonExtraData item, int position) {
        List dataForCell = item.getDataObjects();
        if (dataForCell == null || dataForCell.isEmpty()) {
            return;
        }
        addItems(position, dataForCell);
    }

    protected void updateSeeMoreButton(ShowMoreButtonExtraData item, int position) {
        // After one expansion the same row becomes a see-all button. changeItem replaces the entry
        // at this position so the row is bound again.
        item.setButtonState(SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL);
        changeItem(position, item);
        return;
    }

    /**
     * A Bundle with no fire_tab_event key gives false, so the fragment path is the default. That
     * path casts context to BaseDrawerActivity, so the adapter's context must be that activity. A
     * missing Bundle shows a short toast and nothing opens.
     */
    protected void onSeeMoreClicked(ShowAllButtonExtraData item) {
        Bundle argumentsForFragment = item.getArgumenstForChartsFragment();
        if (argumentsForFragment == null) {
            Toast.makeText(context, "Something went wrong ", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean fireTabEvent = argumentsForFragment.getBoolean("fire_tab_event");
        if (fireTabEvent) {
            sendMessage(argumentsForFragment);
        } else {
            String whatFragmentToOpen = argumentsForFragment.getString("what_class_to_open");
            ((BaseDrawerActivity) context).openFragment(whatFragmentToOpen, argumentsForFragment);
        }

    }

    /**
     * The low banner is inserted first, so its index is counted before the high banner shifts the
     * list. For example, with 6 items the low banner goes at index 5 and the high banner at index
     * 2, leaving the low banner at index 6. With 2 to 4 items only the high banner is added, and
     * with fewer than 2 neither. Both URLs append Api.APP_TOKEN to their base.
     */
    protected void addStaticBanners(List<Item> items) {
        if (items.size() >= 5) {
            BannerItem staticBannerLow = new BannerItem();
            staticBannerLow.setUrl(Api.LOW_BANNER + Api.APP_TOKEN);
            items.add(Math.min(5, items.size()), staticBannerLow);
        }
        if (items.size() >= 2) {
            BannerItem staticBannerHigh = new BannerItem();
            staticBannerHigh.setUrl(Api.HIGH_BANNER + Api.APP_TOKEN);
            items.add(Math.min(2, items.size()), staticBannerHigh);
        }
    }


    /**
     * Sends a local broadcast with action change_tab_broadcast_event that carries every argument
     * from the Bundle as extras. Only receivers inside this app get it.
     */
    private void sendMessage(Bundle argumentsForFragment) {
        Intent intent = new Intent("change_tab_broadcast_event");
        intent.putExtras(argumentsForFragment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Only holders created after this call get the new RecyclerView; existing
     * UserProfileInfoViewHolder instances keep the one they were built with.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
