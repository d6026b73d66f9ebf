/*
 * Turns app bar collapse into a blur level: each offset change divides the absolute vertical
 * offset by 99% of the total scroll range, clamps the result to 0..1 and passes that fraction to
 * the blurred view as its radius.
 */
package main.java.com.vbox7.listeners;

import android.content.Context;

import com.google.android.material.appbar.AppBarLayout;

import main.java.com.vbox7.utils.BlurredImageView;

public class BlurImageViewOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    private BlurredImageView mView;

    private boolean initialLoad;

    public BlurImageViewOffsetListener(Context context, BlurredImageView mView) {
        this.mView = mView;

        initialLoad = true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Measuring against 99% of the range lets the blur reach 1 just before full collapse; a
        // range of 200 gives 198, so an offset of -198 already yields 1.
        int scrollRange = (int) (appBarLayout.getTotalScrollRange() * 0.99f);

        float alpha = Math.max(0f, Math.min(1f, Math.abs(verticalOffset) / (float) scrollRange));

        if (initialLoad && (alpha != 0)) {
            initialLoad = false;
        }

        mView.setRadius(alpha);
    }

}
