/*
 * Banner model carrying a single url, exposed through UrlHolder and parcelled as one string.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.interfaces.UrlHolder;

public class BannerItem extends Item implements Parcelable, UrlHolder {
    @JsonProperty("url")
    private String url;

    public BannerItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The url is the only value written, and the Parcel constructor reads back exactly that
        // one string, so the two must change together.
        dest.writeString(this.url);
    }

    /**
     * This constructor does not pass the parcel to Item, so any state in Item is not read back
     * here.
     */
    protected BannerItem(Parcel in) {
        this.url = in.readString();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor above.
     */
    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
