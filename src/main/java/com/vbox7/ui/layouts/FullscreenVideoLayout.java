/*
 * A frame layout that resizes itself to the activity's full content area whenever the
 * configuration changes. The longer side of the content view becomes its width in landscape, and
 * the shorter side becomes its width otherwise.
 */
package main.java.com.vbox7.ui.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FullscreenVideoLayout extends FrameLayout {
    /**
     * This must be an Activity, because onConfigurationChanged casts it to reach the window.
     */
    private Context mContext;

    public FullscreenVideoLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public FullscreenVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        View v = ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        int width;
        int height;
        // The content view may still carry its old dimensions here, so the sides are chosen by
        // size rather than taken as they are: a 1080 by 1920 view gives 1920 wide and 1080 high in
        // landscape, and 1080 by 1920 in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (v.getWidth() > v.getHeight() ? v.getWidth() : v.getHeight());
            height = (v.getWidth() > v.getHeight() ? v.getHeight() : v.getWidth());
        } else {
            width = (v.getWidth() < v.getHeight() ? v.getWidth() : v.getHeight());
            height = (v.getWidth() < v.getHeight() ? v.getHeight() : v.getWidth());
        }
        LayoutParams  layoutParams = new LayoutParams(width, height);
        this.setLayoutParams(layoutParams);
    }
}
