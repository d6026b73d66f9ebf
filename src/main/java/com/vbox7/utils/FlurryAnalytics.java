/*
 * Holds one public constant: an API key string for Flurry analytics.
 */
package main.java.com.vbox7.utils;

public class FlurryAnalytics{

    public static final String API_KEY = "YOUR_FLURRY_API_KEY";

}
