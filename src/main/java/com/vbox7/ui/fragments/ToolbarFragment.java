/*
 * Base screen fragment that inflates a layout chosen by the subclass, registers its toolbar with
 * the host drawer activity, and places a single child content fragment into the R.id.content
 * container. Subclasses supply the layout and fill the toolbar. init runs during onCreateView, and
 * a content fragment set before this fragment is added is held until init places it.
 */
package main.java.com.vbox7.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vbox7.R;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.utils.FragmentTransactionHelper;

public abstract class ToolbarFragment extends AbstractFragment {
    private Toolbar toolbar;
    private Fragment contentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(getLayout(), container, false);
        this.toolbar = v.findViewById(R.id.toolbar);
        ((BaseDrawerActivity) context).initActionBar(toolbar);
        init(v);

        return v;
    }

    protected abstract int getLayout();

    public void addContentFragment(Fragment fragment) {
        // Before adding, it checks the child fragment manager, so a content fragment the system
        // restored is reused rather than replaced.
        if (contentFragment == null && isAdded()) {
            contentFragment = getChildFragmentManager().findFragmentById(R.id.content);
        }
        if (contentFragment == null) {
            replaceContentFragment(fragment);
        }
    }

    /**
     * Stores the fragment and commits it at once when this fragment is added; otherwise init
     * commits it later.
     */
    public void replaceContentFragment(Fragment fragment) {
        contentFragment = fragment;
        if (isAdded()) {
            populateFragment();
        }
    }

    public Fragment getContentFragment() {
        return contentFragment;
    }

    /**
     * Commits any held content fragment and then lets the subclass fill the toolbar.
     * SettingsFragment adds its content after this runs, which works because addContentFragment
     * commits straight away once the fragment is added.
     */
    protected void init(View v) {
        populateFragment();
        populateToolbar(toolbar, context);
    }

  private void populateFragment() {
    if (contentFragment != null) {
      FragmentTransactionHelper.replaceFragment(getChildFragmentManager(), R.id.content, contentFragment, null);
    }
  }

    public abstract void populateToolbar(Toolbar toolbar, Context context);
}
