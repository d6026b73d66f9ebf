/*
 * Describes a page of playlist entries. The inherited list holds the ItemWrapper elements, and the
 * annotated fields add the playlist's name, owner, items type, page number and the position of the
 * current video, all filled by Jackson from the same JSON object.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Playlist is holder of {@link ItemWrapper} or it children plus few properties
 */
public class Playlist extends AbstractList<ItemWrapper> {

    @JsonProperty("items_type")
    private String itemsType;

    /**
     * Stays 0 when "items_current_video_position" is absent, as page does when "page" is missing,
     * since both are primitive ints.
     */
    @JsonProperty("items_current_video_position")
    private int currentVideoPosition;

    @JsonProperty("name")
    private String playlistName;

    @JsonProperty("owner")
    private String playlistAuthor;

    @JsonProperty("page")
    private int page;

    public String getItemsType() {
        return itemsType;
    }

    public void setItemsType(String itemsType) {
        this.itemsType = itemsType;
    }

    public int getCurrentVideoPosition() {
        return currentVideoPosition;
    }

    public void setCurrentVideoPosition(int currentVideoPosition) {
        this.currentVideoPosition = currentVideoPosition;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getPlaylistAuthor() {
        return playlistAuthor;
    }

    public void setPlaylistAuthor(String playlistAuthor) {
        this.playlistAuthor = playlistAuthor;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
