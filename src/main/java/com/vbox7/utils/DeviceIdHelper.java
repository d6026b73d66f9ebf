/*
 * Builds a hashed device identifier. setDeviceId reads ANDROID_ID on a background thread, appends
 * a salt, hashes it with SHA-1 and stores the Base64 text in a static field. getDeviceId only
 * reads that field, so it returns null until the thread has finished.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;

public class DeviceIdHelper {

    private static String DEVICE_ID;
    private static String HASHED_DEVICE_ID;
    private static int NO_OPTIONS = 0;

    /**
     * Salt appended to the raw ID before hashing.
     */
    private static String securePassword = "YOUR_DEVICE_ID_SALT";

    public static void setDeviceId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DEVICE_ID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Runs off the calling thread; both static fields are written here without
                // synchronization.
                HASHED_DEVICE_ID = computeSHAHash(DEVICE_ID + securePassword);
            }
        }).start();
    }

    public static String getDeviceId(Context context) {
        return HASHED_DEVICE_ID;
    }

    private static String computeSHAHash(String dataToHash) {
        // If hashing or encoding throws, the unhashed input string is returned instead.
        String finalResult = dataToHash;
        try {
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            byte[] result = mDigest.digest((dataToHash.getBytes("ASCII")));
            finalResult = convertToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalResult;
    }

    private static String convertToHex(byte[] hash) throws IOException {
        StringBuffer sb = new StringBuffer();
        // Despite the method's name, the output is Base64, not hex; flags 0 add a trailing
        // newline, so a 20-byte SHA-1 digest becomes 28 characters plus a newline.
        sb.append(Base64.encodeToString(hash, 0, hash.length, NO_OPTIONS));

        return sb.toString();
    }
}
