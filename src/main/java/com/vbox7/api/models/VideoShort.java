/*
 * Video model that Jackson fills from keys such as "id", "duration", "is_embedded" and the two
 * file types. It implements Playable as a single non-playlist item whose playlist id is the video
 * id. The inherited ExtendedItem state is parceled first, then duration, the embedded flag as an
 * int, both file types, the id and the favourites value, and the protected constructor reads them
 * back in that order. The fields below the "not mapped" comment are set through setters and stay
 * out of the parcel.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import main.java.com.vbox7.api.deserializer.NumberToBooleanDeserializer;
import main.java.com.vbox7.interfaces.Playable;

public class VideoShort extends ExtendedItem implements Playable {

    @JsonProperty("id")
    private int itemId;

    @JsonProperty("duration")
    private long duration;

    /**
     * Converted by NumberToBooleanDeserializer when read from JSON, and stored in the parcel as 1
     * or 0.
     */
    @JsonProperty("is_embedded")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean embeded;
    
    /**
     * Stays an int both in JSON and in the parcel.
     */
    @JsonProperty("in_favourites")
    private int videoInFavorites;
    
   	@JsonProperty("filetype")
    private String videoFileType;
   	
   	@JsonProperty("fallback_filetype")
    private String videoFileTypeFallback;
    
    
    /**
     * Fields not mapped from the API response
     */
    private String onPlayedUrl;
    private int posInList;
    private long collectionId;
    private int canDelete;
    private int videoExclusiveBgrColor;

    public VideoShort() {

    }

    public long getDuration() {
        return duration;
    }

    public boolean isEmbeded() {
        return embeded;
    }
    
    
	public String getVideoFileType() {
		return videoFileType;
	}
	
	public String getVideoFileTypeFallback() {
		return videoFileTypeFallback;
	}

	public static final Parcelable.Creator<VideoShort> CREATOR = new Parcelable.Creator<VideoShort>() {
		@Override
		public VideoShort createFromParcel(Parcel in) {
			return new VideoShort(in);
		}

		@Override
		public VideoShort[] newArray(int size) {
			return new VideoShort[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
		// Parcel has no plain boolean write here, so the flag travels as an int: true becomes 1
		// and false becomes 0.
		dest.writeInt(embeded ? 1 : 0);
		dest.writeString(videoFileType);
		dest.writeString(videoFileTypeFallback);
		dest.writeInt(itemId);
		dest.writeInt(videoInFavorites);
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Changing one side without the other would
	 * shift every later value.
	 */
	protected VideoShort(Parcel in) {
		super(in);
		duration = in.readLong();
		// Any positive int reads back as true, so a written 1 gives true and a written 0 gives
		// false.
		embeded = in.readInt() > 0 ? true : false;
		videoFileType = in.readString();
		videoFileTypeFallback = in.readString();
		itemId = in.readInt();
		videoInFavorites = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Always false, so code using Playable sees this as a single video, and getPlaylistId hands
	 * back the video's own itemId.
	 */
	@Override
	public boolean isPlaylist() {
		return false;
	}

	@Override
	public int getPlaylistId() {
		return itemId;
	}

	/**
	 * Writes itemId, the same field that is mapped from "id", so calling this also replaces the
	 * video id.
	 */
	public void setPlaylistId(int itemId) {
		this.itemId = itemId;
	}
	
	public int getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(int canDelete) {
		this.canDelete = canDelete;
	}
	
	public long getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}
	
	public int getVideoInFavorites() {
		return videoInFavorites;
	}

	public void setVideoInFavorites(int videoInFavorites) {
		this.videoInFavorites = videoInFavorites;
	}

	

	public int getVideoExclusiveBgrColor() {
		return videoExclusiveBgrColor;
	}

	public void setVideoExclusiveBgrColor(int videoExclusiveBgrColor) {
		this.videoExclusiveBgrColor = videoExclusiveBgrColor;
	}

	public String getOnPlayedUrl() {
		return onPlayedUrl;
	}

	public void setOnPlayedUrl(String onPlayedUrl) {
		this.onPlayedUrl = onPlayedUrl;
	}
	
	public int getPosInList() {
		return posInList;
	}

	public void setPosInList(int posInList) {
		this.posInList = posInList;
	}


}
