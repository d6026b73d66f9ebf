/*
 * Subscription kinds, each carrying a numeric index from 0 to 5 and a string name, read through
 * getIndex and getName.
 */
package main.java.com.vbox7.api.models.enums;

public enum SubscriptionType {
    USER(0, "user"),
    FAVORITES(1, "favorites"),
    USER_CATEGORY(2, "user_category"),
    PLAYLIST(3, "playlist"),
    GROUP(4, "group"),
    CATEGORY(5, "category");

    private String name;
    private int index;

    SubscriptionType(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /**
     * Compares by stored name and index rather than by identity. Each constant has a distinct
     * pair, so this agrees with ==, and null input gives false.
     */
    public boolean isEqual(SubscriptionType ipColor) {
        if (ipColor != null
                && name != null
                && ipColor.name != null
                && ipColor.name.equals(name)
                && ipColor.index == index) {
            return true;
        }
        return false;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
