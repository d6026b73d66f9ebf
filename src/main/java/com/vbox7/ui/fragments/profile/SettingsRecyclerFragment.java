/*
 * Shows settings entries in a recycler list, reusing VideoRecyclerFragment's list handling with a
 * SettingsAdapter for the rows.
 */
package main.java.com.vbox7.ui.fragments.profile;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import main.java.com.vbox7.ui.adapters.GenericRecyclerViewAdapter;
import main.java.com.vbox7.ui.adapters.users.SettingsAdapter;
import main.java.com.vbox7.ui.fragments.VideoRecyclerFragment;

public class SettingsRecyclerFragment extends VideoRecyclerFragment {

    /**
     * Always sets a Bundle, empty if needed, so getArguments() is non-null on the new fragment.
     */
    public static SettingsRecyclerFragment getInstance() {
        SettingsRecyclerFragment fragment = new SettingsRecyclerFragment();
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GenericRecyclerViewAdapter<RecyclerView.ViewHolder, Object> createAdapter(RecyclerView.LayoutManager layoutManager) {
        return new SettingsAdapter(getContext(), this, recyclerView);
    }
}
