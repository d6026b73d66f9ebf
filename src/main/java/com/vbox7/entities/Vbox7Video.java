/*
 * Holds one video's data (ids, title, uploader, view and vote counters, length, upload date, plus
 * nested thumbnail and avatar objects) and lets Android pass it between components as a Parcel.
 * writeToParcel writes the fields in a fixed order, and readFromParcel, reached through CREATOR
 * and the Parcel constructor, reads them back in that same order. The nested VideoThumbnails and
 * VideoAvatar objects are parcelled as objects in their own right. Getters and setters expose each
 * field directly, with no checks.
 */
package main.java.com.vbox7.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Vbox7Video implements Parcelable{
    int video_id;
    String video_mdkey;
    VideoThumbnails video_thumbnails;
    String title;
    String video_uploader;
    VideoAvatar video_avatar;
    int video_views;
    int video_views_today;
    int video_votes_negative;
    int video_votes_positive;
    String length;
    String upload_date;

    public Vbox7Video() {

    }

    /**
     * Rebuilds an instance from a parcel. CREATOR calls this when Android unparcels a Vbox7Video.
     */
    public Vbox7Video(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. A Parcel carries no field names, so readFromParcel
     * must read the same types in the same sequence. A new field has to go in at the same position
     * in both methods, or every later field reads shifted data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.video_id);
        dest.writeString(this.video_mdkey);
        // writeParcelable records the nested object's class name before its contents. A null
        // thumbnail is written as a null marker, so it reads back as null.
        dest.writeParcelable(this.video_thumbnails, flags);
        dest.writeString(this.title);
        dest.writeString(this.video_uploader);
        dest.writeParcelable(this.video_avatar, flags);
        dest.writeInt(this.video_views);
        dest.writeInt(this.video_views_today);
        dest.writeInt(this.video_votes_negative);
        dest.writeInt(this.video_votes_positive);
        dest.writeString(this.length);
        dest.writeString(this.upload_date);
    }

    public void readFromParcel(Parcel source) {
        this.video_id = source.readInt();
        this.video_mdkey = source.readString();
        // The class loader lets readParcelable find the nested type's CREATOR from the class name
        // recorded by writeParcelable.
        this.video_thumbnails = source.readParcelable(VideoThumbnails.class.getClassLoader());
        this.title = source.readString();
        this.video_uploader = source.readString();
        this.video_avatar = source.readParcelable(VideoAvatar.class.getClassLoader());
        this.video_views = source.readInt();
        this.video_views_today = source.readInt();
        this.video_votes_negative = source.readInt();
        this.video_votes_positive = source.readInt();
        this.length = source.readString();
        this.upload_date = source.readString();
    }

    /**
     * Android looks up this static field by its exact name to unparcel the type. newArray lets it
     * build typed arrays of the objects.
     */
    public static final Parcelable.Creator<Vbox7Video> CREATOR = new Parcelable.Creator<Vbox7Video>() {
        public Vbox7Video createFromParcel(Parcel in) {
            return new Vbox7Video(in);
        }

        public Vbox7Video[] newArray(int size) {
            return new Vbox7Video[size];
        }
    };

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_mdkey() {
        return video_mdkey;
    }

    public void setVideo_mdkey(String video_mdkey) {
        this.video_mdkey = video_mdkey;
    }

    public VideoThumbnails getVideo_thumbnails() {
        return video_thumbnails;
    }

    public void setVideo_thumbnails(VideoThumbnails video_thumbnails) {
        this.video_thumbnails = video_thumbnails;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_uploader() {
        return video_uploader;
    }

    public void setVideo_uploader(String video_uploader) {
        this.video_uploader = video_uploader;
    }

    public VideoAvatar getVideo_avatar() {
        return video_avatar;
    }

    public void setVideo_avatar(VideoAvatar video_avatar) {
        this.video_avatar = video_avatar;
    }

    public int getVideo_views() {
        return video_views;
    }

    public void setVideo_views(int video_views) {
        this.video_views = video_views;
    }

    public int getVideo_views_today() {
        return video_views_today;
    }

    public void setVideo_views_today(int video_views_today) {
        this.video_views_today = video_views_today;
    }

    public int getVideo_votes_negative() {
        return video_votes_negative;
    }

    public void setVideo_votes_negative(int video_votes_negative) {
        this.video_votes_negative = video_votes_negative;
    }

    public int getVideo_votes_positive() {
        return video_votes_positive;
    }

    public void setVideo_votes_positive(int video_votes_positive) {
        this.video_votes_positive = video_votes_positive;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }
}
