/*
 * Search sort orders, each with a string that getParameter returns and isEqual compares against.
 */
package main.java.com.vbox7.api.models.enums;

public enum ItemsSearchOrder {
    DATE("date"),
    LENGTH("time"),
    NAME("name"),
    RATE("rate"),
    EMPTY("");

    private final String parameter;

    ItemsSearchOrder(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * Null input gives false. EMPTY matches only the empty string, and LENGTH matches time, not
     * length.
     */
    public boolean isEqual(String ipColor) {
        return ipColor != null
                && parameter != null
                && parameter.equals(ipColor);
    }
}
