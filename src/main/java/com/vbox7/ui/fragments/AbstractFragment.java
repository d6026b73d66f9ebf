/*
 * Base plain fragment that keeps the host context, set either by onAttach or by update, and gives
 * default VboxView answers: transition animation on, zoom off, back press not consumed.
 */
package main.java.com.vbox7.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import main.java.com.vbox7.interfaces.VboxView;
import main.java.com.vbox7.ui.activities.BaseDrawerActivity;

public abstract class AbstractFragment extends Fragment implements VboxView {
    protected Context context;

    @Override
    public void update(Bundle args, Context context) {
        this.context = context;
    }

    /**
     * Calls the host's back handling, assuming the host is a BaseDrawerActivity, and is skipped
     * while no context has been set.
     */
    public void performBackPressed() {
        if (context != null) {
            ((BaseDrawerActivity) context).onBackPressed();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Default bottom margin of zero for a bottom banner, which subclasses may override.
     */
    protected int getBottomBannerBottomMargin() {
        return 0;
    }

    @Override
    public boolean hasTransitionAnimation() {
        return true;
    }

    @Override
    public boolean hasZoomAnimation() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


}
