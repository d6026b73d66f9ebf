/*
 * Wraps one SliderList for a list-structure entry of type "slider". Jackson fills data from the
 * nested "data" object, and getData narrows the inherited return type to SliderList so callers
 * need no cast. Parceling writes and reads nothing.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is wrapper holding {@link SliderList}
 */
public class SliderListHolder extends ListStructureItem {

    @JsonProperty("data")
    private SliderList data;

    public SliderListHolder() {
    }

    @Override
    public SliderList getData() {
        return data;
    }

    public void setData(SliderList data){
        this.data = data;
    }

    /**
     * Public, unlike the protected Parcel constructors of the other holders. It reads nothing
     * because writeToParcel writes nothing.
     */
    public SliderListHolder(Parcel in) {
    }

    public static final Parcelable.Creator<SliderListHolder> CREATOR = new Parcelable.Creator<SliderListHolder>() {
        @Override
        public SliderListHolder createFromParcel(Parcel in) {
            return new SliderListHolder(in);
        }

        @Override
        public SliderListHolder[] newArray(int size) {
            return new SliderListHolder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
