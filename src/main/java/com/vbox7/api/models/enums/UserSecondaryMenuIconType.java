/*
 * Icon kinds for a user's secondary menu, matched by exact, case-sensitive string in isEqual,
 * which is false for null.
 */
package main.java.com.vbox7.api.models.enums;

public enum UserSecondaryMenuIconType {
    FAVOURITES("favourites"),
    ARTICLE("article"),
    QUIZ("quiz"),
    GIF("gif"),
    HISTORY("history"),
    /**
     * CLIPS and LIKED match the singular strings clip and like.
     */
    CLIPS("clip"),
    LIKED("like"),
    SUBSCRIBERS("subscribers");

    private String type;

    UserSecondaryMenuIconType(String type) {
        this.type = type;
    }

    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
