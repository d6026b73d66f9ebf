package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.api.QueryParameterMapping;

/**
 * A link card, such as an event poster (type "link"). Its own "type" names what it points to:
 * for a supported item type the app loads {@link #action} with {@link #params} and opens the first
 * item; otherwise it opens "link" from the params, or else {@link #url}. It is deliberately not
 * a UrlHolder.
 */
public class LinkItem extends ShortItem implements Parcelable {

    /**
     * Name of the action that lists the linked item, like SliderList's "api_controller".
     */
    @JsonProperty("api_controller")
    private String action;

    /**
     * Query params of that action. Not parceled, as in SliderList.
     */
    @JsonProperty("api_params")
    private QueryParameterMapping params;

    @JsonProperty("url")
    private String url;

    public LinkItem() {
    }

    /**
     * Reads the ShortItem state first, then action and url. params is not parceled and is null
     * afterwards.
     */
    protected LinkItem(Parcel in) {
        super(in);
        action = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(action);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LinkItem> CREATOR = new Parcelable.Creator<LinkItem>() {
        @Override
        public LinkItem createFromParcel(Parcel in) {
            return new LinkItem(in);
        }

        @Override
        public LinkItem[] newArray(int size) {
            return new LinkItem[size];
        }
    };

    public String getAction() {
        return action;
    }

    public QueryParameterMapping getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
