package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;
import main.java.com.vbox7.interfaces.MessageInterface;

/**
 * A site notification (type "notification"), shown like a message.
 */
public class Notice extends Item implements MessageInterface, Parcelable {

    @JsonProperty("sender")
    private String sender;

    @JsonProperty("sender_avatar")
    private UserAvatar senderAvatar;

    @JsonProperty("body")
    private String body;

    /**
     * Unix seconds. Empty text gives the epoch and a negative value gives null.
     */
    @JsonProperty("date")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date date;

    public Notice() {
    }

    /**
     * Reads the Item state first, then the fields in the order writeToParcel writes them. A date
     * stored as -1 comes back as null.
     */
    protected Notice(Parcel in) {
        super(in);
        sender = in.readString();
        senderAvatar = in.readParcelable(UserAvatar.class.getClassLoader());
        body = in.readString();
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sender);
        dest.writeParcelable(senderAvatar, 0);
        dest.writeString(body);
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public String getSender() {
        return sender;
    }

    @Override
    public UserAvatar getSenderAvatar() {
        return senderAvatar;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Date getDate() {
        return date;
    }
}
