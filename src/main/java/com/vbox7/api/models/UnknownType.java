/*
 * Maps the JSON key "redirect_url" into a ShortItem subtype that exposes it through
 * UrlHolder.getUrl. Only that one URL string goes into a Parcel.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.interfaces.UrlHolder;

public class UnknownType extends ShortItem implements UrlHolder{
    @JsonProperty("redirect_url")
    private String url;


    public UnknownType(){}

    /**
     * Reads back the single string that writeToParcel writes. Any field added to the parcel must
     * be written and read at the same position.
     */
    public UnknownType(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Android uses this Creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<UnknownType> CREATOR = new Parcelable.Creator<UnknownType>() {
        @Override
        public UnknownType createFromParcel(Parcel in) {
            return new UnknownType(in);
        }

        @Override
        public UnknownType[] newArray(int size) {
            return new UnknownType[size];
        }
    };

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
