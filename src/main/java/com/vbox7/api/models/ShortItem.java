/*
 * Holds the summary fields of a listed item as Jackson reads them, with custom deserializers for
 * the numeric flags and the numeric date. Parceling carries a subset of the fields in a fixed
 * order. The inherited type goes first through super, followed by the key, title, uploader,
 * avatar, thumbnails, exclusivity flag, position, views, views today and upload time. The Parcel
 * constructor must read them back in that same order, and CREATOR rebuilds instances through it.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import main.java.com.vbox7.api.deserializer.NumberToBooleanDeserializer;
import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;

/**
 * This is base item in the list
 */
public class ShortItem extends Item {

    @JsonProperty("mdkey")
    private String md5Key;

    @JsonProperty("title")
    private String title;

    @JsonProperty("thumbnails")
    private Thumbnails thumbnails;

    private boolean watchLater = false;

    @JsonProperty("uploader")
    private String uploader;

    @JsonProperty("uploader_avatar")
    private UserAvatar uploaderAvatars;

    /**
     * Two exclusivity flags come from different keys, "iexclusive" here and "is_exclusive" for
     * videoIsExclusive, each through NumberToBooleanDeserializer; only this one goes into the
     * parcel.
     */
    @JsonProperty("iexclusive")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean isExclusive;

    /**
     * Kept as the raw int from JSON; isCurrentUserSubscribedAsBoolean treats only the value 1 as
     * subscribed.
     */
    @JsonProperty("currentuser_issubscribed")
    private int isCurrentUserSubscribed;

    @JsonProperty("subscription_object_id")
    private int videoSubscriptionObjId;

    @JsonProperty("subscription_type")
    private int subscriptionType;

    @JsonProperty("subscribedto_cnt")
    private int subscriptionsCount;

    @JsonProperty("position")
    private String position;

    /**
     * A boxed Long, so it is null when "views" is absent. writeToParcel carries a null value
     * through as null.
     */
    @JsonProperty("views")
    private Long views;

    @JsonProperty("views_today")
    private int viewsToday;

    @JsonProperty("exclusive_text")
    private String videoExclusiveText;

    @JsonProperty("exclusive_color")
    private String videoExclusiveTextColor;

    @JsonProperty("is_exclusive")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean videoIsExclusive;

    @JsonProperty("votes_positive")
    private long votesPositive;

    @JsonProperty("votes_negative")
    private long votesNegative;

    @JsonProperty("uploader_displayname")
    private String uploaderDisplayName;

    /**
     * May be null; writeToParcel then writes a null value in place of getTime().
     */
    @JsonProperty("date")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date uploadDate;

    public ShortItem() {
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public UserAvatar getUploaderAvatars() {
        return uploaderAvatars;
    }

    public void setUploaderAvatars(UserAvatar uploaderAvatars) {
        this.uploaderAvatars = uploaderAvatars;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in) has consumed
     * the leading type string. Any change on one side needs the same change on the other, or every
     * later read is shifted onto the wrong field.
     */
    protected ShortItem(Parcel in) {
        super(in);

        md5Key = in.readString();
        title = in.readString();
        uploader = in.readString();
        uploaderAvatars = in.readParcelable(UserAvatar.class.getClassLoader());
        thumbnails = in.readParcelable(Thumbnails.class.getClassLoader());
        // The flag travels as an int, 1 or 0, and any positive value reads back as true.
        isExclusive = in.readInt() > 0;
        position = in.readString();
        // readValue returns the boxed Long or null, so a missing view count survives the round
        // trip as null rather than becoming 0.
        views = (Long) in.readValue(Long.class.getClassLoader());
        viewsToday = in.readInt();
        // The upload time travels as epoch milliseconds in a nullable Long. A null rebuilds as a
        // null Date, and 1000, for example, rebuilds as a Date one second after the epoch.
        Long uploadTime = (Long) in.readValue(Long.class.getClassLoader());
        uploadDate = uploadTime != null ? new Date(uploadTime) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first, because the Parcel constructor calls super(in) before reading any of
        // this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(md5Key);
        dest.writeString(title);
        dest.writeString(uploader);
        // A null avatar or thumbnails object written here reads back as null. readParcelable uses
        // the class loader of UserAvatar or Thumbnails to rebuild the object.
        dest.writeParcelable(uploaderAvatars, 0);
        dest.writeParcelable(thumbnails, 0);
        dest.writeInt(isExclusive ? 1 : 0);
        dest.writeString(position);
        dest.writeValue(views);
        dest.writeInt(viewsToday);
        // Writes getTime() boxed as a Long, or a null value when no date is set, which the
        // constructor maps back to a null Date.
        dest.writeValue(uploadDate != null ? Long.valueOf(uploadDate.getTime()) : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShortItem> CREATOR = new Parcelable.Creator<ShortItem>() {
        @Override
        public ShortItem createFromParcel(Parcel in) {
            return new ShortItem(in);
        }

        @Override
        public ShortItem[] newArray(int size) {
            return new ShortItem[size];
        }
    };

    public boolean isExclusive() {
        return isExclusive;
    }

    public void setExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUploaderDisplayName() {
        return uploaderDisplayName;
    }

    public void setUploaderDisplayName(String uploaderDisplayName) {
        this.uploaderDisplayName = uploaderDisplayName;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }

    public int getViewsToday() {
        return viewsToday;
    }

    public void setViewsToday(int viewsToday) {
        this.viewsToday = viewsToday;
    }

    public boolean isVideoIsExclusive() {
        return videoIsExclusive;
    }

    public void setVideoIsExclusive(boolean videoIsExclusive) {
        this.videoIsExclusive = videoIsExclusive;
    }

    public String getVideoExclusiveText() {
        return videoExclusiveText;
    }

    public void setVideoExclusiveText(String videoExclusiveText) {
        this.videoExclusiveText = videoExclusiveText;
    }

    public String getVideoExclusiveTextColor() {
        return videoExclusiveTextColor;
    }

    public void setVideoExclusiveTextColor(String videoExclusiveTextColor) {
        this.videoExclusiveTextColor = videoExclusiveTextColor;
    }

    public long getVotesPositive() {
        return votesPositive;
    }

    public void setVotesPositive(long votesPositive) {
        this.votesPositive = votesPositive;
    }

    public long getVotesNegative() {
        return votesNegative;
    }

    public void setVotesNegative(long votesNegative) {
        this.votesNegative = votesNegative;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    public int getIsCurrentUserSubscribed() {
        return isCurrentUserSubscribed;
    }

    /**
     * For example, 1 returns true, while 0 or any other value such as 2 returns false.
     */
    public boolean isCurrentUserSubscribedAsBoolean() {
        return isCurrentUserSubscribed == 1;
    }

    public void setIsCurrentUserSubscribed(int isCurrentUserSubscribed) {
        this.isCurrentUserSubscribed = isCurrentUserSubscribed;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(int subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public int getVideoSubscriptionObjId() {
        return videoSubscriptionObjId;
    }

    public void setVideoSubscriptionObjId(int videoSubscriptionObjId) {
        this.videoSubscriptionObjId = videoSubscriptionObjId;
    }

    public int getSubscriptionsCount() {
        return subscriptionsCount;
    }

    public void setSubscriptionsCount(int subscriptionsCount) {
        this.subscriptionsCount = subscriptionsCount;
    }

    public boolean isWatchLater() {
        return watchLater;
    }

    public void setWatchLater(boolean watchLater) {
        this.watchLater = watchLater;
    }
}
