/*
 * Item subtype with no fields of its own. Its parcel form is empty: writeToParcel writes nothing,
 * and the Parcel constructor reads nothing and does not pass the parcel to Item.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GifItem extends Item {

	public GifItem(){}

	public GifItem(Parcel in) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<GifItem> CREATOR = new Parcelable.Creator<GifItem>() {
		@Override
		public GifItem createFromParcel(Parcel source) {
			return new GifItem(source);
		}

		@Override
		public GifItem[] newArray(int size) {
			return new GifItem[size];
		}
	};
}
