/*
 * Writes to logcat, at info level under the tag KeyUtil, a Base64 SHA-1 hash of each certificate
 * the app's own package is signed with. Lookup and digest failures are caught and logged as
 * errors.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyUtil {

    private static final String TAG = "KeyUtil";

    /**
     * Private so that the class, which has only static members, cannot be instantiated.
     */
    private KeyUtil() {
    }

    public static void logKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // A SHA-1 digest is 20 bytes, which Base64 turns into 28 characters; the DEFAULT
                // flags add a trailing newline.
                String keyHashBase64 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.i(TAG, "Key hash: " + keyHashBase64);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Application package not found", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Missing digest algorithm: SHA");
        }
    }
}
