/*
 * Slider icon kinds, each tied to the lowercase string that isEqual compares against.
 */
package main.java.com.vbox7.api.models.enums;

public enum SliderIconType {
    CHART("chart"),
    ARTICLE("article"),
    QUIZ("quiz"),
    GIF("gif"),
    SERIES("series"),
    CLIP("clip"),
    PLAYLIST("playlist"),
    SUBSCRIBERS("subscribers"),
    FAVOURITES("favourites"),
    HISTORY("history"),
    LIKE("like");

    private String type;

    SliderIconType(String type) {
        this.type = type;
    }

    /**
     * True only for a non-null input equal to this constant's string, case included; LIKE matches
     * like but not likes.
     */
    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
