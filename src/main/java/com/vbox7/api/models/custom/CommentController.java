/*
 * Loads an item's comments page by page through Api and publishes new comments. loadComments
 * increments the page, marks a request as in flight and ignores further calls until success or
 * failure clears that flag. Results go to the callback, and the caller hands them back through
 * addComments or addMoreComments. Those methods record where the newest batch begins, so
 * getFormattedCommentList(true) can flatten only that batch, with each comment followed by its
 * replies.
 */
package main.java.com.vbox7.api.models.custom;

import android.content.Context;
import android.widget.Toast;

import com.vbox7.R;

import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Comment;
import main.java.com.vbox7.api.models.CommentList;
import main.java.com.vbox7.api.models.CommentResponse;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.api.models.enums.CommentsOrder;
import main.java.com.vbox7.utils.FbTrackUtil;

public class CommentController implements Api.Vbox7Callback<CommentList> {

    public interface CommentControllerCallback {
        void onCommentPublished();
        void onCommentsLoadSuccess(CommentList result);
        void onCommentsLoadFailure(Api.Vbox7Error error);
    }

    private CommentControllerCallback callback;
    private UserAvatar userAvatars;
    private CommentList comments;
    /**
     * The last page requested; it starts at 0 so the first load asks for page 1.
     */
    private int currentPage = 0;
    private boolean bLoading;
    /**
     * The index in the comment list where the most recently appended batch starts.
     */
    private int newCommentsPos = 0;
    private boolean itemsShown;
    private boolean allowComments;

    public CommentController(boolean itemsShown,
                             boolean allowComments,
                             CommentControllerCallback callback) {
        this.itemsShown = itemsShown;
        this.callback = callback;
        this.allowComments = allowComments;
        bLoading = false;
        this.comments = new CommentList();
        this.currentPage = 0;
        this.newCommentsPos = 0;
    }

    public List<ItemWrapper> getComments() {
        if (comments == null) {
            return null;
        }
        return comments.getItems();
    }

    public int getTotalCommentsCount() {
        if (comments == null) {
            return 0;
        } else {
            return comments.getItemsTotalCount();
        }
    }

    public boolean hasMoreComments() {
        // For example, 20 loaded of 45 in total gives true.
        return comments.getItems().size() < getTotalCommentsCount();
    }

    public boolean areItemsShown() {
        return itemsShown;
    }

    public void setItemsShown(boolean itemsShown) {
        this.itemsShown = itemsShown;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public UserAvatar getUserAvatars() {
        return userAvatars;
    }

    public boolean isLoading() {
        return bLoading;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Only the page counter is cleared, so the next addComments call sees page 1 and replaces the
     * list.
     */
    public void reset() {
        this.currentPage = 0;
    }

    public List<Object> getFormattedCommentList(boolean onlyNew) {
        List<Object> formattedList = new ArrayList<>();
        int startPoint = 0;
        if (onlyNew) {
            // For example, after a batch of 10 is appended to 10 comments, this is 10 and the loop
            // covers indices 10 to 19.
            startPoint = newCommentsPos;
        }
        // each comment is followed by its replies
        for (int i=startPoint; i<comments.getItems().size(); i++) {
            Object currentCommentItem = comments.getItems().get(i);
            formattedList.add(currentCommentItem);
            // Every top-level item must be a Comment, or the cast throws ClassCastException.
            Comment currentComment = (Comment) currentCommentItem;
            if (currentComment.getRepliesCount() > 0) {
                formattedList.addAll(currentComment.getReplies());
            }
        }
        return formattedList;
    }




    public void setUserAvatars(UserAvatar userAvatars) {
        this.userAvatars = userAvatars;
    }

    public void loadComments(String itemMd5, CommentsOrder order) {
        // Calls made while a request is in flight are dropped, not queued.
        if (!bLoading) {
            bLoading = true;
            currentPage ++;
            Api.instance().itemComments(itemMd5, currentPage, order, this);
        }
    }

    public void publishComment(final Context context,
                               final String itemMd5, String commentText, int parentId) {
        // Publishing does not touch the loaded list; onCommentPublished lets the caller reload.
        Api.instance().itemComment(itemMd5,
                commentText,
                parentId,
                new Api.Vbox7Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse result) {
                        String loginMail = Api.instance().getUsername();
                        FbTrackUtil.pushCommentEvent(context, loginMail, itemMd5);
                        showToast(context,
                                context.getResources().getString(R.string.comment_published));
                        callback.onCommentPublished();
                    }

                    @Override
                    public void failure(Api.Vbox7Error error) {
                        // Only a toast is shown; the callback is not told about the failure.
                        showToast(context,
                                context.getResources().getString(R.string.comment_not_published));

                    }
                });
    }

    private void showToast(Context context, String toastMessage) {
        if (context != null) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    public void addComments(CommentList comments) {
        // The old size is taken before appending, so it marks the start of the new batch.
        this.newCommentsPos = this.comments.getItems().size();
        // Later pages are appended; page 1 replaces the whole list and its logged-user avatar.
        if (currentPage>1) {
            this.comments.getItems().addAll(comments.getItems());
        } else {
            this.comments = comments;
            this.userAvatars = comments.getLoggedUserAvatar();
        }
    }

    public void addMoreComments(CommentList additionalComments) {
        if (comments == null || additionalComments == null) {
            return;
        }
        this.newCommentsPos = comments.getItems().size();
        this.comments.getItems().addAll(additionalComments.getItems());
    }

    @Override
    public void success(CommentList result) {
        bLoading = false;
        // An empty page undoes the increment, so the next load asks for the same page again; for
        // example, an empty page 3 leaves currentPage at 2.
        if (result.getItems().size() < 1) {
            currentPage--;
        }
        callback.onCommentsLoadSuccess(result);
    }

    @Override
    public void failure(Api.Vbox7Error error) {
        bLoading = false;
        // A failed request also rolls the page back so it can be retried.
        currentPage--;
        callback.onCommentsLoadFailure(error);
    }
}
