package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Used as base "item" that have single object. It is extended by "transport"
 * wrappers like {@link ItemWrapper}, {@link BannerItem}, {@link ItemHolder}
 */
public abstract class Item implements Parcelable {

	/**
	 * This is the item type
	 */
	@JsonProperty("type")
	private String type;
	public Item() {
	}

	/**
	 * Subclasses that call super(in) read the type first, so their writeToParcel must call super
	 * first to keep the same order.
	 */
	protected Item(Parcel in) {
		type = in.readString();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
	}
	public String getItemType() {
		return type;
	}

	public void setItemType(String type) {
		this.type = type;
	}
}
