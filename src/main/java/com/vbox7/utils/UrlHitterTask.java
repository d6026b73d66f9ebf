/*
 * Sends a one-off HTTP request to a URL on an AsyncTask background thread and ignores both the
 * response and any error.
 */
package main.java.com.vbox7.utils;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class UrlHitterTask extends AsyncTask<String, Void, Void> {

    public static void hitUrl(String url) {
        UrlHitterTask hitterTask = new UrlHitterTask();
        hitterTask.execute(url);
    }

    @Override
    protected Void doInBackground(String... strings) {
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(strings[0]);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Opening the input stream is what sends the request. The stream is never read, and
            // disconnect in finally releases the connection whether the request succeeded or
            // failed.
            httpURLConnection.getInputStream();
        } catch (Exception e) {
            return null;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return null;
    }
}
