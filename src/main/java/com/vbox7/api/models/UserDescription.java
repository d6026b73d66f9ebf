/*
 * Carries a user's short description, username and full description from the JSON keys
 * "description", "username" and "description_full", exposed through read-only getters. In parcel
 * form it holds these three strings, written and read in the order description, username,
 * fullDescription.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserDescription extends Item {

    @JsonProperty("description")
    private String description;

    @JsonProperty("username")
    private String username;

    @JsonProperty("description_full")
    private String fullDescription;

    public UserDescription() {
    }

    /**
     * The three reads must stay in the same order as the writes in writeToParcel; otherwise the
     * description, username and full description would be swapped on the receiving side.
     */
    protected UserDescription(Parcel in) {
        description = in.readString();
        username = in.readString();
        fullDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(username);
        dest.writeString(fullDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public String getFullDescription() {
        return fullDescription;
    }

    /**
     * Creator that Android calls to rebuild a UserDescription from a Parcel, or to allocate an
     * array of them.
     */
    public static final Parcelable.Creator<UserDescription> CREATOR = new Parcelable.Creator<UserDescription>() {
        @Override
        public UserDescription createFromParcel(Parcel in) {
            return new UserDescription(in);
        }

        @Override
        public UserDescription[] newArray(int size) {
            return new UserDescription[size];
        }
    };
}
