/*
 * Rankings screen with two tab buttons that switch the content between the top 40 list and the
 * music list. The selected button id is read from the arguments in onCreateView, defaulting to the
 * top 40 button, and init replays it with performClick. onClick builds or reuses the matching
 * child and writes the choice back into the arguments, so a recreated view opens on the same tab.
 * One fragment per button id is cached in a SparseArray, and updateAdapter is forwarded to the
 * current child when it supports it.
 */
package main.java.com.vbox7.ui.fragments.charts;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.UpdatableFragment;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;
import main.java.com.vbox7.utils.LogUtils;
import main.java.com.vbox7.utils.TagManagerUtil;

public class Top40Fragment extends ToolbarFragment
        implements UpdatableFragment, View.OnClickListener{

    public static final String CLICKED_BUTTON = "clickedButton";

    private Button top40Button, musicButton;
    private int currentSelectedButton;
    private SparseArray<Fragment> fragments = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null) {
            currentSelectedButton = bundle.getInt(CLICKED_BUTTON);
        }
        // getInt returns 0 for a missing key, and 0 is treated as no saved choice.
        if(currentSelectedButton == 0) {
            currentSelectedButton = R.id.top40_button;
        }

        LogUtils.LOGD("gemius", "TOP40...");
        TagManagerUtil.pushOpenScreenEvent(getContext(), "Main Menu - Charts");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.top40_main_layout;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        top40Button = (Button) view.findViewById(R.id.top40_button);
        musicButton = (Button) view.findViewById(R.id.music_button);

        top40Button.setOnClickListener(this);
        musicButton.setOnClickListener(this);

        // A saved id that matches neither button leaves the content unset.
        switch (currentSelectedButton) {
            case R.id.top40_button: {
                top40Button.performClick();
                break;
            }
            case R.id.music_button: {
                musicButton.performClick();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        BaseDrawerActivity baseContext = (BaseDrawerActivity) context;
        baseContext.initBackToolbarButton(R.drawable.vbox_back_white);
        baseContext.showActionBarTitle(getString(R.string.rankings));
        baseContext.initSearchButton();
    }

    @Override
    public void updateAdapter() {
        if (getContentFragment() instanceof UpdatableFragment) {
            ((UpdatableFragment) getContentFragment()).updateAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        String fragmentName = null;
        switch (v.getId()) {
            case R.id.top40_button : {
                fragmentName = Top40AllRecyclerFragment.class.getCanonicalName();
                // Pressed and selected are set on the clicked button and cleared on the other, so
                // only one tab looks active.
                top40Button.setPressed(true);
                top40Button.setSelected(true);
                musicButton.setPressed(false);
                musicButton.setSelected(false);
                currentSelectedButton = R.id.top40_button;
                break;
            }
            case R.id.music_button : {
                fragmentName = TopBGMusicFragment.class.getCanonicalName();
                top40Button.setPressed(false);
                top40Button.setSelected(false);
                musicButton.setPressed(true);
                musicButton.setSelected(true);
                currentSelectedButton = R.id.music_button;
                break;
            }
        }

        // Without arguments the choice is not written back, and only the field keeps it.
        if(getArguments() != null) {
            getArguments().putInt(CLICKED_BUTTON, currentSelectedButton);
        }

        // fragmentName is null for any view other than the two buttons, and then nothing is
        // replaced.
        if(fragmentName != null) {
            // The first click on a tab creates its fragment with no arguments, and later clicks
            // reuse it. For example, top40, then music, then top40 shows the same
            // Top40AllRecyclerFragment instance again.
            if(fragments.indexOfKey(currentSelectedButton) < 0) {
                Fragment instance = Fragment.instantiate(context, fragmentName, null);
                fragments.put(currentSelectedButton, instance);
            }
            replaceContentFragment(fragments.get(currentSelectedButton));
        }
    }
}
