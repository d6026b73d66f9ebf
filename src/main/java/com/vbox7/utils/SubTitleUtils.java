package main.java.com.vbox7.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import main.java.com.vbox7.api.models.Subtitles;

/**
 * Loads a video's subtitle file and turns its entries into Subtitles cues.
 */
public class SubTitleUtils {

    /**
     * The longest the caller waits for the file, well below the time after which a blocked main
     * thread is reported as not responding.
     */
    private static final long LOAD_TIMEOUT_MS = 2000;

    private volatile String body;

    /**
     * Returns the whole body of the subtitle file, or null when it can't be read in time. The
     * caller runs on the main thread, where network access throws, so the request runs on its own
     * thread and this call waits for it at most LOAD_TIMEOUT_MS; a slower file is not shown.
     */
    public String decodeSubs(final String url) {
        body = null;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                body = readBody(url);
            }
        });
        loader.start();
        try {
            loader.join(LOAD_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return body;
    }

    private String readBody(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            // Line breaks are dropped, so the file comes back as one line.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } catch (Exception e) {
            LogUtils.d(this, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Each entry holds "f" (start second), "t" (end second) and "s" (text). Entries that are not
     * objects are skipped; missing numbers read as 0 and missing text as "".
     */
    public List<Subtitles> createModel(JSONArray array) {
        List<Subtitles> subtitles = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            Subtitles subtitle = new Subtitles();
            subtitle.setF(entry.optInt("f"));
            subtitle.setT(entry.optInt("t"));
            subtitle.setS(entry.optString("s"));
            subtitles.add(subtitle);
        }
        return subtitles;
    }
}
