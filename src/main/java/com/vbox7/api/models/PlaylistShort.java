package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A playlist as listed in the reply to creating one: a plain object, not an ItemWrapper.
 */
public class PlaylistShort {

    @JsonProperty("id")
    private long id;

    public long getId() {
        return id;
    }
}
