/*
 * Holds one social-network entry of a user, read by Jackson, with an order number that compareTo
 * uses so a list of entries can be sorted by it. Parceling writes the order int and then the link,
 * type and value strings, and the Parcel constructor reads them back in that order.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * User social network data holder
 */
public class SocialNetworkItem extends Item implements Parcelable, Comparable<SocialNetworkItem> {

    /**
     * Sort key for compareTo; it stays 0 when "scn_order" is absent.
     */
    @JsonProperty("scn_order")
    private int userScnOrder;

    @JsonProperty("scn_link")
    private String userScnLink;

    @JsonProperty("scn_type")
    private String userScnType;

    @JsonProperty("scn_value")
    private String userScnValue;

    public SocialNetworkItem() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userScnOrder);
        dest.writeString(userScnLink);
        dest.writeString(userScnType);
        dest.writeString(userScnValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected SocialNetworkItem(Parcel in) {
        userScnOrder = in.readInt();
        userScnLink = in.readString();
        userScnType = in.readString();
        userScnValue = in.readString();
    }

    public static final Creator<SocialNetworkItem> CREATOR = new Creator<SocialNetworkItem>() {
        @Override
        public SocialNetworkItem createFromParcel(Parcel in) {
            return new SocialNetworkItem(in);
        }

        @Override
        public SocialNetworkItem[] newArray(int size) {
            return new SocialNetworkItem[size];
        }
    };

    public String getUserScnLink() {
        return userScnLink;
    }

    public void setUserScnLink(String userScnLink) {
        this.userScnLink = userScnLink;
    }

    public int getUserScnOrder() {
        return userScnOrder;
    }

    public void setUserScnOrder(int userScnOrder) {
        this.userScnOrder = userScnOrder;
    }

    public String getUserScnType() {
        return userScnType;
    }

    public void setUserScnType(String userScnType) {
        this.userScnType = userScnType;
    }

    public String getUserScnValue() {
        return userScnValue;
    }

    public void setUserScnValue(String userScnValue) {
        this.userScnValue = userScnValue;
    }

    /**
     * Sorts ascending by order: comparing order 2 with order 5 returns -1, so the first entry
     * sorts first, and equal orders return 0. Explicit comparisons avoid the overflow that
     * subtracting values near the int limits could cause.
     */
    @Override
    public int compareTo(SocialNetworkItem o) {

        if(this.getUserScnOrder() > o.getUserScnOrder()){
            return 1;
        }else if(this.getUserScnOrder() < o.getUserScnOrder()){
            return -1;
        }else {
            return 0;
        }
    }
}
