/*
 * Slider list variant that adds an order and a new-items count from JSON. Its parcel form is the
 * SliderList form followed by order and then newItems.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BlockList extends SliderList {
	@JsonProperty("order")
	private int order;

	@JsonProperty("new_items")
	private int newItems;

	public BlockList() {
	}

	public int getNewItems() {
		return newItems;
	}

	public void setNewItems(int newItems) {
		this.newItems = newItems;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are read by position, so the parent's values must come first, followed by
		// order and newItems in the same order the Parcel constructor reads them.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.order);
		dest.writeInt(this.newItems);
	}

	protected BlockList(Parcel in) {
		// The parent's values are read first, matching the write order in writeToParcel.
		super(in);
		this.order = in.readInt();
		this.newItems = in.readInt();
	}

	public static final Parcelable.Creator<BlockList> CREATOR = new Parcelable.Creator<BlockList>() {
		@Override
		public BlockList createFromParcel(Parcel source) {
			return new BlockList(source);
		}

		@Override
		public BlockList[] newArray(int size) {
			return new BlockList[size];
		}
	};
}
