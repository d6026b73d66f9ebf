/*
 * Fades views in and out with alpha animations and changes their visibility when each fade starts
 * or ends.
 */
package main.java.com.vbox7.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Animations {
    private static final long SHOW_DURATION = 300;
    private static final long HIDE_DURATION = 300;
    /**
     * Public duration that neither method in this class uses.
     */
    public static final long EXPAND_COLLAPSE_DURATION = 200;

    /**
     * The view becomes VISIBLE when the fade starts, so a GONE view takes its place in the layout
     * before it fades in from fully transparent.
     */
    public static void showView(final View view) {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(SHOW_DURATION);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        view.startAnimation(fadeInAnimation);
    }

    public static void hideView(final View view) {
        // A view that is not visible fades from 0 to 0, so it stays invisible instead of flashing
        // to full opacity.
        float fadePercentage = 0.0f;
        if (view.getVisibility() == View.VISIBLE) {
            fadePercentage = 1.0f;
        }
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(fadePercentage, 0.0f);
        fadeOutAnimation.setDuration(HIDE_DURATION);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting GONE only after the fade lets the view stay in the layout while it
                // fades, then removes it from the layout.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(fadeOutAnimation);
    }
}
