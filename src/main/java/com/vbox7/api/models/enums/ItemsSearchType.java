/*
 * Search target kinds with their string values, read through getParameter and matched through
 * isEqual.
 */
package main.java.com.vbox7.api.models.enums;

public enum ItemsSearchType {
    VIDEO("video"),
    USER("user"),
    PLAYLIST("playlist"),
    ARTICLE("article"),
    QUIZ("quiz"),
    /**
     * ALL carries the empty string, so isEqual on ALL is true only for an empty input.
     */
    ALL("");

    private final String parameter;

    ItemsSearchType(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    public boolean isEqual(String ipColor) {
        return ipColor != null
                && parameter != null
                && parameter.equals(ipColor);
    }
}
