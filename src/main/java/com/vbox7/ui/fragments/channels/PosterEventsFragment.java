/*
 * Toolbar host for the poster events list. Init adds a PosterEventsListFragment once, and the
 * child can call changeTitle to set the action bar title. The title is kept in a field so
 * populateToolbar can show it again when the toolbar is rebuilt.
 */
package main.java.com.vbox7.ui.fragments.channels;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.vbox7.R;

import main.java.com.vbox7.interfaces.FragmentDataChangeCommunicator;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;

public class PosterEventsFragment extends ToolbarFragment implements FragmentDataChangeCommunicator {

    private String title;

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        BaseDrawerActivity baseContext = (BaseDrawerActivity) context;
        baseContext.initBackToolbarButton(R.drawable.vbox_back_white);
        // Before any changeTitle call, title is still null and that null is what gets shown.
        changeTitle(title);
        baseContext.initSearchButton();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        if (getContentFragment() == null) {
            PosterEventsListFragment posterEventsListFragment = PosterEventsListFragment.getInstance();
            addContentFragment(posterEventsListFragment);
        }
    }

    @Override
    public void changeTitle(String name) {
        title = name;
        ((BaseDrawerActivity) context).showActionBarTitle(name);
    }

    @Override
    protected int getLayout() {
        return R.layout.singlefragment_withads;
    }
}
