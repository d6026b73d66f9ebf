/*
 * Jackson fills the three private fields from their JSON keys. The Parcel constructor and
 * writeToParcel move them as three strings in one fixed order. Only getters are shown, so the URLs
 * cannot be changed after the object is built.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Thumbnail URLs of an item in three sizes: "big", "medium" and "square".
 */
public class Thumbnails implements Parcelable {
    @JsonProperty("big")
    private String big;

    @JsonProperty("medium")
    private String medium;

    @JsonProperty("square")
    private String square;

    /**
     * Jackson uses this no-arg constructor to create the object before it sets the fields.
     */
    public Thumbnails() {
    }

    /**
     * Reads big, medium and square, the same order as writeToParcel.
     */
    protected Thumbnails(Parcel in) {
        big = in.readString();
        medium = in.readString();
        square = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling a Thumbnails.
     */
    public static final Creator<Thumbnails> CREATOR = new Creator<Thumbnails>() {
        @Override
        public Thumbnails createFromParcel(Parcel in) {
            return new Thumbnails(in);
        }

        @Override
        public Thumbnails[] newArray(int size) {
            return new Thumbnails[size];
        }
    };

    public String getBig() {
        return big;
    }

    public String getMedium() {
        return medium;
    }

    public String getSquare() {
        return square;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A missing URL is null, and it is written and read back as null. Changing the order here
     * without changing the constructor would swap the sizes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(big);
        dest.writeString(medium);
        dest.writeString(square);
    }
}
