/*
 * Sort orders for popular videos, each pairing a constant with the lowercase string getParameter
 * returns.
 */
package main.java.com.vbox7.api.models.enums;

public enum PopularVideosOrder {
    DATE("date"),
    NAME("name"),
    RATE("rate"),
    DURATION("duration");

    private final String parameter;

    PopularVideosOrder(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }
}
