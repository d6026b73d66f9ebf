package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.interfaces.UrlHolder;

/**
 * Full article (the "article" type of a FullItemWrapper). The page at "url" is shown in a
 * WebView. It adds no Parcel code, so only ShortItem's fields survive a Parcel round trip.
 */
public class Article extends ExtendedItem implements UrlHolder {

    @JsonProperty("url")
    private String url;

    /**
     * Kept as the raw int from "is_official", like VideoExtended.
     */
    @JsonProperty("is_official")
    private int isOfficial;

    public Article() {
    }

    @Override
    public String getUrl() {
        return url;
    }

    public int getIsOfficial() {
        return isOfficial;
    }
}
