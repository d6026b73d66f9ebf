/*
 * Sort orders for collections, each paired with the fixed lowercase string that getParameter
 * returns.
 */
package main.java.com.vbox7.api.models.enums;

public enum CollectionsOrder {
    DATE("date"),
    NAME("name"),
    COUNT("count");

    private final String parameter;

    CollectionsOrder(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }
}
