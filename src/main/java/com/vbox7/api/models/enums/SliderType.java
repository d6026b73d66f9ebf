/*
 * Slider kinds with the strings that isEqual matches them by.
 */
package main.java.com.vbox7.api.models.enums;

public enum SliderType {
    TOP40("r_items_top40"),
    POPULAR_CHANNELS("r_poster_events"),
    POPULAR_TESTS(""),
    MIXED("");

    private String type;

    SliderType(String type) {
        this.type = type;
    }

    /**
     * POPULAR_TESTS and MIXED both hold the empty string, so an empty input matches both and
     * neither matches anything else.
     */
    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
