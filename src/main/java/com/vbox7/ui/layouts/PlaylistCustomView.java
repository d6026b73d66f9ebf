/*
 * A playlist panel built as a RelativeLayout. It shows a header with the title, author and an
 * "n/total" counter, shuffle, repeat and add checkboxes, and a RecyclerView fed page by page by
 * PlaylistVideoListAdapter. setupViews must run after construction, because it sets the context,
 * the adapter and the communicator that the listeners use. The adapter reports each loaded page
 * through onPlaylistLoaded, which fills the counter and currentPlaylistData. A clicked row goes
 * through playItemAtPosition, which either switches the video on an existing tablet or phone play
 * fragment, found by its class-name tag, or loads a new one into the activity's draggable holder.
 * Shuffle and repeat states are saved in the default shared preferences and feed the previous/next
 * buttons of that fragment.
 */
package main.java.com.vbox7.ui.layouts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.api.Api;
import main.java.com.vbox7.api.models.Item;
import main.java.com.vbox7.api.models.Message;
import main.java.com.vbox7.api.models.Playlist;
import main.java.com.vbox7.api.models.PlaylistShort;
import main.java.com.vbox7.api.models.PlaylistShortList;
import main.java.com.vbox7.api.models.VideoShort;
import main.java.com.vbox7.api.models.custom.PlaylistVideoListData;
import main.java.com.vbox7.interfaces.DraggableActivity;
import main.java.com.vbox7.interfaces.FacebookApiCallback;
import main.java.com.vbox7.interfaces.PlayVideoCommunicator;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.adapters.AbstractRecyclerAdapter;
import main.java.com.vbox7.ui.adapters.PlaylistVideoListAdapter;
import main.java.com.vbox7.ui.fragments.dialogs.DialogFragmentMessage;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoAbstractFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoPhoneFragment;
import main.java.com.vbox7.ui.fragments.playVideo.PlayVideoTabletFragment;
import main.java.com.vbox7.ui.fragments.signin.LoginFragment;
import main.java.com.vbox7.utils.DeviceChecker;
import main.java.com.vbox7.utils.FragmentTransactionHelper;

