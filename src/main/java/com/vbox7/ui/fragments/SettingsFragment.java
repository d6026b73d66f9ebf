/*
 * Settings screen that hosts SettingsRecyclerFragment inside the singlefragment layout. It shows a
 * toolbar with a back button and the settings title, and logs an open-screen event each time the
 * toolbar is populated.
 */
package main.java.com.vbox7.ui.fragments;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.vbox7.R;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.profile.SettingsRecyclerFragment;
import main.java.com.vbox7.utils.TagManagerUtil;

public class SettingsFragment extends ToolbarFragment {
    /**
     * Public keys available to other classes; this class does not read them.
     */
    public static final String SETTINGS_MESSAGES_KEY = "settings_messages_key";
    public static final String SETTINGS_SUBSCRIBED_KEY = "settings_subscribed_key";

    @Override
    protected void init(View v) {
        super.init(v);
        // Adds the list only when no content fragment is held, so a rebuilt view does not stack a
        // second copy.
        if (getContentFragment() == null) {
            addContentFragment(SettingsRecyclerFragment.getInstance());
        }
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        String title = getString(R.string.title_settings);
        ((BaseDrawerActivity) context).showActionBarTitle(title);
        ((BaseDrawerActivity) context).initBackToolbarButton();
        TagManagerUtil.pushOpenScreenEvent(context, "Settings");
    }

    @Override
    protected int getLayout() {
        return R.layout.singlefragment;
    }
}
