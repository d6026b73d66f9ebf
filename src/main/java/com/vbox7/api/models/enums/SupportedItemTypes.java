/*
 * Item type strings the code recognises, from videos and articles to messages, notifications and
 * ad entries. Each constant exposes its string through getType and tests an incoming string with
 * isEqual. isEqual is false for null and otherwise makes an exact, case-sensitive comparison.
 */
package main.java.com.vbox7.api.models.enums;

public enum SupportedItemTypes {
    VIDEO("video"),
    ARTICLE("article"),
    PLAYLIST("playlist"),
    LINK("link"),
    BANNER("banner"),
    USER("user"),
    BLOCK("block"),
    COMMENT("comment"),
    CATEGORY("category"),
    OPTION("option"),
    MESSAGE_THREAD("message_thread"),
    MESSAGE("message"),
    NOTIFICATION("notification"),
    USER_SCN_OBJECT("user_scn_object"),
    SUGGESTIONS("suggestions"),
    ADWISE_AD("adwise_ad"),
    ADWISE_BANNER("adwise_banner");

    private String type;

    SupportedItemTypes(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isEqual(String ipColor) {
        return ipColor != null
                && type != null
                && type.equals(ipColor);
    }
}
