package main.java.com.vbox7.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen helpers: dp to pixel conversion, the status bar height and hiding or showing the system
 * bars around fullscreen content.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The result is rounded to the nearest pixel, e.g. 12dp on a 2.625 density screen gives 32.
     */
    public static int convertDpToPixel(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }

    /**
     * Reads the platform's status_bar_height dimen; 0 when the platform has none.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Hides the status and navigation bars. A swipe from the screen edge shows them for a while
     * (immersive sticky), and the layout stays where it would be with the bars shown.
     */
    @SuppressWarnings("deprecation")
    public static void hideSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Undoes hideSystemUI: both bars are shown again.
     */
    @SuppressWarnings("deprecation")
    public static void showSystemUI(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
