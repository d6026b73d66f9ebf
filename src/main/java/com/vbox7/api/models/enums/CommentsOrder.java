/*
 * Sort orders for comments, each holding the fixed lowercase string that getParameter returns for
 * it.
 */
package main.java.com.vbox7.api.models.enums;

public enum CommentsOrder {
    DATE("date"),
    REVERSED("reversed"),
    POPULAR("popular");

    private final String parameter;

    CommentsOrder(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }
}
