/*
 * Routes debug messages to Log.d behind the DEBUG constant, which is true, so every call logs.
 * LOGD uses the vbox7log tag or the caller's tag; both d overloads use vbox7test.
 */
package main.java.com.vbox7.utils;

import android.util.Log;

public class LogUtils {

    private static final String tag = "vbox7log";
    private static final String tagtest = "vbox7test";
    private static final boolean DEBUG = true;

    private LogUtils() {
    }

    public static void LOGD(String text) {
        if (DEBUG) {
            Log.d(tag, text);
        }
    }

    public static void LOGD(String tag, String text) {
        if (DEBUG) {
            Log.d(tag, text);
        }
    }

    public static void d(Object obj, String msg) {
        if (DEBUG) {
            // obj must not be null, because its simple class name prefixes the message.
            Log.d(tagtest, obj.getClass().getSimpleName() + " : " + msg);
        }
    }

    public static void d(Object obj, Throwable tr) {
        if (DEBUG) {
            Log.d(tagtest, "", tr);
        }
    }

}
