/*
 * Holds a list of suggestion strings read from the JSON key "suggestions" and lets it cross
 * Android component boundaries as a Parcelable. The inherited Item state is written to the parcel
 * first and the string list after it.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Suggestions extends Item implements Parcelable {
    @JsonProperty("suggestions")
    private ArrayList<String> suggestionsList;

    public Suggestions(){}

    /**
     * Reads the inherited Item fields before the list, in the same order writeToParcel writes
     * them. Swapping the two steps would misalign every later read.
     */
    protected Suggestions(Parcel in) {
        super(in);
        suggestionsList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(suggestionsList);
    }

    public ArrayList<String> getSuggestionsList() {
        return suggestionsList;
    }

    public void setSuggestionsList(ArrayList<String> suggestionsList) {
        this.suggestionsList = suggestionsList;
    }

    public static final Creator<Suggestions> CREATOR = new Creator<Suggestions>() {
        @Override
        public Suggestions createFromParcel(Parcel in) {
            return new Suggestions(in);
        }

        @Override
        public Suggestions[] newArray(int size) {
            return new Suggestions[size];
        }
    };
}
