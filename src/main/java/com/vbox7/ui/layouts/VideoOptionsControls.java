/*
 * Drives the video player's options overlay: it inflates a panel of setting switches and a
 * resolution list, swaps between the two panes, and reports each user choice to one
 * VideoOptionsChanged listener. Switch toggles go through getSwitchListener, keyed by view id. A
 * tapped resolution row updates the label, the selection flags and the listener, then closes the
 * panel. The bShowingRes and visible fields track which pane is up. setOptionsChangedListener must
 * be called before the close button or a resolution row can be tapped, because those handlers call
 * the listener without a null check.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vbox7.R;

import java.util.ArrayList;

import main.java.com.vbox7.ui.adapters.video.ResolutionsListAdapter;
import main.java.com.vbox7.ui.vast.VideoResolutionItem;
import main.java.com.vbox7.utils.Animations;
import main.java.com.vbox7.utils.DeviceUtils;
import main.java.com.vbox7.utils.VideoResolutionListView;

public class VideoOptionsControls extends RelativeLayout {

    private ImageButton closeOptions;

    private RelativeLayout optionsLayout;
    private RelativeLayout resolutionsLayout;

    private CustomSwitchView autoPlay;
    private CustomSwitchView subtitles;
    private CustomSwitchView annotations;
    private CustomSwitchView autoRepeat;

    private ArrayList<VideoResolutionItem> resolutionsList;
    private ResolutionsListAdapter resolutionsListAdapter;
    private VideoResolutionListView resolutionListView;

    private LinearLayout optionsHd;

    private Vbox7TextView resolutionText;

    /**
     * True only while the resolution pane is up. The root click handler uses it to return to the
     * options pane instead of closing.
     */
    private boolean bShowingRes = false;

    /**
     * Set by showOptions and cleared by closeOptions. hide() leaves it alone, so isVisible reports
     * whichever of those two ran last.
     */
    private boolean visible = false;

    /**
     * Callbacks the host implements; each one fires from a user action inside this panel.
     */
    public interface VideoOptionsChanged {
        void onCloseBtnClicked(boolean animate);

        void onAutoplayChanged(boolean isChanged);

        void onSubtitlesChanged(boolean isChanged);

        void onAnnotationsChanged(boolean isOpened);

        void onRepeatChanged(boolean isChanged);

        void onHdChanged(boolean isChanged);

        void onResolutionChanged(VideoResolutionItem resolutionItem);
    }

    private VideoOptionsChanged optionsChangedListener;

    public VideoOptionsControls(Context context) {
        super(context);
        init();
    }

    public VideoOptionsControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.play_video_options, this);

        // Read from the default shared preferences; when the key is absent,
        // getFromSharedPreferences returns true, so autoplay starts on.
        boolean autoPlayOption = getFromSharedPreferences(getContext(), "show_autoplay");

        optionsLayout = this.findViewById(R.id.play_options_layout);
        // Returning true consumes touches on the pane. Otherwise they would fall through to the
        // root click handler, which closes the panel or switches panes.
        optionsLayout.setOnTouchListener((v, event) -> true);

        resolutionsLayout = this.findViewById(R.id.playing_resolutions_layout);
        resolutionsLayout.setOnTouchListener((v, event) -> true);

        resolutionsList = new ArrayList<>();
        resolutionsListAdapter = new ResolutionsListAdapter(getContext(), resolutionsList);

        resolutionListView = this.findViewById(R.id.video_res_list);
        resolutionListView.setAdapter(resolutionsListAdapter);
        resolutionListView.setDividerHeight(0);
        resolutionListView.setMinimumHeight(0);
        resolutionListView.setMinimumWidth(0);
        // The row is treated as "Auto" by a case-insensitive name match. closeOptions then clicks
        // the close button, so the listener gets onResolutionChanged followed by
        // onCloseBtnClicked(false).
        resolutionListView.setOnItemClickListener((parent, view, position, id) -> {
            VideoResolutionItem resItem = (VideoResolutionItem) parent.getItemAtPosition(position);
            setResolutionName(resItem.getResName(), resItem.getResName().equalsIgnoreCase("Auto"));
            optionsChangedListener.onResolutionChanged(resItem);
            closeOptions();
        });

        // initCustomSwitch sets the checked state before it attaches the switch listener, so these
        // initial states trigger no callbacks from it.
        autoPlay = initCustomSwitch(R.id.info_option_autoplay, R.string.options_autoplay, autoPlayOption);
        subtitles = initCustomSwitch(R.id.option_subtitles, R.string.options_subtitles, true);

        // getSwitchListener has no case for this id, so toggling annotations calls no listener
        // method.
        annotations = initCustomSwitch(R.id.option_annotations, R.string.options_annotation, false);
        annotations = this.findViewById(R.id.option_annotations);
        annotations.setDescription(getResources().getString(R.string.options_annotation));

        annotations.changeSwitchState(false);
        autoRepeat = initCustomSwitch(R.id.option_repeat, R.string.options_repeat, false);

        resolutionText = this.findViewById(R.id.resolution_text);

        initSettingsOptionsBtn();
        initBtnResolutions();

        // A tap on the root area goes back to options when the resolution pane is up; otherwise it
        // acts as a tap on the close button.
        this.setOnClickListener(v -> {
            if (bShowingRes) {
                showOptions();
            } else {
                closeOptions.performClick();
            }
        });
    }

    private void initSettingsOptionsBtn() {
        closeOptions = this.findViewById(R.id.btn_video_options_opened);
        closeOptions.setOnClickListener(v -> optionsChangedListener.onCloseBtnClicked(false));
    }

    private void initBtnResolutions() {
        optionsHd = this.findViewById(R.id.option_hd);
        optionsHd.setOnClickListener(v -> showResolutions());
    }

    private void showOptions() {
        bShowingRes = false;
        closeOptions.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        resolutionsLayout.setVisibility(View.GONE);
        visible = true;
    }

    /**
     * Hides only the options pane; the resolution pane keeps its visibility. performClick routes
     * through the close button's handler to the listener.
     */
    private void closeOptions() {
        bShowingRes = false;
        optionsLayout.setVisibility(View.GONE);
        closeOptions.performClick();
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Animates the swap. The close button and the visible flag stay unchanged.
     */
    private void showResolutions() {
        bShowingRes = true;
        Animations.hideView(optionsLayout);
        Animations.showView(resolutionsLayout);
    }

    private CustomSwitchView initCustomSwitch(int viewId, int textId, boolean state) {
        CustomSwitchView view = this.findViewById(viewId);
        view.setChecked(state);
        view.setDescription(getResources().getString(textId));
        view.setSwitchListener(getSwitchListener(view.getId()));
        return view;
    }

    /**
     * Each lambda captures the id it was built for. Ids with no case do nothing, and a null
     * listener makes every toggle a no-op.
     */
    private CompoundButton.OnCheckedChangeListener getSwitchListener(int viewId) {
        return (buttonView, isChecked) -> {
            if (this.optionsChangedListener != null) {
                switch (viewId) {
                    case R.id.info_option_autoplay:
                        this.optionsChangedListener.onAutoplayChanged(isChecked);
                        break;
                    case R.id.option_hd:
                        this.optionsChangedListener.onHdChanged(isChecked);
                        break;
                    case R.id.option_repeat:
                        this.optionsChangedListener.onRepeatChanged(isChecked);
                        break;
                    case R.id.option_subtitles:
                        this.optionsChangedListener.onSubtitlesChanged(isChecked);
                        break;
                }
            }
        };
    }

    private boolean getFromSharedPreferences(Context context, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, true);
    }

    /**
     * Only calls setChecked when the state actually differs, so an unchanged value does not
     * re-trigger the switch.
     */
    public void initAutoplayButton(boolean isChecked) {
        CustomSwitchView autoPlayButton = this.findViewById(R.id.info_option_autoplay);
        if (isChecked != autoPlayButton.isChecked()) {
            autoPlayButton.setChecked(isChecked);
        }
    }

    public void initSubtitlesButton(boolean isChecked) {
        CustomSwitchView subtitleButton = this.findViewById(R.id.option_subtitles);
        subtitleButton.setChecked(isChecked);
    }

    public void initRepeatVideoButton(boolean isChecked) {
        CustomSwitchView autoRepeatBtn = this.findViewById(R.id.option_repeat);
        autoRepeatBtn.setChecked(isChecked);
    }

    public void initAnnotationsButton(boolean isChecked) {
        CustomSwitchView annotation = this.findViewById(R.id.option_annotations);
        annotation.setChecked(false);
        annotation.changeSwitchState(false);
    }

    public void setOptionsChangedListener(VideoOptionsChanged optionsChangedListener) {
        this.optionsChangedListener = optionsChangedListener;
    }

    /**
     * Always resets to the options pane first, then raises the overlay above its siblings before
     * animating it in.
     */
    public void show() {
        showOptions();
        setVisibility(View.VISIBLE);
        bringToFront();
        Animations.showView(this);
    }

    /**
     * Hides the inner panes and the close button, but leaves the root view's visibility and the
     * visible flag untouched.
     */
    public void hide() {
        bShowingRes = false;
        optionsLayout.setVisibility(View.GONE);
        resolutionsLayout.setVisibility(View.GONE);
        closeOptions.setVisibility(View.GONE);
    }

    /**
     * Keeps the caller's list itself, so the selection changes made later set flags on the
     * caller's items.
     */
    public void setResolutions(ArrayList<VideoResolutionItem> resolutions) {
        this.resolutionsList = resolutions;
        resolutionsListAdapter.setResolutions(resolutions);

        // Size the list to 1.5x its widest row
        int maxCount = 0;
        // The throwaway parent lets getView inflate rows with layout params. Passing maxView back
        // as convertView lets the adapter reuse one view for every row.
        final FrameLayout framelayout = new FrameLayout(getContext());
        View maxView = null;
        for (int i = 0; i < resolutionsListAdapter.getCount(); i++) {
            maxView = resolutionsListAdapter.getView(i, maxView, framelayout);
            maxView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int witdh = maxView.getMeasuredWidth();
            if (witdh > maxCount) {
                maxCount = witdh;
            }
        }
        // Example: a widest row of 81 px gives 121.5, which the int cast truncates to 121. An
        // empty adapter gives width 0.
        resolutionListView.getLayoutParams().width = (int) (maxCount * 1.5);
    }

    public ArrayList<VideoResolutionItem> getResolutionsList() {
        return resolutionsList;
    }

    /**
     * Clears every flag, then sets exactly one; position must be a valid index or get() throws.
     */
    private void changeSelectedResolution(int position) {
        for (int i = 0; i < resolutionsList.size(); i++) {
            resolutionsList.get(i).setSelected(false);
        }
        resolutionsList.get(position).setSelected(true);
        resolutionsListAdapter.notifyDataSetChanged();
    }

    /**
     * Uses a case-sensitive exact match and stops at the first hit. With no match, the selection
     * is left as it was.
     */
    private void selectResolution(String selectedRes) {
        for (int i = 0; i < resolutionsList.size(); i++) {
            if (resolutionsList.get(i).getResName().equals(selectedRes)) {
                changeSelectedResolution(i);
                break;
            }
        }
    }

    /**
     * Any name other than "auto" (ignoring case) must parse as an integer, or parseInt throws
     * NumberFormatException. Example: "480" shows "480p" with the non-HD icon, while "720" and
     * "1080" get " HD" and the HD icon. The label follows isAuto, but the icon and suffix follow
     * the name, so "auto" leaves the icon as it was.
     */
    public void setResolutionName(String resolutionName, boolean isAuto) {
        String title = "";
        if (!resolutionName.equalsIgnoreCase("auto")) {
            boolean hdRes;
            int res = Integer.parseInt(resolutionName);
            if (res < 720) {
                hdRes = false;
                title = "p";
            } else {
                hdRes = true;
                title = "p HD";
            }
            changeSettingsButton(hdRes);
        }

        resolutionText.setText(!isAuto ? resolutionName+title : "Auto ");
        selectResolution(resolutionName);
    }

    private void changeSettingsButton(boolean isResHd) {
        if (isResHd) {
            closeOptions.setImageResource(R.drawable.player_settings_hd_selector);
        } else {
            closeOptions.setImageResource(R.drawable.player_settings_not_hd_selector);
        }
    }

    public void setIsFullScreen(boolean isFullScreen) {
        // In windowed mode with more than 7 resolutions, the pane gets no top margin; otherwise it
        // gets 12 dp converted to pixels. Example: 8 items windowed gives 0, and 8 items
        // fullscreen gives 12 dp.
        int dp = !isFullScreen && resolutionsList.size() > 7 ? 0 : DeviceUtils.convertDpToPixel(getContext(), 12.0F);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resolutionsLayout.getLayoutParams();
        params.setMargins(params.leftMargin, dp, params.rightMargin, params.bottomMargin);
        resolutionsLayout.setLayoutParams(params);
    }

    public void disableSubsSwitch(){
    }
}
