/*
 * Two subscription feeds, videos and favourites, each exposing its lowercase string via
 * getParameter.
 */
package main.java.com.vbox7.api.models.enums;

public enum UserSubscriptionType {
    VIDEOS("videos"),
    FAVORITES("favourites");

    private final String parameter;

    UserSubscriptionType(String parameter) {
        this.parameter = parameter;
    }

    public String getParameter() {
        return parameter;
    }
}
