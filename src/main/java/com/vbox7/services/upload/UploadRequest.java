/*
 * Holds the details of one video upload (file path, title, description, keywords, age flag, video
 * type, upload action and categories) and flattens them into an Android Parcel so the request can
 * travel as an Intent extra. writeToParcel and the private Parcel constructor handle the same
 * eight fields in the same order. CREATOR is how the platform rebuilds an instance from that
 * Parcel.
 */
package main.java.com.vbox7.services.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadRequest implements Parcelable {
    private String filePath;
    private String title;
    private String description;
    private String keywords;
    /**
     * Written to the parcel as int 1 or 0. When read back, any positive value counts as true.
     */
    private boolean ageRestricted;
    private int videoType;
    private String uploadAction;
    private String categories;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order must match the read order in the Parcel constructor field by field.
        // Swapping two writes would silently move values between fields, or misread the ints as
        // strings.
        out.writeString(filePath);
        out.writeString(title);
        out.writeString(description);
        out.writeString(keywords);
        out.writeInt(ageRestricted ? 1 : 0);
        out.writeInt(videoType);
        out.writeString(uploadAction);
        out.writeString(categories);
    }

    /**
     * The Parcelable contract needs a public static CREATOR field. Bundle.get relies on it to
     * rebuild the request on the receiving side.
     */
    public static final Creator<UploadRequest> CREATOR
            = new Creator<UploadRequest>() {
        public UploadRequest createFromParcel(Parcel in) {
            return new UploadRequest(in);
        }

        public UploadRequest[] newArray(int size) {
            return new UploadRequest[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Null strings survive,
     * because Parcel.writeString accepts null and readString returns it.
     */
    private UploadRequest(Parcel in) {
        filePath = in.readString();
        title = in.readString();
        description = in.readString();
        keywords = in.readString();
        // A written 1 gives true and a written 0 gives false.
        ageRestricted = in.readInt() > 0;
        videoType = in.readInt();
        uploadAction = in.readString();
        categories = in.readString();
    }

    /**
     * Does no validation. Null strings and any int video type are stored as given.
     */
    public UploadRequest(String filePath, String title, String description, String keywords, boolean ageRestricted, int videoType, String uploadAction, String categories) {
        this.filePath = filePath;
        this.title = title;
        this.description = description;
        this.keywords = keywords;
        this.ageRestricted = ageRestricted;
        this.videoType = videoType;
        this.uploadAction = uploadAction;
        this.categories = categories;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isAgeRestricted() {
        return ageRestricted;
    }

    public void setAgeRestricted(boolean ageRestricted) {
        this.ageRestricted = ageRestricted;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getUploadAction() {
        return uploadAction;
    }

    public void setUploadAction(String uploadAction) {
        this.uploadAction = uploadAction;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategories() {
        return categories;
    }
}
