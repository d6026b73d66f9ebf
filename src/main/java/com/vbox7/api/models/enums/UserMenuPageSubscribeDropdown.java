/*
 * Choices in the subscription dropdown of a user menu page, each with a numeric identifier and a
 * label string resource. A choice can be resolved from an int or from a query string.
 */
package main.java.com.vbox7.api.models.enums;

import com.vbox7.R;

public enum UserMenuPageSubscribeDropdown {
    SUBSCRIBED(0, R.string.subscribed_users),
    SUBSCRIPTIONS_ITEMS(1, R.string.subscriptions_items),
    SUBSCRIPTIONS(2, R.string.subscriptions);

    private int identifier;
    private int textResource;

    UserMenuPageSubscribeDropdown(int identifier, int textResource) {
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
     * Checks 0, then 2. Any other value, such as 1 or 5, yields SUBSCRIPTIONS_ITEMS.
     */
    public static UserMenuPageSubscribeDropdown fromInt(int i) {
        if (i == SUBSCRIBED.identifier) {
            return SUBSCRIBED;
        } else if (i == SUBSCRIPTIONS.identifier) {
            return SUBSCRIPTIONS;
        }
        return SUBSCRIPTIONS_ITEMS;
    }

    /**
     * Accepts only three exact strings and returns null for any other. A null argument throws
     * NullPointerException because equals is called on it.
     */
    public static UserMenuPageSubscribeDropdown fromQueryString(String string) {
        if (string.equals("r_user_subscribed")) {
            return SUBSCRIBED;
        } else if (string.equals("r_user_subscriptions")) {
            return SUBSCRIPTIONS;
        } else if (string.equals("r_user_subscription_items")) {
            return SUBSCRIPTIONS_ITEMS;
        }
        return null;
    }
}
