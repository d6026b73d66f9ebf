/*
 * Richer media model built on ShortItem, adding a description, redirect url, subscription state,
 * permissions for voting, comments and sharing, two age-limit flags, the user's vote, tags,
 * comment and share counts, and categories. Flags annotated with NumberToBooleanDeserializer
 * become booleans during parsing, while the subscription status stays an int and is converted only
 * on read by isCurrentUserSubscribedAsBoolean. Parcelling only delegates to ShortItem, so none of
 * the fields declared here are written to or read from a parcel.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.LinkedHashMap;

import main.java.com.vbox7.api.deserializer.NumberToBooleanDeserializer;

/**
 * extends the basic item info with more metadata of a media
 */
public class ExtendedItem extends ShortItem {

	@JsonProperty("redirect_url")
	private String redirect_url;
	@JsonProperty("description")
	private String description;

	/**
	 * Kept as the raw int from the JSON, with no conversion applied.
	 */
	@JsonProperty("optin_notification_status")
	private int videoOptinNotificationStatus;

	/**
	 * Raw int; isCurrentUserSubscribedAsBoolean treats only 1 as subscribed, so 0 or 2 both read
	 * as false.
	 */
	@JsonProperty("currentuser_issubscribed")
	private int isCurrentUserSubscribed;

	@JsonProperty("subscription_type")
	private int subscriptionType;

	@JsonProperty("subscription_object_id")
	private int videoSubscriptionObjId;

	/**
	 * For this and the other converted flags, only the number 1 gives true; any other number,
	 * non-integer text or a JSON null gives false.
	 */
	@JsonProperty("allow_voting")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean allowVoting;

	@JsonProperty("allow_comments")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean allowComments;

	@JsonProperty("allow_sharing")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean allowSharing;

	/**
	 * The JSON key parent feeds the 16 flag and parent_18 feeds the 18 flag.
	 */
	@JsonProperty("parent")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean ageRestricted16;

	@JsonProperty("parent_18")
	@JsonDeserialize(using = NumberToBooleanDeserializer.class)
	private boolean ageRestricted18;

	/**
	 * Stored as sent; hasUserVoted only compares it against 0, so both 1 and -1 count as a vote.
	 */
	@JsonProperty("user_vote_value")
	private int userVote;

	@JsonProperty("tags")
	private String[] tags;

	/**
	 * Kept as a String, unlike the int share count, so it is never parsed as a number here.
	 */
	@JsonProperty("comments_count")
	private String commentsCount;

	@JsonProperty("fb_shares_cnt")
	private int facebookShareCount;

	/**
	 * LinkedHashMap keeps the categories in the order Jackson reads them from the JSON object.
	 */
	@JsonProperty("categories")
	private LinkedHashMap<String, String> categories;

	public ExtendedItem() {
	}

	protected ExtendedItem(Parcel in) {
		super(in);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAllowVoting() {
		return allowVoting;
	}

	public void setAllowVoting(boolean allowVoting) {
		this.allowVoting = allowVoting;
	}

	public boolean isAllowComments() {
		return allowComments;
	}

	public void setAllowComments(boolean allowComments) {
		this.allowComments = allowComments;
	}

	public boolean isAllowSharing() {
		return allowSharing;
	}

	public void setAllowSharing(boolean allowSharing) {
		this.allowSharing = allowSharing;
	}

	public boolean isAgeRestricted16() {
		return ageRestricted16;
	}

	public void setAgeRestricted16(boolean ageRestricted) {
		this.ageRestricted16 = ageRestricted;
	}

	public boolean isAgeRestricted18() {
		return ageRestricted18;
	}

	public void setAgeRestricted18(boolean ageRestricted18) {
		this.ageRestricted18 = ageRestricted18;
	}

	/**
	 * True when either age flag is set; for example parent 0 and parent_18 1 gives true.
	 */
	public boolean isAgeRestricted() {
		return ageRestricted16 || ageRestricted18;
	}

	public int getUserVote() {
		return userVote;
	}

	public boolean hasUserVoted() {
		return userVote != 0;
	}

	public void setUserVote(int userVote) {
		this.userVote = userVote;
	}

	public int getVideoOptinNotificationStatus() {
		return videoOptinNotificationStatus;
	}

	public void setVideoOptinNotificationStatus(int videoOptinNotificationStatus) {
		this.videoOptinNotificationStatus = videoOptinNotificationStatus;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public LinkedHashMap<String, String> getCategories() {
		return categories;
	}

	public void setCategories(LinkedHashMap<String, String> categories) {
		this.categories = categories;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getFacebookShareCount() {
		return facebookShareCount;
	}

	public void setFacebookShareCount(int facebookShareCount) {
		this.facebookShareCount = facebookShareCount;
	}

	/**
	 * These subscription accessors override supertype declarations, so code typed against the
	 * supertype reaches the fields declared here.
	 */
	@Override
	public int getIsCurrentUserSubscribed() {
		return isCurrentUserSubscribed;
	}

	@Override
	public boolean isCurrentUserSubscribedAsBoolean() {
		// Exact comparison with 1, so only that value means subscribed.
		return isCurrentUserSubscribed == 1;
	}

	@Override
	public void setIsCurrentUserSubscribed(int isCurrentUserSubscribed) {
		this.isCurrentUserSubscribed = isCurrentUserSubscribed;
	}

	@Override
	public int getSubscriptionType() {
		return subscriptionType;
	}

	@Override
	public void setSubscriptionType(int subscriptionType) {
		this.subscriptionType = subscriptionType;
	}

	@Override
	public int getVideoSubscriptionObjId() {
		return videoSubscriptionObjId;
	}

	@Override
	public void setVideoSubscriptionObjId(int videoSubscriptionObjId) {
		this.videoSubscriptionObjId = videoSubscriptionObjId;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	/**
	 * Only ShortItem's part is written, and the Parcel constructor reads only that part too, so
	 * parcelling any field declared here means changing both in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Instances restored by CREATOR carry only ShortItem's parcelled state, with this class's
	 * fields left at their defaults.
	 */
	public static final Parcelable.Creator<ExtendedItem> CREATOR = new Parcelable.Creator<ExtendedItem>() {
		@Override
		public ExtendedItem createFromParcel(Parcel source) {
			return new ExtendedItem(source);
		}

		@Override
		public ExtendedItem[] newArray(int size) {
			return new ExtendedItem[size];
		}
	};
}
