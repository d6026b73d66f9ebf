/*
 * Category model whose id and name Jackson reads from the "id" and "name" keys, carried through a
 * Parcel after the state that Item writes and reads.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A video category offered for uploads (type "category").
 */
public class CategoryItem extends Item implements Parcelable {

    @JsonProperty("id")
    private int videoCategoryId;

    @JsonProperty("name")
    private String videoCategoryName;

    public CategoryItem() {
    }

    /**
     * Reads the Item state first, then the id and the name, the order writeToParcel uses.
     */
    protected CategoryItem(Parcel in) {
        super(in);
        videoCategoryId = in.readInt();
        videoCategoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Item's state is written first so that Item(Parcel) reads its own part back before the id
        // and name; a new field must go in the same place here and in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(videoCategoryId);
        dest.writeString(videoCategoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a parcelled CategoryItem through this static CREATOR, which returns the
     * subclass rather than a plain Item.
     */
    public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel in) {
            return new CategoryItem(in);
        }

        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    public int getVideoCategoryId() {
        return videoCategoryId;
    }

    public String getVideoCategoryName() {
        return videoCategoryName;
    }
}
