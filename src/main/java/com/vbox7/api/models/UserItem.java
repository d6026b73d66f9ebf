/*
 * Base model for a user as it appears in item lists. Jackson fills the id, uploader name, avatar,
 * notification and subscription status, badges, counters, banner and display name from their JSON
 * keys, and getUsername satisfies Profile. The Parcel constructor and writeToParcel move the
 * inherited Item state first, then userId, username, opt-in status, subscription flag,
 * subscription type, banner and avatar, in one fixed order that subclasses such as User build on.
 * Badges, the two counts and the display name are not part of the parcel.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

import main.java.com.vbox7.interfaces.Profile;

public class UserItem extends Item implements Profile{
	/**
	 * These are the two values currentUserIsSubscribed is expected to hold, as the field's comment
	 * notes. isCurrentUserSubscribedBoolean tests only against CURRENT_USER_SUBSCRIBED.
	 */
	public static int CURRENT_USER_SUBSCRIBED = 1;
	public static int CURRENT_USER_NOT_SUBSCRIBED = 0;

	@JsonProperty("id")
	private long userId; // ID of user
	
	@JsonProperty("uploader")
	private String username; // Uploader's username
	
	@JsonProperty("uploader_avatar")
	private UserAvatar avatar;
	
	@JsonProperty("optin_notification_status")
	private int optinNotificationStatus;
	
	@JsonProperty("currentuser_issubscribed")
	private int currentUserIsSubscribed; // 1 - current user is subscribed to user's feed; 0 - current user is not
	
	/**
	 * Jackson builds this map from the JSON object under "badges", with string keys and string
	 * values.
	 */
	@JsonProperty("badges")
	private HashMap<String, String> badges; // Badges for the user

	@JsonProperty("items_count")
	private int itemsCount;
	
	@JsonProperty("subscriptions_count")
	private int subscriptionsCount;
	
	@JsonProperty("subscription_type")
	private int subscriptionType;
	
	@JsonProperty("banner")
	private String backgroundImage;
	
	@JsonProperty("uploader_displayname")
	private String uploaderDisplayName;

	public UserItem(){
		
	}

	/**
	 * Every read here must match the write at the same position in writeToParcel. The avatar is
	 * read last, using UserAvatar's class loader so that its Creator can be found.
	 */
	protected UserItem(Parcel in) {
		super(in);
		userId = in.readLong();
		username = in.readString();
		optinNotificationStatus = in.readInt();
		currentUserIsSubscribed = in.readInt();
		subscriptionType = in.readInt();
		backgroundImage = in.readString();
		avatar = in.readParcelable(UserAvatar.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(userId);
		dest.writeString(username);
		dest.writeInt(optinNotificationStatus);
		dest.writeInt(currentUserIsSubscribed);
		dest.writeInt(subscriptionType);
		dest.writeString(backgroundImage);
		// Writes the avatar as a nested Parcelable together with its class name, so that
		// readParcelable can rebuild it. A null avatar is written as a null marker and comes back
		// as null.
		dest.writeParcelable(avatar, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>() {
		@Override
		public UserItem createFromParcel(Parcel in) {
			return new UserItem(in);
		}

		@Override
		public UserItem[] newArray(int size) {
			return new UserItem[size];
		}
	};

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public UserAvatar getAvatar() {
		return avatar;
	}

	public void setAvatar(UserAvatar avatar) {
		this.avatar = avatar;
	}

	public HashMap<String, String> getBadges() {
		return badges;
	}

	public void setBadges(HashMap<String, String> badges) {
		this.badges = badges;
	}

	public int getItemsCount() {
		return itemsCount;
	}

	public void setItemsCount(int itemsCount) {
		this.itemsCount = itemsCount;
	}

	public int getOptinNotificationStatus() {
		return optinNotificationStatus;
	}

	public void setOptinNotificationStatus(int optinNotificationStatus) {
		this.optinNotificationStatus = optinNotificationStatus;
	}

	/**
	 * Returns true only when the raw value equals CURRENT_USER_SUBSCRIBED (1). A value of 0, or
	 * any other number such as 2, gives false.
	 */
	public boolean isCurrentUserSubscribedBoolean() {
		return currentUserIsSubscribed == CURRENT_USER_SUBSCRIBED ;
	}

	public void setCurrentUserIsSubscribed(int currentUserIsSubscribed) {
		this.currentUserIsSubscribed = currentUserIsSubscribed;
	}

	/**
	 * Exposes the raw int as it came from JSON or the parcel, without the boolean interpretation.
	 */
	public int getCurrentUserIsSubscribed() {
		return currentUserIsSubscribed;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getSubscriptionType() {
		return subscriptionType;
	}

	public void setSubscriptionType(int subscriptionType) {
		this.subscriptionType = subscriptionType;
	}

	public int getSubscriptionsCount() {
		return subscriptionsCount;
	}

	public void setSubscriptionsCount(int subscriptionsCount) {
		this.subscriptionsCount = subscriptionsCount;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getUploaderDisplayName() {
		return uploaderDisplayName;
	}

	public void setUploaderDisplayName(String uploaderDisplayName) {
		this.uploaderDisplayName = uploaderDisplayName;
	}
}
