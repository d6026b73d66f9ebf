/*
 * Holds one private message: its id, sender name and avatar, body and send time. Jackson fills it
 * from the server JSON, or the setters fill it by hand. It travels between screens as a Parcel.
 * writeToParcel and the Parcel constructor must use the same order, with Item's state first, so
 * Notice can reuse both through super.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;
import main.java.com.vbox7.interfaces.MessageInterface;

/**
 * One private message of a thread (type "message"). The app also builds one by hand for a message
 * it has just sent.
 */
public class ChatMessage extends Item implements MessageInterface, Parcelable {

    @JsonProperty("id")
    private long id;

    @JsonProperty("sender")
    private String sender;

    @JsonProperty("sender_avatar")
    private UserAvatar senderAvatar;

    @JsonProperty("body")
    private String body;

    /**
     * The server sends the date as a number, and NumberToDateDeserializer turns it into a Date.
     */
    @JsonProperty("date")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date date;

    public ChatMessage() {
    }

    /**
     * Reads the Item state first, then the fields in the order writeToParcel writes them. A date
     * stored as -1 comes back as null.
     */
    protected ChatMessage(Parcel in) {
        super(in);
        id = in.readLong();
        sender = in.readString();
        senderAvatar = in.readParcelable(UserAvatar.class.getClassLoader());
        body = in.readString();
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Item's fields go first because the constructor reads them first through super(in). Any
        // other order would shift every read below.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(sender);
        // writeParcelable stores the avatar's class along with it, so a null avatar reads back as
        // null.
        dest.writeParcelable(senderAvatar, 0);
        dest.writeString(body);
        // A Parcel long cannot hold null, so a missing date is written as -1.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds parceled messages through this CREATOR. Notice has its own, so it comes
     * back as a Notice.
     */
    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    @Override
    public UserAvatar getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(UserAvatar senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
