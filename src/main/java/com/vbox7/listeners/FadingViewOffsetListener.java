/*
 * Fades a view out as the app bar collapses by inverting the collapsed fraction, measured against
 * 80% of the scroll range and clamped to 0..1, and applying it as the view's alpha.
 */
package main.java.com.vbox7.listeners;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class FadingViewOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    private View mView;

    public FadingViewOffsetListener(View mView) {
        this.mView = mView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float alpha = 1f;
        int scrollRange = (int) (appBarLayout.getTotalScrollRange() * 0.8f);

        // A range of 100 gives 80, so offset -40 yields 0.5 (alpha 0.5), and from -80 on the view
        // is fully transparent.
        alpha = Math.max(0f, Math.min(1f, Math.abs(verticalOffset) / (float) scrollRange));

        alpha = 1 - alpha;

        mView.setAlpha(alpha);
    }

}
