/*
 * Checks the device: whether its screen counts as tablet-sized and whether Google Play services
 * can be used.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class DeviceChecker {

    /**
     * Keeps the last computed answer, so a call with a null context returns it (false if nothing
     * was ever computed).
     */
    private static boolean isTablet;

    public static boolean isTablet(Context context) {
        if (context != null) {
            // Large and xlarge screen size classes both count as tablets.
            isTablet = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        return isTablet;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including a missing or outdated
        // install.
        if(result != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }
}
