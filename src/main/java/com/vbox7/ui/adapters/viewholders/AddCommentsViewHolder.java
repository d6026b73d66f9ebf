/*
 * Binds the header row of a comment list: the add-comment prompt, the filter button, the "show
 * more" count, a bottom border and the user's avatar. View references are looked up once in the
 * constructor. updateView reads a CommentController and switches every control between an enabled
 * and a disabled look depending on whether comments are allowed. It then fills in the comment
 * count, the border margin and the avatar. The owning adapter attaches click handling through the
 * three setters instead of the holder handling clicks itself.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.vbox7.R;

import main.java.com.vbox7.api.models.UserAvatar;
import main.java.com.vbox7.api.models.custom.CommentController;
import main.java.com.vbox7.ui.layouts.MaskedImageView;
import main.java.com.vbox7.ui.layouts.Vbox7TextView;

public class AddCommentsViewHolder extends RecyclerView.ViewHolder {

    private MaskedImageView avatar;
    private Vbox7TextView addComment, showMoreComments;
    private ImageButton commentsFilter;
    private View bottomBorder;
    private ImageView separator;

    public AddCommentsViewHolder(View itemView) {
        super(itemView);

        showMoreComments = (Vbox7TextView) itemView.findViewById(R.id.show_more_comments);
        addComment = (Vbox7TextView) itemView.findViewById(R.id.comments_container);
        avatar = (MaskedImageView) itemView.findViewById(R.id.avatar);
        commentsFilter = (ImageButton) itemView.findViewById(R.id.comments_filter);
        bottomBorder = itemView.findViewById(R.id.add_comment_bottom_border);
        separator = (ImageView) itemView.findViewById(R.id.icon_separator);
    }

    /**
     * Both branches set every toggled view explicitly, so a recycled holder never keeps the
     * enabled or disabled state of the comment list it showed before.
     */
    public void updateView(CommentController controller) {
        if(!controller.isAllowComments()) {
            addComment.setText(R.string.comments_disabled);
            addComment.setEnabled(false);
            separator.setVisibility(View.GONE);
            commentsFilter.setEnabled(false);
            commentsFilter.setVisibility(View.GONE);
            showMoreComments.setVisibility(View.GONE);
            bottomBorder.setVisibility(View.GONE);
        } else {
            addComment.setText(R.string.comments_hint);
            addComment.setEnabled(true);
            separator.setVisibility(View.VISIBLE);
            commentsFilter.setEnabled(true);
            commentsFilter.setVisibility(View.VISIBLE);
            showMoreComments.setVisibility(View.VISIBLE);
            bottomBorder.setVisibility(View.VISIBLE);
        }

        if(showMoreComments != null) {
            showMoreComments.setText(String.valueOf(controller.getTotalCommentsCount()));

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)bottomBorder.getLayoutParams();
            // When the controller reports items shown, the border gets a bottom margin of px18ToDp
            // converted to pixels; otherwise the margin is 0 and the border sits flush with the
            // row bottom. Assigning the params back is what applies the change.
            layoutParams.bottomMargin = controller.areItemsShown() ?
                    itemView.getResources().getDimensionPixelSize(R.dimen.px18ToDp) : 0;
            bottomBorder.setLayoutParams(layoutParams);

            updateUserImage(controller.getUserAvatars());
        }

    }

    /**
     * Falls back to the default drawable when there is no avatar or when its medium URL is null or
     * empty. Otherwise the image is loaded asynchronously through the shared ImageLoader, and the
     * bitmap is set on the holder's avatar view only once loading completes.
     */
    private void updateUserImage(UserAvatar avatar){
        if (this.avatar != null) {
            if (avatar == null) {
                setDefaultAvatar(this.avatar);
            } else {
                String defaultAvatarUrl = avatar.getMedium();
                if (defaultAvatarUrl == null || defaultAvatarUrl.isEmpty()) {
                    setDefaultAvatar(this.avatar);
                } else {
                    if (!TextUtils.isEmpty(defaultAvatarUrl)) {
                        ImageLoader.getInstance().loadImage(defaultAvatarUrl, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                AddCommentsViewHolder.this.avatar.setImageBitmap(loadedImage);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The default is applied as the view's background resource.
     */
    private void setDefaultAvatar(ImageView avatar){
        avatar.setBackgroundResource(R.drawable.vbox_user_default_1);
    }

    /**
     * This setter and the two after it do nothing when the matching view was not found in the
     * inflated layout.
     */
    public void setShowCommentsClickListener(View.OnClickListener onClickListener) {
        if(showMoreComments != null) {
            showMoreComments.setOnClickListener(onClickListener);
        }
    }

    public void setOnAddCommentClicked(View.OnClickListener addCommentClicked) {
        if(addComment != null) {
            addComment.setOnClickListener(addCommentClicked);
        }
    }

    public void setOnFiltersClickListener(View.OnClickListener filtersClicked) {
        if(commentsFilter != null) {
            commentsFilter.setOnClickListener(filtersClicked);
        }
    }

}
