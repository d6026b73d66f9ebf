/*
 * Builds an item's info screen from two parallel requests, one for related items and one for a
 * layout structure. The two results are merged into rows, capped with a see-all button, and
 * followed by a paginated comments section that a CommentController drives. Either API callback
 * may finish first, and the merge runs only once both results are stored. Comment pages load again
 * through this adapter's scroll listener. firstCommentPos tracks where comment rows start so that
 * reloads, scrolling and expansions can find them.
 */
package main.java.com.vbox7.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Article;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.CommentList;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemHolder;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.ListStructure;
import main.java.com.vbox7.api.models.ListStructureItem;
import main.java.com.vbox7.api.models.MixedItemsList;
import main.java.com.vbox7.api.models.PlaylistItem;
import main.java.com.vbox7.api.models.VideoItem;
import main.java.com.vbox7.api.models.custom.CommentController;
import main.java.com.vbox7.api.models.custom.ShowMoreButtonExtraData;
import main.java.com.vbox7.api.models.enums.CommentsOrder;
import main.java.com.vbox7.interfaces.GenericAbstractList;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.video.VideoInfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.viewholders.ItemInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.SeeMoreButtonViewHolder;
import main.java.com.vbox7.ui.fragments.dialogs.InputDialog;
import main.java.com.vbox7.ui.fragments.popups.PopupCommentsFilters;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;

public abstract class InfoRecyclerAdapter<L extends GenericAbstractList<T>, T> extends AbstractRecyclerAdapter<L, T> implements CommentController.CommentControllerCallback {
    protected static final int FIRST_VIEW_ITEMS_COUNT = 20;
    private static final int VISIBLE_THRESHOLD = 5;
    /**
     * Holds the related-items result until the structure also arrives, and is reset to null by
     * getContent.
     */
    private ItemsList itemsList;
    private ListStructure structureList;

    private CommentController commentController;
    private CommentsOrder commentsFilter = CommentsOrder.DATE;
    /**
     * Identifies the item for all related, player and comment requests.
     */
    private String itemMd5;
    private int totalItemsCount;
    private int firstVisibleItemPosition;

    private boolean areCommentsAllowed;
    private ItemInfoViewHolder.ItemInfoClickListener itemInfoClickListener;
    protected boolean isTabletRightView;
    protected InfoRecyclerAdaptorCallBack callBack = null;


    Api.Vbox7Callback<ItemsList> relatedItemCallback = new Api.Vbox7Callback<ItemsList>() {
        @Override
        public void success(ItemsList itemsList) {
            // Stores the result first, so whichever of the two callbacks runs second triggers the
            // merge.
            InfoRecyclerAdapter.this.itemsList = itemsList;
            bindContent();
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            notifyContentLoaded();
            onLoadError(error);
        }
    };

    // Merges the structure with the related items once both have been loaded
    private void bindContent() {
        // If either result is still null, nothing happens and the other callback finishes the job.
        if (structureList != null && itemsList != null) {
            MixedItemsList itemList = new MixedItemsList();
            List<Item> items = itemList.getItems();
            List<ListStructureItem> structureItems = structureList.getItems();

            List relatedItems = itemsList.getItems();

            for (int i = 0; i < structureItems.size(); i++) {
                ListStructureItem structureItem = structureItems.get(i);
                // Each ItemHolder slot takes the next related item in order, and slots left over
                // once related items run out are dropped. Example: structure [A, holder, holder,
                // holder] with related [x, y] gives [A.data, x, y].
                if (structureItem instanceof ItemHolder) {
                    if (!relatedItems.isEmpty()) {
                        items.add((Item) relatedItems.remove(0));
                    }
                } else {
                    items.add(structureItem.getData());
                }
            }
            onContentBound(itemList.getItems());
        }

    }

    protected void onContentBound(List<Item> items) {
        if (items != null && items.size() > 0) {
            // At most FIRST_VIEW_ITEMS_COUNT rows are shown at once. Example: 25 merged items add
            // the first 20 rows and put the other 5 into a see-all button.
            addItems(items.subList(0, items.size() > FIRST_VIEW_ITEMS_COUNT ? FIRST_VIEW_ITEMS_COUNT : items.size()));
            if (items.size() > FIRST_VIEW_ITEMS_COUNT) {
                ShowMoreButtonExtraData seeAllItem = new ShowMoreButtonExtraData<>(SeeMoreButtonViewHolder.SeeMoreState.SEE_ALL,
                        items.subList(FIRST_VIEW_ITEMS_COUNT, items.size()), null);
                seeAllItem.setShowBottomLine(false);
                addItem(seeAllItem);
            }
        }
        // The comments header is always added, even when there are no items, so firstCommentPos is
        // set before comments load.
        addCommentsHeader();
        if (areCommentsAllowed)
            loadComments(false);
        else {
            // When comments are off, loading ends here; otherwise onCommentsLoadSuccess or
            // onCommentsLoadFailure ends it.
            super.onLoaded();
            notifyContentLoaded();
        }
    }

