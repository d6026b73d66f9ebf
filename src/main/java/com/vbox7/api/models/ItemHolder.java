/*
 * Marks a list-structure entry of type "itemholder" that carries nothing beyond its type. Jackson
 * picks this class through the subtype table on ListStructureItem, and parceling writes and reads
 * nothing.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Structure item of type "itemholder". It carries no data of its own,
 * {@link #getData()} always returns null
 */
public class ItemHolder extends ListStructureItem implements Parcelable {

    public ItemHolder() {
    }

    @Override
    public Item getData() {
        return null;
    }

    /**
     * Reads nothing, in step with writeToParcel, which writes nothing.
     */
    protected ItemHolder(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ItemHolder> CREATOR = new Parcelable.Creator<ItemHolder>() {
        @Override
        public ItemHolder createFromParcel(Parcel in) {
            return new ItemHolder(in);
        }

        @Override
        public ItemHolder[] newArray(int size) {
            return new ItemHolder[size];
        }
    };
}
