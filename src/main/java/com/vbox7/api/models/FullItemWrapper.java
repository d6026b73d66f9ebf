/*
 * Wrapper whose data is deserialized polymorphically. Jackson reads the type property from the
 * enclosing JSON object, beside data, and uses its name to choose VideoItem, Article, Quiz, User
 * or UserDescription, falling back to UnknownType for unlisted names. Parcelling writes and reads
 * nothing, so data is null on an instance rebuilt from a parcel.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

public class FullItemWrapper extends Item {

	/**
	 * The names below must match the server's type values exactly; a new content type needs its
	 * own JsonSubTypes entry, or it is parsed as UnknownType.
	 */
	@JsonProperty("data")
	@JsonTypeInfo(
		use = JsonTypeInfo.Id.NAME,
		defaultImpl = UnknownType.class,
		include = JsonTypeInfo.As.EXTERNAL_PROPERTY /* include the type in the parent JSON object */,
		property = "type" /*type property name */
	)
	@JsonSubTypes({
		@JsonSubTypes.Type(value = VideoItem.class, name = "video"),
		@JsonSubTypes.Type(value = Article.class, name = "article"),
		@JsonSubTypes.Type(value = Quiz.class, name = "quiz"),
		@JsonSubTypes.Type(value = User.class, name = "user"),
		@JsonSubTypes.Type(value = UserDescription.class, name = "user_description")
	})
	private Item data;

	public Item getData() {
		return data;
	}

	public void setData(Item data) {
		this.data = data;
	}

	public FullItemWrapper() {
	}


	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written, which matches the Parcel constructor reading nothing.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public FullItemWrapper(Parcel in) {
	}

	public static final Parcelable.Creator<FullItemWrapper> CREATOR = new Parcelable.Creator<FullItemWrapper>() {
		@Override
		public FullItemWrapper createFromParcel(Parcel source) {
			return new FullItemWrapper(source);
		}

		@Override
		public FullItemWrapper[] newArray(int size) {
			return new FullItemWrapper[size];
		}
	};
}
