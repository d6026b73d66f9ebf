/*
 * Holds one setting read from server JSON by Jackson and passes it between Android components in a
 * Parcel. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * starting with the Item state. Of its own fields, only value has a setter.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user setting shown as a switch (type "option"). A value of 1 means on.
 */
public class OptionItem extends Item implements Parcelable {

    /**
     * The setting's id as sent in JSON; it is never changed after parsing.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("value")
    private int value;

    public OptionItem() {
    }

    /**
     * Reads the Item state first, then id, name, description and value, the order writeToParcel
     * uses.
     */
    protected OptionItem(Parcel in) {
        super(in);
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Item's fields must come first because the Parcel constructor reads them first through
        // super(in). A new field must be added at the same place in both methods.
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds an OptionItem from a Parcel.
     */
    public static final Creator<OptionItem> CREATOR = new Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel in) {
            return new OptionItem(in);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    /**
     * writeToParcel writes the current value, so a changed value survives a later parcel round
     * trip.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