    Api.Vbox7Callback<ListStructure> listStuctureCallback = new Api.Vbox7Callback<ListStructure>() {
        @Override
        public void success(ListStructure items) {
            InfoRecyclerAdapter.this.structureList = items;
            bindContent();
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            notifyContentLoaded();
            onLoadError(error);
        }
    };

    public InfoRecyclerAdapter(Context context, OnItemClickedListener itemClickedListener, RecyclerView recyclerView, String itemMd5, Boolean isTabletRightView, InfoRecyclerAdaptorCallBack callBack) {
        super(context, itemClickedListener, recyclerView);
        this.itemMd5 = itemMd5;
        this.isTabletRightView = isTabletRightView;
        // areCommentsAllowed is still false at this point, so setAreCommentsAllowed must be called
        // to turn comments on.
        commentController = new CommentController(true, areCommentsAllowed, this);
        initInfinityScroll(this.recyclerView);
        this.callBack = callBack;
    }

    protected void setItemMd5(String itemMd5) {
        this.itemMd5 = itemMd5;
    }

    protected void setItemInfoClickListener(ItemInfoViewHolder.ItemInfoClickListener itemInfoClickListener) {
        this.itemInfoClickListener = itemInfoClickListener;
    }

    public int getCommentsPosition() {
        return firstCommentPos;
    }

    public void setFirstCommentPos(int firstCommentPos) {
        this.firstCommentPos = firstCommentPos;
    }


