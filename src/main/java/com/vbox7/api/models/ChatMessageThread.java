/*
 * Model of one private-message conversation thread bound from JSON: the other party's username and
 * avatar, a title, the last activity date, the new-message count and favourite and replied flags.
 * Numeric flags go through NumberToBooleanDeserializer, and the date goes through
 * NumberToDateDeserializer as epoch seconds. No writeToParcel is declared here, and the Parcel
 * constructor only forwards to Item, so the fields declared in this class are not restored from a
 * parcel.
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
 * conversation thread ==> PM
 */
public class ChatMessageThread extends Item {
	@JsonProperty("id")
	private long id;

	@JsonProperty("interlocutor_username")
	private String interlocutorUsername;

	@JsonProperty("title")
	private String title;

	/**
	 * Epoch seconds from the server; missing or empty text gives the epoch, and a negative value
	 * gives null.
	 */
	@JsonProperty("last_date")
	@JsonDeserialize(using = NumberToDateDeserializer.class)
	private Date lastDate;

	@JsonProperty("new_messages_count")
	private int newMessagesCount;

	@JsonProperty("interlocutor_avatar")
	private UserAvatar interlocutorAvatar;

	/**
	 * Only the number 1 gives true; any other number, non-integer text or a JSON null gives false.
	 */
	@JsonProperty("is_favourite")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean favorite;

	@JsonProperty("is_replied")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean replied;

	public ChatMessageThread() {
	}

	/**
	 * Reads only what Item's Parcel constructor reads and leaves this class's fields at their
	 * defaults.
	 */
	public ChatMessageThread(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<ChatMessageThread> CREATOR = new Parcelable.Creator<ChatMessageThread>() {
		@Override
		public ChatMessageThread createFromParcel(Parcel source) {
			return new ChatMessageThread(source);
		}

		@Override
		public ChatMessageThread[] newArray(int size) {
			return new ChatMessageThread[size];
		}
	};

	public UserAvatar getInterlocutorAvatar() {
		return interlocutorAvatar;
	}

	public String getInterlocutorUsername() {
		return interlocutorUsername;
	}

	public long getId() {
		return id;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isReplied() {
		return replied;
	}

	public Date getLastDate() {
		return lastDate;
	}

	public int getNewMessagesCount() {
		return newMessagesCount;
	}

	public String getTitle() {
		return title;
	}
}
