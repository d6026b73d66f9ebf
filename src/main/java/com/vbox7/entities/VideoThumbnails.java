/*
 * Parcelable holder of three thumbnail URLs. Its fields are package-private, so classes in the
 * same package can set them directly. The Parcel constructor and CREATOR both read through
 * readFromParcel, so reading lives in one method.
 */
package main.java.com.vbox7.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable set of thumbnail URLs for Vbox7Video. Both methods must keep the order big, medium,
 * square.
 */
public class VideoThumbnails implements Parcelable {
    /**
     * The fields have no modifier, so they are visible to the whole package but not outside it.
     */
    String big;
    String medium;
    String square;

    /**
     * Leaves all three URLs null.
     */
    public VideoThumbnails() {

    }

    /**
     * Delegates to readFromParcel so that reading and writing are each done in one place.
     */
    public VideoThumbnails(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.big);
        dest.writeString(this.medium);
        dest.writeString(this.square);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel that is positioned at these
     * three strings.
     */
    public void readFromParcel(Parcel source) {
        this.big = source.readString();
        this.medium = source.readString();
        this.square = source.readString();
    }

    /**
     * Android looks this static field up by name during unparcelling.
     */
    public static final Parcelable.Creator<VideoThumbnails> CREATOR = new Parcelable.Creator<VideoThumbnails>() {
        public VideoThumbnails createFromParcel(Parcel in) {
            return new VideoThumbnails(in);
        }

        public VideoThumbnails[] newArray(int size) {
            return new VideoThumbnails[size];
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
}
