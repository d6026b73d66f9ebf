/*
 * Describes one slider section. Jackson fills the controller names, parameter mappings, title and
 * type strings, and the provider interfaces expose them. The list request pairs action with
 * params, and the structure request pairs structureAction with structureParams. Parceling carries
 * the six string fields in one fixed order.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.api.QueryParameterMapping;
import main.java.com.vbox7.interfaces.ApiQueryProvider;
import main.java.com.vbox7.interfaces.ApiStructureQueryProvider;
import main.java.com.vbox7.interfaces.ViewHolderTypeProvider;

/**
 * This is the "slider" object. Each "slider" holds different items (videos,
 * playlists..) and have {@link #params} who determine all-detailed info
 */
public class SliderList extends Item implements ApiQueryProvider, ApiStructureQueryProvider,
        Parcelable, ViewHolderTypeProvider {

    /**
     * This is name of the action use to get list
     */
    @JsonProperty("api_controller")
    private String action;

    /**
     * This is name of the structure action that is used to display content
     */
    @JsonProperty("structure_controller")
    private String structureAction;

    @JsonProperty("title")
    private String title;

    @JsonProperty("view_type")
    private String viewType;

    @JsonProperty("structure_type")
    private String structureType;

    @JsonProperty("icon_type")
    private String iconType;

    /**
     * The two mappings pair with the two controller names: params goes with action through
     * getAction and getParams, and structureParams goes with structureAction through
     * getStructureAction and getStructureParams.
     */
    @JsonProperty("api_params")
    private QueryParameterMapping params;

    @JsonProperty("structure_params")
    private QueryParameterMapping structureParams;

    private boolean fireTabEvent = false;

    /**
     * No-argument constructor for Jackson, which creates the object empty and then sets the
     * annotated fields.
     */
    public SliderList() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them. All six are strings, so
     * reordering either side would silently swap values rather than fail. Item's type is neither
     * read here nor written there, which keeps both sides aligned.
     */
    protected SliderList(Parcel in) {
        action = in.readString();
        structureAction = in.readString();
        title = in.readString();
        viewType = in.readString();
        structureType = in.readString();
        iconType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(structureAction);
        dest.writeString(title);
        dest.writeString(viewType);
        dest.writeString(structureType);
        dest.writeString(iconType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SliderList> CREATOR = new Creator<SliderList>() {
        @Override
        public SliderList createFromParcel(Parcel in) {
            return new SliderList(in);
        }

        @Override
        public SliderList[] newArray(int size) {
            return new SliderList[size];
        }
    };

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getStructureAction() {
        return structureAction;
    }

    public void setStructureAction(String action) {
        this.structureAction = action;
    }

    @Override
    public QueryParameterMapping getStructureParams() {
        return structureParams;
    }

    public void setStructureParams(QueryParameterMapping params) {
        this.structureParams = params;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    @Override
    public String getStructureType() {
        return structureType;
    }

    public void setStructureType(String type) {
        this.structureType = type;
    }

    /*
     * The holds all query params of the list action
     */
    @Override
    public QueryParameterMapping getParams() {
        return params;
    }

    public void setParams(QueryParameterMapping params) {
        this.params = params;
    }

    public boolean isFireTabEvent() {
        return fireTabEvent;
    }

    public void setFireTabEvent(boolean fireTabEvent) {
        this.fireTabEvent = fireTabEvent;
    }
}
