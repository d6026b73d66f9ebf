/*
 * List-structure entry holding a BannerItem under the JSON key data, with getData narrowing the
 * overridden accessor to BannerItem.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BannerItemHolder extends ListStructureItem {
	@JsonProperty("data")
	private BannerItem data;

	public BannerItemHolder() {
	}

	/**
	 * The parcel is ignored, so an instance created by CREATOR has data left null.
	 */
	public BannerItemHolder(Parcel in) {
	}

	public static final Parcelable.Creator<BannerItemHolder> CREATOR = new Parcelable.Creator<BannerItemHolder>() {
		@Override
		public BannerItemHolder createFromParcel(Parcel source) {
			return new BannerItemHolder(source);
		}

		@Override
		public BannerItemHolder[] newArray(int size) {
			return new BannerItemHolder[size];
		}
	};

	@Override
	public BannerItem getData() {
		return data;
	}

	public void setData(BannerItem data) {
		this.data = data;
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
}
