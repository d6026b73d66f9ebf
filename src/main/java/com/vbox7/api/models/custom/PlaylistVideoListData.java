/*
 * Carries a video's title, md5, playlist flag and playlist id through an Android Parcel so that it
 * can be passed between components. writeToParcel writes the four fields in a fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package main.java.com.vbox7.api.models.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaylistVideoListData implements Parcelable{

    private String videoTitle;
    private String videoMd5;
    private boolean isPlaylist;
    private int playlistId;

    public PlaylistVideoListData(String videoTitle, String videoMd5, boolean isPlaylist, int playlistId) {
        this.videoTitle = videoTitle;
        this.videoMd5 = videoMd5;
        this.isPlaylist = isPlaylist;
        this.playlistId = playlistId;
    }

    /**
     * The read order must match writeToParcel exactly, or the fields get the wrong values.
     */
    protected PlaylistVideoListData(Parcel in) {
        videoTitle = in.readString();
        videoMd5 = in.readString();
        // The flag travels as one byte, where any nonzero value reads as true.
        isPlaylist = in.readByte() != 0;
        playlistId = in.readInt();
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public boolean isPlaylist() {
        return isPlaylist;
    }

    public void setIsPlaylist(boolean isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoTitle);
        dest.writeString(videoMd5);
        // A boolean is written as 1 or 0 to match the byte read in the Parcel constructor.
        dest.writeByte((byte) (isPlaylist ? 1 : 0));
        dest.writeInt(playlistId);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<PlaylistVideoListData> CREATOR = new Parcelable.Creator<PlaylistVideoListData>() {
        @Override
        public PlaylistVideoListData createFromParcel(Parcel in) {
            return new PlaylistVideoListData(in);
        }

        @Override
        public PlaylistVideoListData[] newArray(int size) {
            return new PlaylistVideoListData[size];
        }
    };
}
