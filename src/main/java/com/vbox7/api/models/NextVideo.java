package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The video to play next ("continuous_clip" of a video). An empty or missing md5 key means there
 * is none.
 */
public class NextVideo {

    @JsonProperty("mdkey")
    private String md5key;

    @JsonProperty("title")
    private String title;

    public String getMd5key() {
        return md5key;
    }

    public String getTitle() {
        return title;
    }
}
