/*
 * Routes a clicked list item to the screen that shows it. onItemClicked fetches the activity's
 * draggable holder, looks up the item at the position and hands it to performClick, which tests
 * types in a fixed order: playable items open a phone or tablet player fragment in that holder,
 * articles and quizzes open an article fragment, URL holders start an intent, profiles open a
 * profile, and link items either fetch a block from the API and re-run performClick on its first
 * item or fall back to opening a URL. The holder is only fetched in onItemClicked, so a direct
 * performClick call depends on an earlier fetch.
 */
package main.java.com.vbox7.listeners;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.ArticleItem;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.ItemsList;
import main.java.com.vbox7.api.models.LinkItem;
import main.java.com.vbox7.api.models.QuizItem;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.api.models.enums.SupportedItemTypes;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.interfaces.Playable;
import main.java.com.vbox7.interfaces.Profile;
import main.java.com.vbox7.interfaces.UrlHolder;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.fragments.article.ArticleFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoPhoneFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoTabletFragment;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.FragmentTransactionHelper;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.Vbox7IntentChooser;

public class VideoItemClickListener extends ItemClickListener {

    /**
     * Null until getDraggableFromActivity finds a DraggableActivity; while null, playable items
     * skip the player branch and fall through to the later checks.
     */
    private FrameLayout draggableFragmentHolder;

    public VideoItemClickListener() {
    }

    public VideoItemClickListener(Context activity) {
        this.activity = activity;
    }

    public VideoItemClickListener(GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> adapter) {
        this.adapter = adapter;
    }

    public VideoItemClickListener(Context activity, GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }


    @Override
    public void onItemClicked(int position) {
        // Clicks are ignored unless the context is an AppCompatActivity and an adapter is set.
        if (activity instanceof AppCompatActivity && adapter != null) {
            getDraggableFromActivity();
            performClick(adapter.getItem(position));
        }
    }

    public void performClick(Object item) {
        // The player branch is tested first, so an item that is both Playable and of a later type
        // opens the player whenever a holder exists.
        if (draggableFragmentHolder != null && item instanceof Playable) {
            // Both player fragments get the one-element list built by createPlaylistData.
            if (DeviceChecker.isTablet(activity)) {
                loadFragment(PlayVideoTabletFragment.newInstance(createPlaylistData(item)));
            } else {
                loadFragment(PlayVideoPhoneFragment.newInstance(createPlaylistData(item)));
            }
            if (item instanceof VideoShort) {
                // After the player opens, a non-empty on-played URL is requested with a plain GET
                // and a null callback, so its result is not handled.
                String url = ((VideoShort) item).getOnPlayedUrl();
                if (!TextUtils.isEmpty(url)) {
                    Api.instance().doSimpleGet(url, null);
                }
            }
        } else if (item instanceof ArticleItem || item instanceof QuizItem) {
            // The article fragment is opened by class name with the item's md5 key under
            // "article_md5"; the activity must be a BaseDrawerActivity.
            ArticleItem articleItem = (ArticleItem) item;
            Bundle bundle = new Bundle();
            bundle.putString("article_md5", articleItem.getMd5Key());
            ((BaseDrawerActivity) activity).openFragment(ArticleFragment.class.getCanonicalName(), bundle);
        } else if (item instanceof UrlHolder) {
            // The context must be an Activity for the intent chooser.
            Vbox7IntentChooser.startIntent(((UrlHolder) item).getUrl(), (Activity) getActivity());
        } else if (item instanceof Profile) {
            ((BaseDrawerActivity) activity).openProfile(((Profile) item).getUsername());
        } else if (item instanceof LinkItem) {
            LinkItem linkItem = (LinkItem) item;
            // The link's item type is compared with each supported type; on the first match its
            // action and params are sent to getBlock and the return skips the URL fallback below.
            for (SupportedItemTypes t : SupportedItemTypes.values()) {
                if (t.isEqual(linkItem.getItemType())) {
                    Api.instance().getBlock(new Api.Vbox7Callback<ItemsList>() {
                        @Override
                        public void success(ItemsList object) {
                            // Only the first item of a non-empty result is clicked, recursively,
                            // so it may again take any branch of performClick; failures are
                            // ignored.
                            if (!object.isEmpty()) {
                                Item item = (Item) object.getItems().get(0);
                                performClick(item);
                            }
                        }

                        @Override
                        public void failure(Api.Vbox7Error error) {

                        }
                    }, linkItem.getAction(), linkItem.getParams());
                    return;
                }
            }

            // A "link" param takes precedence over getUrl and is used only when it is a String;
            // with params {link: 5} url stays null even if getUrl is set.
            String url = null;
            if (linkItem.getParams().containsKey("link")) {
                if (linkItem.getParams().get("link") instanceof String) {
                    url = (String) linkItem.getParams().get("link");
                }
            } else if (!linkItem.getUrl().isEmpty()) {
                url = linkItem.getUrl();
            }

            Vbox7IntentChooser.startIntent(url, (Activity) getActivity());
        } else {
            // Reached for null items, unhandled types, and playable items when no draggable holder
            // was found.
            LogUtils.LOGD("VIDEO LIST FRAG - DRAGGBLE IS NULL " + activity.getClass().getName());
        }
    }

    /**
     * Builds a list holding at most one entry from the Playable's title, md5 key, playlist flag
     * and playlist id; any other item yields an empty list.
     */
    private ArrayList<PlaylistVideoListData> createPlaylistData(Object item) {
        ArrayList<PlaylistVideoListData> data = new ArrayList<>();
        if (item != null && item instanceof Playable) {
            Playable playable = (Playable) item;
            PlaylistVideoListData temp = new PlaylistVideoListData(playable.getTitle(),
                    playable.getMd5Key(),
                    playable.isPlaylist(),
                    playable.getPlaylistId());
            data.add(temp);
        }
        return data;
    }

    /**
     * The holder is replaced only for a DraggableActivity; otherwise it keeps its previous value.
     */
    private void getDraggableFromActivity() {
        if (activity instanceof DraggableActivity) {
            draggableFragmentHolder = ((DraggableActivity) activity).getDraggableViewHolder();
        }
    }

    private void loadFragment(Fragment fragment) {
        // The fragment is tagged with its class name.
        FragmentTransactionHelper.loadFragment(((FragmentActivity) activity).getSupportFragmentManager(),
                fragment, draggableFragmentHolder, fragment.getClass().getName(), false);
    }
}
