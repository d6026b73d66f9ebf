package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A section title row sent by the server (type "title"). {@link TitleHolder} is the client-side
 * title and is not an Item.
 */
public class Title extends Item implements Parcelable {

    @JsonProperty("title")
    private String title;

    public Title() {
    }

    protected Title(Parcel in) {
        super(in);
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel in) {
            return new Title(in);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    public String getTitle() {
        return title;
    }
}
