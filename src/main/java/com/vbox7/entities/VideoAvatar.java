/*
 * Holds two image address strings for a video avatar, small and medium, and makes them parcelable.
 * writeToParcel and readFromParcel must keep small before medium, since the parcel is read back
 * purely by position.
 */
package main.java.com.vbox7.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAvatar implements Parcelable {
    String small;
    String medium;

    public VideoAvatar() {

    }

    public VideoAvatar(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Either string may be null; Parcel writes a null string and reads it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.small);
        dest.writeString(this.medium);
    }

    public void readFromParcel(Parcel source) {
        this.small = source.readString();
        this.medium = source.readString();
    }

    public static final Parcelable.Creator<VideoAvatar> CREATOR = new Parcelable.Creator<VideoAvatar>() {
        public VideoAvatar createFromParcel(Parcel in) {
            return new VideoAvatar(in);
        }

        public VideoAvatar[] newArray(int size) {
            return new VideoAvatar[size];
        }
    };

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

}
