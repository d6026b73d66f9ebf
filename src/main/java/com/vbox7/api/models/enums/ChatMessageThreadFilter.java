/*
 * Filters for chat message threads, each holding the lowercase string that getIdentifier returns
 * for it.
 */
package main.java.com.vbox7.api.models.enums;

public enum ChatMessageThreadFilter {
    INBOX("inbox"),
    UNREAD("unread"),
    READ("read"),
    IMPORTANT("important");

    private String identifier;

    ChatMessageThreadFilter(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
