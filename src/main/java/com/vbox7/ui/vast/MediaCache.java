/*
 * Lazily creates one process-wide SimpleCache in a "media" folder under the app cache directory,
 * evicting least recently used content once it passes 100 MiB.
 */
package main.java.com.vbox7.ui.vast;

import android.content.Context;

import java.io.File;

import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

public class MediaCache {
    private static SimpleCache mediaCache;

    public static SimpleCache getInstance(Context context) {
        // The first caller's context fixes the cache directory; later calls return the same
        // instance whatever context they pass.
        if (mediaCache == null) {
            mediaCache = new SimpleCache(new File(context.getCacheDir(), "media"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return mediaCache;
    }
}
