/*
 * Feeds the video page list, where a video info row and a next-video autoplay row come before
 * whatever the base InfoRecyclerAdapter loads through loadMore and getContent. The layout depends
 * on isTabletRightView. On phones, position 0 holds the VideoExtended (type 8) and position 1 the
 * autoplay row (type 46). In the tablet side view, position 0 is the autoplay row and the video
 * itself is never added. resetView and the login, logout and updateItemData hooks reuse the video
 * and md5 key stored by setVideoObject; the hooks refetch the video and replace row 0 on phones.
 */
package main.java.com.vbox7.ui.adapters.video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vbox7.R;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemWrapper;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.VideoExtended;
import main.java.com.vbox7.api.models.VideoExtendedList;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.OnViewItemMustUpdate;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.InfoRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.enums.VideoThumbType;
import main.java.com.vbox7.ui.adapters.viewholders.ItemInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.VideoInfoViewHolder;
import main.java.com.vbox7.ui.adapters.viewholders.VideoNextAutoPlayViewHolder;
import main.java.com.vbox7.ui.fragments.playVideo.VideoInfoFragment;
import main.java.com.vbox7.ui.layouts.CustomShowNextVideo;
import main.java.com.vbox7.utils.DeviceIdHelper;

public class VideoInfoRecyclerAdapter extends InfoRecyclerAdapter<ItemsList, ItemWrapper> implements OnViewItemMustUpdate {

    /**
     * Optional; when it is null, scrollView does nothing.
     */
    private VideoInfoFragment.Visitor visitor;
    private VideoExtended videoExtended;
    /**
     * When true, setVideoObject and resetView also call getContent.
     */
    private boolean loadContent;
    /**
     * md5 key of the current video, used to refetch it in videoInfoHasChanged.
     */
    private String videoMd5;
    private FacebookApiCallback facebookApiCallback;
    private ItemInfoViewHolder.ItemInfoClickListener itemInfoClickListener;
    private VideoNextAutoPlayViewHolder.IVideoAutoPlayClickListener autoPlayClickListener;


    public VideoInfoRecyclerAdapter(Context context, AbstractRecyclerAdapter.OnItemClickedListener clickListener, FacebookApiCallback facebookApiCallback, VideoInfoFragment.Visitor visitor, boolean isSplitView, boolean loadContent, RecyclerView rvParent, ItemInfoViewHolder.ItemInfoClickListener itemInfoClickListener, VideoNextAutoPlayViewHolder.IVideoAutoPlayClickListener autoPlayClickListener, InfoRecyclerAdapter.InfoRecyclerAdaptorCallBack callBack) {
        super(context, clickListener, rvParent, "", isSplitView, callBack);

        this.visitor = visitor;
        this.facebookApiCallback = facebookApiCallback;
        this.isTabletRightView = isSplitView;
        this.loadContent = loadContent;
        this.itemInfoClickListener = itemInfoClickListener;
        this.autoPlayClickListener = autoPlayClickListener;
        setItemInfoClickListener(itemInfoClickListener);
    }


    /**
     * Does nothing; loading for this adapter starts from setVideoObject and resetView.
     */
    @Override
    protected void loadAll() {

    }

    @Override
    protected void scrollView(int pos) {
        if (visitor != null) {
            visitor.scrollRecycleView(pos);
        }
    }

    @Override
    protected void onRequestSuccessful(ItemsList obj) {

    }

    /**
     * Responses delivered to this callback are ignored.
     */
    @Override
    public void success(ItemsList obj) {

    }


    @Override
    public int getItemViewType(int position) {
        int type;
        // Example: on a phone, positions 0 and 1 give 8 and 46, and position 2 asks getItemType;
        // in the tablet side view, position 0 gives 46 and position 1 already asks getItemType.
        switch (position) {
            case 0:
                // video info on phones, autoplay row on the tablet side view
                if (!isTabletRightView)
                    return 8;
                else
                    return 46;
            case 1:
                if (!isTabletRightView)
                    return 46;
                else
                    type = getItemType(position);
                break;
            default:
                type = getItemType(position);
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            // video info
            case 8:
                View videoInfoView = inflater.inflate(R.layout.video_info_layout, parent, false);
                return new VideoInfoViewHolder(videoInfoView, this, facebookApiCallback, itemInfoClickListener, this.callBack);

            // next video autoplay
            case 46:
                // Reads the show_autoplay preference, treated as enabled when unset, and hands it
                // to the holder along with the autoplay click listener.
                boolean autoplayEnabled = CustomShowNextVideo.getFromSharedPreferences(context, "show_autoplay", true);
                View videoNextView = inflater.inflate(R.layout.play_video_next_autoplay, parent, false);
                return new VideoNextAutoPlayViewHolder(videoNextView, autoPlayClickListener, autoplayEnabled);


            default:
                return super.onCreateViewHolder(parent, viewType);
        }

    }

    public void setVideoObject(VideoExtended videoExtended) {
        // When isLoading reports true, the base onLoaded runs before the list is cleared, and
        // loadMore then starts over for the new video.
        if (isLoading()) super.onLoaded();
        this.clear();
        loadMore();

        this.videoExtended = videoExtended;
        this.videoMd5 = videoExtended.getMd5Key();
        this.setItemMd5(videoExtended.getMd5Key());
        this.setAreCommentsAllowed(videoExtended.isAllowComments());

        // Only phones keep the video at position 0, matching getItemViewType returning 8 there;
        // the tablet side view starts with the autoplay row instead.
        if (!isTabletRightView) addItem(0, videoExtended);

        if (this.loadContent) this.getContent();
    }


    @Override
    public void resetView() {
        // Rebuilds from the stored video; unlike setVideoObject, loadMore runs here only when
        // loadContent is true.
        clear();
        if (!isTabletRightView) addItem(0, videoExtended);

        if (this.loadContent) {
            loadMore();
            this.getContent();
        }
    }


    @Override
    public void onUserLogin(String userName) {
        videoInfoHasChanged();
    }

    @Override
    public void onUserLogout() {
        videoInfoHasChanged();
    }


    private void videoInfoHasChanged() {
        // Skipped in the tablet side view, where row 0 is the autoplay row rather than the video.
        if (!isTabletRightView) {
            String device_id = DeviceIdHelper.getDeviceId(context);
            Api.instance().videoPlay(videoMd5, device_id, new Api.Vbox7Callback<VideoExtendedList>() {
                @Override
                public void success(VideoExtendedList o) {
                    // The first item of the response replaces row 0, the video info row on phones;
                    // any further items are ignored.
                    Item videoExtended = (Item) o.getItems().get(0);

                    changeItem(0, videoExtended);
                }

                @Override
                public void failure(Api.Vbox7Error error) {
                    // On failure the current row stays as it is, and only a debug log is written.
                    Log.d("vbox7", "ERROR: VideoINfoAdapter videoInfoHasChanged - api call failure");

                }
            });
        }

    }

    public void scroll() {
        // Forwards to the shared callback's onScrollToComments.
        this.callBack.onScrollToComments();
    }


    @Override
    public void updateItemData() {
        videoInfoHasChanged();
    }


    @Override
    protected VideoThumbType getThumbType(int position) {
        // Every position in the tablet side view uses the image-left thumbnail, while phones keep
        // the base choice for each position.
        if (isTabletRightView)
            return VideoThumbType.IMAGELEFT;
        else
            return super.getThumbType(position);
    }
}
