package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Streaming manifests of a video ("representations"). A null dash URL makes the player fall back
 * to the MP4 resolutions.
 */
public class VideoRepresentations {

    @JsonProperty("dash")
    private String dash;

    public String getDash() {
        return dash;
    }
}
