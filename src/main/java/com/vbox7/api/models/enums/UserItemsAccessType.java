/*
 * Visibility levels for a user's items, each with a numeric identifier and a string resource for
 * its label.
 */
package main.java.com.vbox7.api.models.enums;

import com.vbox7.R;

public enum UserItemsAccessType {
    PUBLIC(0, R.string.user_public_items),
    FOR_FRIENDS(1, R.string.user_for_friends_items),
    PRIVATE(2, R.string.user_private_items);

    private int identifier;
    private int textResource;

    UserItemsAccessType(int identifier, int textResource) {
        this.identifier = identifier;
        this.textResource = textResource;
    }

    public int getTextResource() {
        return textResource;
    }

    public int getIdentifier() {
        return identifier;
    }

    /**
     * Anything other than 0 or 1 becomes PRIVATE, so fromInt(2), fromInt(-1) and fromInt(7) all
     * return PRIVATE.
     */
    public static UserItemsAccessType fromInt(int i) {
        if (i == PUBLIC.identifier) {
            return PUBLIC;
        } else if (i == FOR_FRIENDS.identifier) {
            return FOR_FRIENDS;
        }
        return PRIVATE;
    }
}
