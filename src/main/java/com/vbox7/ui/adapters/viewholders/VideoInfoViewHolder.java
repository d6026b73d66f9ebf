/*
 * Sets up the video info block: the title, a collapsible description panel with views and upload
 * date, like, go-to-comments and share buttons, uploader info and a Facebook share button.
 * Everything is wired once in the constructor; the only state kept here is whether the description
 * panel is expanded.
 */
package main.java.com.vbox7.ui.adapters.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.layouts.CheckableButton;

public class VideoInfoViewHolder extends ItemInfoViewHolder {

    private boolean isDescriptionShown;

    public VideoInfoViewHolder(View view, OnViewItemMustUpdate parentView , FacebookApiCallback facebookApiCallback,final ItemInfoClickListener itemInfoClickListener,InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack infoRecyclerAdaptorCallBack) {
        super(view,parentView);
        this.infoClickListener = itemInfoClickListener;
        this.facebookApiCallback = facebookApiCallback;
        this.mContext = view.getContext();

        title = (TextView) view.findViewById(R.id.play_video_title);
        isDescriptionShown = false;


         // Must be assigned before initVideoInfoContainer, which looks up the description, views
         // and date views inside this container.
         videoInfoContainer = (RelativeLayout) view.findViewById(R.id.video_info_container);

        initVideoInfoContainer();
        showInfo = (ImageButton) view.findViewById(R.id.show_info);
        showInfoHeader = (RelativeLayout) view.findViewById(R.id.show_info_header);

        // showInfoClickListener is a field initializer, so it already exists here: Java runs field
        // initializers right after super returns and before the rest of the constructor body.
        showInfoHeader.setOnClickListener(showInfoClickListener);

        // Collects every view whose content description equals the thumbs-up tag string into the
        // inherited like list, so several like buttons can share one tag.
        view.findViewsWithText(like, mContext.getString(R.string.tag_thumbsup_btn), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        setUpGotoCommentsBtn(infoRecyclerAdaptorCallBack);

        shareItem = (CheckableButton) view.findViewById(R.id.shareVideo);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // infoObject is read at click time, so the share uses whichever item is bound when
                // the button is tapped.
                itemInfoClickListener.onShareItemClicked(infoObject.getMd5Key());
            }
        });
        setupUploaderInfo(view);

        setUpFacebookShareBtn();
    }

    private void initVideoInfoContainer(){
        description = (TextView) videoInfoContainer.findViewById(R.id.video_description);
        videoViews = (TextView) videoInfoContainer.findViewById(R.id.views_count);
        dateUploaded = (TextView) videoInfoContainer.findViewById(R.id.upload_date);
    }

    private void setUpGotoCommentsBtn(final InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack infoRecyclerAdaptorCallBack){
        // Uses the same content-description lookup as for likes; every matching view gets a
        // listener that asks the adapter callback to scroll to the comments.
        itemView.findViewsWithText(gotoCommments, mContext.getString(R.string.tag_gotocomments_btn), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        for (View v : gotoCommments) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoRecyclerAdaptorCallBack.onScrollToComments();
                }
            });
        }
    }

    private View.OnClickListener showInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag flips first, and both the arrow icon and the expand or collapse follow the
            // new value; starting from false, the first tap expands the panel.
            isDescriptionShown = !isDescriptionShown;

            showInfo.setImageResource(isDescriptionShown ? R.drawable.vbox_raise_grey : R.drawable.vbox_drop_grey);

            if (isDescriptionShown) {
                expand(videoInfoContainer);
            } else {
                collapse(videoInfoContainer);
            }
        }
    };

}
