/*
 * Autoplay overlay showing the next video's title, a circular progress bar that animates from 0 to
 * 100, and a close button. init inflates the layout and keeps its children; callers then attach
 * listeners, run startProgress, and stop it with clearListenerForAutoPlay. Static helpers read and
 * write boolean values in the default SharedPreferences.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lylc.widget.circularprogressbar.CircularProgressBar;
import com.vbox7.R;

import main.java.com.vbox7.utils.VersionUtil;

/** Next video layout, used when we want to display the next video for autoplay
 *
 */
public class CustomShowNextVideo extends RelativeLayout {

    /**
     * Boolean preference key names that can be passed as the key of the static helpers below.
     */
    public static final String SHOW_SUBTITLES = "show_subtitles";
    public static final String HQ_ENABLED = "hq_enabled";
    public static final String REPEAT_ENABLED = "repeat_enabled";
    public static final String ANNOTATIONS_ENABLED = "annotations_enabled";
    public static final String SHOW_AUTOPLAY = "show_autoplay";

    private CircularProgressBar circularProgressBar;

    private Vbox7TextView tvNextVideoTitle;
    /**
     * Last title given, kept even when it is null or empty and so not shown.
     */
    private String nextVideoTitle;

    private ImageButton autoPlayClose;

    public CustomShowNextVideo(Context context) {
        super(context);
        init(context);
    }

    public CustomShowNextVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomShowNextVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // skip inflation in the layout editor
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot true, inflate returns this view itself, so the lookups below
            // search this layout's new children.
            RelativeLayout customShowNextVideo = (RelativeLayout) inflater.inflate(R.layout.view_next_video, this, true);

            circularProgressBar = (CircularProgressBar) customShowNextVideo.findViewById(R.id.circularprogressbar);
            // The theme-aware getDrawable overload is used from LOLLIPOP_MR1 on; older versions
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                circularProgressBar.setDrawable(getResources().getDrawable(R.drawable.vbox_play_white, getContext().getTheme()));
            } else {
                circularProgressBar.setDrawable(getResources().getDrawable(R.drawable.vbox_play_white));
            }

            tvNextVideoTitle = (Vbox7TextView) customShowNextVideo.findViewById(R.id.next_video_name);
            autoPlayClose = (ImageButton) customShowNextVideo.findViewById(R.id.autoplay_close);
        }
    }

    public void setCloseAutoPlayListener(OnClickListener onClickListener) {
        if (autoPlayClose != null) {
            autoPlayClose.setOnClickListener(onClickListener);
        }
    }

    public void startProgress(CircularProgressBar.ProgressAnimationListener listener) {
        // When VersionUtil.hasHoneycomb() is false no animation runs and the listener is never
        // called.
        if (VersionUtil.hasHoneycomb()) {
            circularProgressBar.animateProgressTo(0, 100, listener);
        }
    }

    public void setProgressBarClickListener(OnClickListener listener) {
        circularProgressBar.setOnClickListener(listener);
    }

    public void clearListenerForAutoPlay() {
        if (circularProgressBar != null
                && circularProgressBar.getProgressBarAnimator() != null) {
            // Listeners are removed first so that resetting the bar to 0 does not notify the
            // autoplay listener.
            circularProgressBar.getProgressBarAnimator().removeAllListeners();
            circularProgressBar.animateProgressTo(0, 0, null);
        }
    }

    public void setNextVideoTitle(String nextVideoTitle) {
        this.nextVideoTitle = nextVideoTitle;

        // Null or empty titles leave the previous text on screen.
        if (nextVideoTitle != null && !nextVideoTitle.isEmpty()) {
            this.tvNextVideoTitle.setText(nextVideoTitle);
        }
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE ? true : false;
    }


    /**
     * Synchronized on the class, so calls to this and saveToSharedPreferences do not interleave.
     */
    public static synchronized boolean getFromSharedPreferences(Context context, String key, boolean defaultValue) {
        if (context == null) {
            // A null context gives false, not defaultValue.
            return false;
        }
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return mPrefs.getBoolean(key, defaultValue);
    }

    public static synchronized void saveToSharedPreferences(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and returns only after the value is stored.
        editor.commit();
    }
}
