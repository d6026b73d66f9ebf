/*
 * Item kinds tagged with the type strings they are recognised by, tested through isEqual.
 */
package main.java.com.vbox7.api.models.enums;

public enum ItemType {
    VIDEO("video_object_item"),
    PLAYLIST("playlist_object_item"),
    CHANNEL("user_object_item"),
    ARTICLE("article");

    private String type;

    ItemType(String type) {
        this.type = type;
    }

    /**
     * Exact, case-sensitive match where null input gives false; CHANNEL, for example, matches
     * user_object_item.
     */
    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
