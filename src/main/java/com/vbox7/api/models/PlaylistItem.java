/*
 * Playlist card parsed from JSON and parceled after its ShortItem state. It takes part in Playable
 * by always reporting itself as a playlist and by giving the JSON "id" as the playlist id.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import main.java.com.vbox7.interfaces.Playable;

/**
 * A playlist card (type "playlist"). Playable code treats it as a playlist, identified by "id".
 */
public class PlaylistItem extends ShortItem implements Playable {

    /**
     * The JSON key "id" is stored here and returned through Playable's getPlaylistId.
     */
    @JsonProperty("id")
    private int playlistId;

    /**
     * The video count as the server sends it; nothing here checks it against a list.
     */
    @JsonProperty("items_count")
    private int playlistVideosCount;

    public PlaylistItem() {
    }

    /**
     * Reads the ShortItem state first, then the id and the count, the order writeToParcel uses.
     */
    protected PlaylistItem(Parcel in) {
        super(in);
        playlistId = in.readInt();
        playlistVideosCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints follow the ShortItem state, the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(playlistId);
        dest.writeInt(playlistVideosCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when unparcelling a PlaylistItem.
     */
    public static final Parcelable.Creator<PlaylistItem> CREATOR = new Parcelable.Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

    /**
     * Always true for this type, whatever the id holds.
     */
    @Override
    public boolean isPlaylist() {
        return true;
    }

    @Override
    public int getPlaylistId() {
        return playlistId;
    }

    public int getPlaylistVideosCount() {
        return playlistVideosCount;
    }
}