public class PlaylistCustomView extends RelativeLayout implements PlaylistVideoListAdapter.OnPlaylistLoadedListener,
        AbstractRecyclerAdapter.OnItemClickedListener, FacebookApiCallback {

    /**
     * Preference keys under which the shuffle and repeat checkbox states are saved and restored in
     * the default shared preferences.
     */
    public static final String SHUFFLE_PREFS_KEY = "shuffle";
    public static final String REPEAT_PREFS_KEY = "repeat";
    /**
     * Used both as the start index of the coloured part of the counter text and as a base offset
     * when the first page sets the current position.
     */
    private static final int CURRENT_PLAYLIST_SPAN_START = 0;
    /**
     * Milliseconds, as passed to ObjectAnimator.setDuration for the header expand/collapse slide.
     */
    private static final int SLIDE_ANIMATION_DURATION = 300;

    private RelativeLayout playlistViewHolder;
    private RelativeLayout root;
    private ProgressBar loading;
    private RelativeLayout playlistHeader;
    private RelativeLayout playlistButtons;
    private TextView playlistCurrent;
    private TextView title;
    private TextView author;
    private ImageButton expandPlaylist;
    private CheckBox shuffleButton;
    private CheckBox repeatButton;
    private CheckBox addButton;
    private AppBarLayout appBar;
    /**
     * Starts as the md5 given to setupViews and is replaced by the md5 of each video played from
     * the list.
     */
    private String currentlyPlayingVideoMd5;
    /**
     * Null until the first non-empty page arrives; it is the name sent when the add checkbox
     * creates a new playlist.
     */
    private String playlistName;

    /**
     * Subtracted when the slide target height is computed in the expand listener.
     */
    private int navBarHeight = 0;
    private LinearLayout emptyView;
    private SharedPreferences preferences;
    private PlaylistVideoListAdapter adapter;

    /**
     * When true, the app bar, author and counter are hidden, the header padding is halved and the
     * list holder is slid down by the computed target height.
     */
    private boolean playlistExpanded;
    /**
     * Original header paddings captured in init, so the toggled state can halve them and the other
     * state can restore them exactly.
     */
    private int headerPadTop;
    private int headerPadBottom;
    private RecyclerView playlistView;
    /**
     * Bottom padding of the list; it is set only on tablets by changeViewParamsBasedOnDevice, so
     * on phones it keeps its default of 0.
     */
    private int dp175;
    /**
     * Videos loaded so far, in list order; the first page assigns it and later pages are appended
     * or prepended, so it stays null until a non-empty page loads.
     */
    private ArrayList<VideoShort> currentPlaylistData;
    private int currPosInList;
    /**
     * Zero-based index of the playing item in the loaded list; it is moved forward when a page is
     * prepended, so it keeps pointing at the same video.
     */
    private int currentPosition;
    /**
     * False until the first non-empty page has set the counter and scroll position; later pages
     * only extend currentPlaylistData.
     */
    boolean isCounterInitialized;
    private PlayVideoCommunicator playVideoCommunicator;
    private Context context;
    private FrameLayout draggableFragmentHolder;

    /**
     * A value of -1 is passed on as false in the playlist flag of PlaylistVideoListData when a new
     * play fragment is built.
     */
    private int playlistID;
    private String playlistVideoMd5;

    /**
     * Created in init; onActivityResult forwards to it so the share dialog callback can fire.
     */
    private CallbackManager callbackManager;

    /**
     * Preferences are read before init because init restores the checkbox states from them.
     */
    public PlaylistCustomView(Context context) {
        super(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    public PlaylistCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    public PlaylistCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        init();
    }

    /**
     * Inflates the layout into this view; with attachToRoot true, inflate returns this view, so
     * root is this view itself. Checkbox states are restored before their listener is attached, so
     * restoring them neither saves again nor reaches the adapter, which is still null here.
     */
    private void init() {
        callbackManager = CallbackManager.Factory.create();
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = (RelativeLayout) inflater.inflate(R.layout.playlist_fragment, this, true);
        playlistViewHolder = root.findViewById(R.id.playlist_view_holder);
        loading = root.findViewById(R.id.loading);
        playlistHeader = root.findViewById(R.id.playlist_header);
        playlistButtons = root.findViewById(R.id.playlist_buttons);
        // Kept hidden until onPlaylistLoaded finds at least one item.
        playlistButtons.setVisibility(GONE);
        playlistCurrent = root.findViewById(R.id.playlist_current_all_count);
        title = root.findViewById(R.id.playlist_title);
        author = root.findViewById(R.id.playlist_author);
        expandPlaylist = root.findViewById(R.id.expand_playlist_button);
        expandPlaylist.setOnClickListener(expandPlaylistButtonListener);
        shuffleButton = playlistButtons.findViewById(R.id.playlist_shuffle);
        shuffleButton.setChecked(preferences.getBoolean(SHUFFLE_PREFS_KEY, false));
        shuffleButton.setOnCheckedChangeListener(onCheckChangeListener);

        repeatButton = playlistButtons.findViewById(R.id.playlist_repeat);
        repeatButton.setChecked(preferences.getBoolean(REPEAT_PREFS_KEY, false));
        repeatButton.setOnCheckedChangeListener(onCheckChangeListener);

        addButton = playlistButtons.findViewById(R.id.playlist_add);
        addButton.setOnCheckedChangeListener(onCheckChangeListener);
        appBar = root.findViewById(R.id.appbar);
        // Read once here, before the expand listener changes the padding.
        headerPadTop = playlistHeader.getPaddingTop();
        headerPadBottom = playlistHeader.getPaddingBottom();
    }

    /**
     * Must be called before any list, button or click callback is used, since it creates the
     * adapter and stores the context. loadMore requests the first page, whose result arrives in
     * onPlaylistLoaded or onPlaylistLoadFail. A saved shuffle state is then turned off: unchecking
     * fires the listener, which flips the adapter flag and saves. The explicit setShuffle(false)
     * and save that follow leave the final state off whatever the flip did.
     */
    public void setupViews(Context context, PlayVideoCommunicator communicator,
                           int playlistID, String playlistVideoMd5){
        this.context = context;
        this.playlistID = playlistID;
        this.playlistVideoMd5 = playlistVideoMd5;
        this.playVideoCommunicator = communicator;

        emptyView = root.findViewById(R.id.emptyView);
        Button retryBtn = root.findViewById(R.id.retryBtn);
        // Retry hides the empty view and shows the spinner before asking the adapter to load
        // again; the outcome comes back through the same load callbacks.
        retryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(GONE);
                loading.setVisibility(VISIBLE);
                adapter.retryNow();
            }
        });
        playlistView = root.findViewById(R.id.playlist_list);
        playlistView.setLayoutManager(new LinearLayoutManager(getContext()));
        currentlyPlayingVideoMd5 = this.playlistVideoMd5;
        adapter = new PlaylistVideoListAdapter(getContext(), this, this, this.playlistID, this.playlistVideoMd5, playlistView, false);
        playlistView.setAdapter(adapter);
        adapter.loadMore();

        if(shuffleButton.isChecked()){
            shuffleButton.setChecked(false);
            adapter.setShuffle(false);
            saveCheckBoxState(SHUFFLE_PREFS_KEY, false);
        }
    }

    /**
     * Gives the list holder a fixed height in pixels through its layout params.
     */
    public void setViewHeight(int height){
        ViewGroup.LayoutParams params = playlistViewHolder.getLayoutParams();
        params.height = height;
        playlistViewHolder.setLayoutParams(params);
    }

    /**
     * Works only after setupViews has created the list. The flag is forced to true and the click
     * toggles it back to false, so the panel always ends in the non-expanded state, with the app
     * bar shown, full padding and a slide to 0. On phones the padding argument is ignored and
     * dp175 keeps its earlier value.
     */
    public void changeViewParamsBasedOnDevice(int padding){
        if(DeviceChecker.isTablet(context)) {
            dp175 = padding;
        }
        if(playlistView != null){
            playlistView.setPadding(0, 0, 0, dp175);
            playlistExpanded = true;
            expandPlaylist.performClick();
        }
    }

    /**
     * The host must forward activity results here, or the Facebook share callback never receives
     * the dialog outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when the share dialog cannot show link content. The context must be an
     * AppCompatActivity. shareCallback is called only on success; cancel and error leave it
     * uncalled.
     */
    @Override
    public void facebookShare(String message, String url,
                              final FacebookOnShareCallback shareCallback) {
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog((AppCompatActivity) context);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(message)
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    shareCallback.onShared(true);
                }

                @Override
                public void onCancel() { }

                @Override
                public void onError(FacebookException error) {

                }
            });
            shareDialog.show(content);
        }
    }

    /**
     * Toggles the state and then animates translationY. In the true state it slides from 0 to the
     * target height; in the false state it slides from the holder's current y back to 0.
     */
    private OnClickListener expandPlaylistButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            playlistExpanded = !playlistExpanded;
            if(playlistExpanded){
                appBar.setVisibility(GONE);
                author.setVisibility(GONE);
                playlistCurrent.setVisibility(GONE);
                playlistHeader.setPadding(playlistHeader.getPaddingLeft(), headerPadTop / 2,
                        playlistHeader.getPaddingRight(), headerPadBottom / 2);
            } else {
                appBar.setVisibility(VISIBLE);
                author.setVisibility(VISIBLE);
                playlistCurrent.setVisibility(VISIBLE);
                playlistHeader.setPadding(playlistHeader.getPaddingLeft(), headerPadTop,
                        playlistHeader.getPaddingRight(), headerPadBottom);
            }

            Rect visibleRect = new Rect();
            playlistViewHolder.getLocalVisibleRect(visibleRect);
            // Padding is read after it was changed above. For example, a visible bottom of 1000, a
            // halved bottom padding of 20, a header of 100, navBarHeight 0 and an app bar of 56
            // give 1000 - 20 - 100 - 0 + 56 = 936.
            float targetHeight = visibleRect.bottom - playlistHeader.getPaddingBottom()
                    - playlistHeader.getMeasuredHeight() - navBarHeight + appBar.getHeight();
            float currentY = playlistViewHolder.getY();

            float fromY = playlistExpanded ? 0 : currentY;
            float toY = playlistExpanded ? targetHeight : 0;

            slideAnimation(playlistViewHolder, fromY, toY, SLIDE_ANIMATION_DURATION);

        }
    };

    /**
     * The arrow icon is swapped only when the animation ends, using the value of playlistExpanded
     * at that moment.
     */
    private void slideAnimation(View target, float fromY, float toY, int duration){
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(target, "translationY", fromY, toY);
        moveAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandPlaylist.setImageResource(playlistExpanded ? R.drawable.vbox_raise_grey : R.drawable.vbox_drop_grey);
            }
        });

        moveAnimation.setDuration(duration).start();
    }

    private CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Shuffle flips the adapter flag instead of copying isChecked, then re-reads the
            // current position from the adapter so previous/next reflect it. Repeat only matters
            // for whether next stays enabled on the last item.
            switch (compoundButton.getId()) {
                case R.id.playlist_shuffle:
                    saveCheckBoxState(SHUFFLE_PREFS_KEY, isChecked);
                    adapter.setShuffle(!adapter.isShuffle());
                    currentPosition = adapter.getCurrentVideoPosition();
                    togglePrevNextButton(currentPosition);
                    break;
                case R.id.playlist_repeat:
                    saveCheckBoxState(REPEAT_PREFS_KEY, isChecked);
                    togglePrevNextButton(currentPosition);
                    break;
                case R.id.playlist_add:
                    // The button is disabled before the request, so a pending create cannot be
                    // started twice. It is re-enabled on failure, or at once for a guest.
                    addButton.setEnabled(false);
                    addPlaylist();
                    break;
            }
        }
    };

    /**
     * A guest is sent to the login screen. Otherwise a new playlist named after the shown one is
     * created and this playlist is copied into it. On success the button stays disabled and gets a
     * new drawable; on failure an error dialog is shown and the button is enabled again.
     */
    public void addPlaylist(){
        if(Api.instance().isGuest()) {
            // No request is made for a guest, so the button is enabled again for after the login.
            addButton.setEnabled(true);
            ((BaseDrawerActivity) context).openFragmentFromDialog(
                    LoginFragment.class.getCanonicalName(),
                    null);
        } else {

            Api.instance().createNewPlaylist(playlistName,
                    new Api.Vbox7Callback<PlaylistShortList>() {
                        @Override
                        public void success(PlaylistShortList playlist) {
                            if (playlist != null) {
                                // The first returned item is taken as the newly created playlist
                                // and its id becomes the copy target.
                                long id = ((PlaylistShort) playlist.getItems().get(0)).getId();
                                copyPlaylist(id);
                                addButton.setButtonDrawable(R.drawable.vbox_user_test_pink);
                            }
                        }

                        @Override
                        public void failure(Api.Vbox7Error error) {
                            String errorMessage = error.getUserMessage(getContext());
                            showInfoDialog(errorMessage);
                            addButton.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Skipped when no context is set yet; otherwise the context is cast to BaseDrawerActivity to
     * get its fragment manager.
     */
    private void showInfoDialog(String message){
        if(context != null) {
            DialogFragmentMessage dialog = DialogFragmentMessage.createInstance(message, null);
            dialog.show(((BaseDrawerActivity)context)
                    .getSupportFragmentManager(), "DialogFragmentMessage");
        }
    }

    /**
     * Copies the playlist shown here, playlistID, into newPlaylistId. Either result is reported to
     * the user in a message dialog.
     */
    private void copyPlaylist(long newPlaylistId){
        Api.instance().copyPlaylist(playlistID, newPlaylistId,
                new Api.Vbox7Callback<Message>() {
                    @Override
                    public void success(Message message) {
                        showInfoDialog(message.getTextBg());
                    }
                    @Override
                    public void failure(Api.Vbox7Error error) {
                        String errorMessage = error.getUserMessage(getContext());
                        showInfoDialog(errorMessage);
                    }
                });
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private void saveCheckBoxState(String key, boolean isSelected){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, isSelected);
        editor.apply();
    }

    /**
     * Measures with UNSPECIFIED, so the header's natural height is returned even before layout has
     * happened.
     */
    public int getHeaderHeight(){
        playlistHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return playlistHeader.getMeasuredHeight();
    }

    @Override
    public void onPlaylistLoaded(Playlist playlist, boolean prepend) {
        if(playlist != null){
            loading.setVisibility(GONE);
            if(adapter.getItemCount() <= 0){
                emptyView.setVisibility(VISIBLE);
            } else {
                playlistButtons.setVisibility(VISIBLE);
                playlistName = playlist.getPlaylistName();
                title.setText(playlistName);
                author.setText(playlist.getPlaylistAuthor());
                int totalItems = playlist.getItemsTotalCount();
                ArrayList<VideoShort> records = createPlaylistData(playlist);
                if(!isCounterInitialized) {
                    currPosInList = CURRENT_PLAYLIST_SPAN_START;
                    // For example, adapter position 3 on page 2 gives currentPosition 3 + 0 + 1 =
                    // 4. The offset is ITEM_LIMIT, so the counter shows 4 + ITEM_LIMIT.
                    // currentPosition then drops back to the zero-based 3 used for scrolling and
                    // buttons.
                    currentPosition = adapter.getCurrentVideoPosition() + CURRENT_PLAYLIST_SPAN_START + 1;
                    int currentPage = adapter.getCurrentPage();
                    int offset = (currentPage - 1) * PlaylistVideoListAdapter.ITEM_LIMIT;
                    int updateCurrent = currentPosition + offset;
                    updatePlaylistCounter(updateCurrent, totalItems);
                    currentPosition -= 1;

                    isCounterInitialized = true;
                    currentPlaylistData = records;
                    playlistView.scrollToPosition(currentPosition);
                    togglePrevNextButton(currentPosition);
                } else {
                    // Prepending shifts every earlier index, so currentPosition moves forward by
                    // the page size to keep the same video selected.
                    if(prepend) {
                        currentPlaylistData.addAll(0, records);
                        currentPosition += records.size();
                    } else {
                        currentPlaylistData.addAll(records);
                    }
                }
            }
        }
    }

    @Override
    public void onPlaylistLoadFail() {
        loading.setVisibility(GONE);
        if(adapter.getItemCount() <= 0){
            emptyView.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives each non-null item a 1-based position across all pages, e.g. page 3 starts at 2 *
     * ITEM_LIMIT + 1. Null items are skipped without using up a position. Every non-null item is
     * cast to VideoShort.
     */
    private ArrayList<VideoShort> createPlaylistData(Playlist playlist) {
        ArrayList<VideoShort> playlistData = new ArrayList<>();
        int page = playlist.getPage();
        int positionInList = (page -1) * PlaylistVideoListAdapter.ITEM_LIMIT + 1;
        if(playlist.getItems() != null){
            for (int i = 0; i < playlist.getItems().size(); i++) {
                Item item = (Item) playlist.getItems().get(i);
                if(item != null) {
                    VideoShort videoShort = (VideoShort) item;
                    videoShort.setPosInList(positionInList);
                    playlistData.add(videoShort);
                    positionInList++;
                }
            }
        }
        return playlistData;
    }

    /**
     * Leaves draggableFragmentHolder unchanged when the context is not a DraggableActivity; while
     * it is null, playItemAtPosition plays nothing.
     */
    private void getDraggableFromActivity(){
        if(context instanceof DraggableActivity){
            DraggableActivity draggableActivity = (DraggableActivity) context;
            draggableFragmentHolder = draggableActivity.getDraggableViewHolder();
        }
    }

    /**
     * Playback is stopped and shuffle is switched off before the clicked item plays. performClick
     * toggles the checkbox, whose listener flips the adapter flag and saves the state.
     */
    @Override
    public void onItemClicked(int itemPosition) {
        playVideoCommunicator.stopVideo();
        playVideoCommunicator.hideControlls();
        if(adapter.isShuffle()){
            shuffleButton.performClick();
        }
        playItemAtPosition(itemPosition);
    }

    /**
     * @param itemPosition visual item position in current playlist
     * Determine if tablet or phone fragment is currently in view
     * If not, create a new one and load it
     */
    public void playItemAtPosition(int itemPosition) {
        // currentPosition and the previous/next buttons are updated first. Both the new and the
        // old visual positions are mapped to adapter positions, so the old row can be deselected.
        int itemsTotal = adapter.getPlaylistTotalItems();
        int oldPosition = currentPosition;
        currentPosition = itemPosition;
        togglePrevNextButton(currentPosition);

        int currentPlayPos = getPlayPosition(itemPosition);
        int oldCurrentPlayPos = getPlayPosition(oldPosition);

        // The context is checked as an AppCompatActivity but later cast to BaseDrawerActivity for
        // its fragment manager.
        if (context instanceof AppCompatActivity) {
            getDraggableFromActivity();
            if(draggableFragmentHolder != null){
                Object obj = adapter.getItem(currentPlayPos);
                if (obj instanceof VideoShort) {
                    VideoShort videoShort = (VideoShort) obj;
                    currentlyPlayingVideoMd5 = videoShort.getMd5Key();
                    int videoPosInList = videoShort.getPosInList();
                    // The counter shows the 1-based position stored by createPlaylistData. That
                    // call also triggers the next page when near the end of the loaded items.
                    updatePlaylistCurrent(videoPosInList, itemsTotal, currentPlayPos, oldCurrentPlayPos);
                    playlistView.scrollToPosition(currentPlayPos);
                    if (DeviceChecker.isTablet(context)) {
                        PlayVideoTabletFragment videoFrag = (PlayVideoTabletFragment)
                                ((BaseDrawerActivity)context).getSupportFragmentManager().
                                findFragmentByTag(PlayVideoTabletFragment.class.getName());
                        if (videoFrag != null) {
                            videoFrag.onPlaylistItemClicked(currentlyPlayingVideoMd5);
                            adapter.updateCurrentPlaylistSelectedVideo(currentPlayPos, oldCurrentPlayPos);
                        } else {
                            // With no play fragment in place, a new one is built from a single
                            // entry for this video and loaded under its class-name tag, which
                            // later lookups use to find it.
                            String md5Key = videoShort.getMd5Key();
                            ArrayList<PlaylistVideoListData> data = new ArrayList<>();
                            data.add(new PlaylistVideoListData(null, md5Key,
                                    playlistID != -1, playlistID));
                            videoFrag = PlayVideoTabletFragment.newInstance(data);
                            loadFragment(videoFrag);
                        }
                    } else {
                        PlayVideoPhoneFragment videoFrag = (PlayVideoPhoneFragment)
                                ((BaseDrawerActivity)context).getSupportFragmentManager()
                                        .findFragmentByTag(PlayVideoPhoneFragment.class.getName());
                        if (videoFrag != null) {
                            videoFrag.onPlaylistItemClicked(currentlyPlayingVideoMd5);
                            adapter.updateCurrentPlaylistSelectedVideo(currentPlayPos, oldCurrentPlayPos);
                        } else {
                            String md5Key = videoShort.getMd5Key();
                            ArrayList<PlaylistVideoListData> data = new ArrayList<>();
                            data.add(new PlaylistVideoListData(null, md5Key,
                                    playlistID != -1, playlistID));
                            videoFrag = PlayVideoPhoneFragment.newInstance(data);
                            loadFragment(videoFrag);
                        }
                    }
                }
            }
        }
    }

    /**
     * Previous is enabled from index 1 on. Next is enabled before the last item of the whole
     * playlist; on the last one, e.g. index 9 of 10, only when repeat is checked. Nothing happens
     * when no play fragment is found.
     */
    private void togglePrevNextButton(int itemPosition){
        PlayVideoAbstractFragment videoFrag;
        FragmentManager manager = ((BaseDrawerActivity)context).getSupportFragmentManager();
        if (DeviceChecker.isTablet(context)) {
            videoFrag = (PlayVideoAbstractFragment) manager.
                    findFragmentByTag(PlayVideoTabletFragment.class.getName());
        } else {
            videoFrag = (PlayVideoAbstractFragment) manager.
                    findFragmentByTag(PlayVideoPhoneFragment.class.getName());
        }
        if(videoFrag != null) {
            videoFrag.enablePlayPrevious(itemPosition >= 1);
            if(itemPosition < adapter.getPlaylistTotalItems() - 1){
                videoFrag.enablePlayNext(true);
            } else {
                videoFrag.enablePlayNext(repeatButton.isChecked());
            }
        }
    }

    /**
     * The fragment goes into the draggable holder, tagged with its class name so that
     * playItemAtPosition and togglePrevNextButton can find it.
     */
    private void loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransactionHelper.loadFragment(((BaseDrawerActivity) context).getSupportFragmentManager(),
                   fragment, draggableFragmentHolder, fragment.getClass().getName(), false);
        }
    }

    /**
     * Also asks for the next page when the played item is the second-to-last loaded one.
     */
    public void updatePlaylistCurrent(int position, int itemsTotal, int currentPlayPos, int oldCurrentPlayPos) {
        if(playlistCurrent != null){
            updatePlaylistCounter(position, itemsTotal);
        }
        if (adapter != null) {
            adapter.updateCurrentPlaylistSelectedVideo(currentPlayPos, oldCurrentPlayPos);
        }
        requestNextPageIfAtLastElement(currentPlayPos);
    }

    /**
     * For "12/40" the span covers index 0 up to the slash, so only "12" gets the playlist_current
     * colour.
     */
    private void updatePlaylistCounter(int position, int itemsTotal){
        final String format = "%s/%s";
        String posInListText = String.format(format, position, itemsTotal);
        SpannableString textToSpan = new SpannableString(posInListText);
        Context context = getContext();
        if (context != null) {
            int currentColor = ContextCompat.getColor(context, R.color.playlist_current);
            textToSpan.setSpan(new ForegroundColorSpan(currentColor), CURRENT_PLAYLIST_SPAN_START,
                    posInListText.indexOf('/'), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            playlistCurrent.setText(textToSpan, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Only an exact match triggers the request: with 20 items loaded, index 18 asks for the next
     * page, while jumping straight to 19 does not.
     */
    private void requestNextPageIfAtLastElement(int currentPos) {
        if (adapter != null) {
            if (currentPos == adapter.getItems().size() - 2) {
                adapter.requestNextPage();
            }
        }
    }

    /**
     * Returns the live list, not a copy; it is null until a non-empty page has loaded.
     */
    public ArrayList<VideoShort> getCurrentPlaylistData(){
        return currentPlaylistData;
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    /**
     * Maps a visual row position to the adapter's item position; the mapping itself belongs to the
     * adapter.
     */
    public int getPlayPosition(int viewPos){
        return adapter.getItemPosition(viewPos);
    }
}