    /**
     * Drops the previous results so that bindContent waits for both new responses, then starts
     * both requests without ordering them.
     */
    protected void getContent() {
        if (this.structureList != null) {
            this.structureList.getItems().clear();
            this.structureList = null;
        }
        if (this.itemsList != null) {
            this.itemsList.getItems().clear();
            this.itemsList = null;
        }

        Api.instance().itemRelated(itemMd5, relatedItemCallback);
        Api.instance().itemRelatedStructure(itemMd5, listStuctureCallback);

        // Only the video subclass also fetches related player items, and they go straight to the
        // callback instead of into the rows.
        if(this instanceof VideoInfoRecyclerAdapter){
            Api.instance().itemRelatedPlayer(itemMd5, relatedPlayerItemCallback);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public int getItemType(int position) {
        Object item = getItems().get(position);

        // The first matching type wins, and any other row falls back to the parent's view-type
        // mapping.
        if (item instanceof PlaylistItem)
            return 38;
        else if (item instanceof VideoItem)
            return 36;
        else if (item instanceof ArticleItem)
            return 37;
        else if (item instanceof Article)
            return 39;

        return super.getItemViewType(position);
    }

    @Override
    protected View.OnClickListener getAddCommentOrReplyClickListener(int position, final long replyToId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInfoClickListener != null)
                    itemInfoClickListener.onCommentDialogOpened();
                // Guests are sent to the login screen instead of the input dialog.
                if (Api.instance().isGuest()) {
                    ((BaseDrawerActivity) context).openFragmentFromDialog(LoginFragment.class.getCanonicalName(), null);
                }
                else if (context instanceof FragmentActivity) {
                    String avatar = null;
                    String hint = context.getResources().getString(R.string.comments_hint);
                    // The avatar is shown only when this row is the comments controller and has
                    // user avatars; otherwise it stays null.
                    if (getItem(position) instanceof CommentController) {
                        CommentController commentController = (CommentController) getItem(position);
                        if (commentController.getUserAvatars() != null)
                            avatar = commentController.getUserAvatars().getMedium();
                    }
                    InputDialog.getInstance(hint, avatar, new InputDialog.InputDialogSendListener() {
                        @Override
                        public void sendText(String text) {
                            // Empty text is not published and shows a toast instead; replyToId is
                            // narrowed to int for publishing.
                            if (!TextUtils.isEmpty(text))
                                commentController.publishComment(context, itemMd5, text, (int) replyToId);
                            else
                                showToast(context.getResources().getString(R.string.comment_empty));
                        }

                        @Override
                        public void dialogDismissed() {
                            if (itemInfoClickListener != null)
                                itemInfoClickListener.onCommentDialogClosed();
                        }
                    }).show(((FragmentActivity) context).getSupportFragmentManager(), InputDialog.class.getName());

                }
            }
        };
    }

    @Override
    protected View.OnClickListener commentsFiltersClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupCommentsFilters(v, commentsFilter, new PopupCommentsFilters.CommentsFilterListener() {
                    @Override
                    public void onFilterChanged(CommentsOrder commentsOrder) {
                        // A new order drops the loaded comment pages and reloads from the first
                        // page.
                        commentsFilter = commentsOrder;
                        resetComments();
                        loadComments(false);
                    }
                }).showAnchored(5, -5);
            }
        };
    }

    private void showToast(String text) {
        if (context != null)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void clear() {
        resetComments();
        super.clear();
    }

    private void resetComments() {
        commentController.reset();
    }

    protected void addCommentsHeader() {
        addItem(commentController);
        // Counted after adding the header, so firstCommentPos is the index just below it, where
        // the first comment row goes.
        firstCommentPos = getItemCount();
    }

    protected void loadComments(boolean scrollToComments) {
        this.bscrollToComments = scrollToComments;
        commentController.loadComments(itemMd5, commentsFilter);
    }

    protected void setAreCommentsAllowed(boolean areCommentsAllowed) {
        this.areCommentsAllowed = areCommentsAllowed;
        commentController.setAllowComments(areCommentsAllowed);
    }

    /**
     * Requests the next comment page when the last row comes within VISIBLE_THRESHOLD of the first
     * visible one. Example: 30 rows with row 25 first visible gives 30 <= 30, so a page loads.
     */
    public void initInfinityScroll(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemsCount = recyclerView.getLayoutManager().getItemCount();
                firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Stops overlapping requests while a comment page is still in flight.
                if (commentController.isLoading())
                    return;
                if (totalItemsCount <= (firstVisibleItemPosition + VISIBLE_THRESHOLD) && commentController.hasMoreComments())
                    loadComments(false);
            }
        });
    }

    /**
     * firstCommentPos - 1 is the comments header, so the header lands at the top of the list.
     */
    public void scrollToComments() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstCommentPos - 1, 0);
    }

    @Override
    public void onCommentsLoadSuccess(CommentList commentList) {

        if (commentList.getItems().size() > 0) {
            boolean addItems = true;
            int page = commentController.getCurrentPage();
            // Page 1 replaces any comment rows already shown, since a reload after a filter change
            // or a publish starts over; later pages are appended at the end.
            if (page == 1) {
                removeItems(firstCommentPos, commentController.getFormattedCommentList(false));
                firstCommentPos = getItemCount();
                addItems = false;
            }
            commentController.addComments(commentList);

            // The argument passed to getFormattedCommentList decides which rows are inserted, and
            // the insert position follows it: the end of the list for appends, firstCommentPos for
            // a first page.
            int startingPos = addItems ? getItemCount() : firstCommentPos;
            addItems(startingPos, commentController.getFormattedCommentList(addItems));
            if (bscrollToComments)
                scrollToComments();
            // The scroll request is used once; later pages do not jump back to the comments.
            bscrollToComments = false;
        }
        // Runs even for an empty page, so the loading state always ends.
        super.onLoaded();
        notifyContentLoaded();
    }

    @Override
    public void onCommentsLoadFailure(Api.Vbox7Error error) {
        super.onLoadError(error);
        notifyContentLoaded();
    }

    @Override
    public void onCommentPublished() {
        // Resetting means the reload counts as page 1, so the new comment appears in place of the
        // old rows.
        commentController.reset();
        loadComments(true);
    }

    /**
     * Stays -1 until addCommentsHeader runs.
     */
    protected int firstCommentPos = -1;
    private boolean bscrollToComments = false;

    Api.Vbox7Callback<ItemsList> relatedPlayerItemCallback = new Api.Vbox7Callback<ItemsList>() {
        @Override
        public void success(ItemsList items) {
            // Hands the related player items to the callback without adding any rows.
            callBack.onRelatedPlayerItemLoaded(items);
        }

        @Override
        public void failure(Api.Vbox7Error error) {
            onLoadError(error);
        }
    };

    @Override
    protected View.OnClickListener seeMoreClickListener(final int position, final ShowMoreButtonExtraData item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.see_all) {
                    removeItem(position);
                    if (item.getDataObjects() != null) {
                        // The see-all button row is replaced by the hidden items. firstCommentPos
                        // moves by the added count minus the removed button; example: 5 items
                        // shift it by 4.
                        addNewItems(item, position);
                        firstCommentPos += item.getDataObjects().size() - 1;
                    }

                }
            }
        };
    }

    @Override
    public void retry() {
        // Reloads everything from the related and structure requests instead of only retrying the
        // failed one.
        getContent();
    }


    public static interface InfoRecyclerAdaptorCallBack {
        public void onContentLoaded();

        public void onRelatedPlayerItemLoaded(ItemsList items);

        public void onScrollToComments();
    }

    /**
     * The content-loaded signal is skipped when no callback was given.
     */
    private void notifyContentLoaded() {
        if (callBack != null)
            callBack.onContentLoaded();

    }

}
