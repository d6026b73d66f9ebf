/*
 * Holds two avatar image strings mapped from the JSON keys "small" and "medium". writeToParcel
 * writes small and then medium, and the Parcel constructor reads them back in that same order.
 * Adding a field means inserting it at the matching position in both methods.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserAvatar implements Parcelable{
    @JsonProperty("small")
    private String small;

    @JsonProperty("medium")
    private String medium;

    public UserAvatar() {

    }

    /**
     * The reads must stay in step with writeToParcel, because a Parcel is read by position and not
     * by name.
     */
    protected UserAvatar(Parcel in) {
        small = in.readString();
        medium = in.readString();
    }

    public static final Creator<UserAvatar> CREATOR = new Creator<UserAvatar>() {
        @Override
        public UserAvatar createFromParcel(Parcel in) {
            return new UserAvatar(in);
        }

        @Override
        public UserAvatar[] newArray(int size) {
            return new UserAvatar[size];
        }
    };

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(small);
        dest.writeString(medium);
    }
}
