/*
 * Extends VideoShort with the playback details the API sends: a default video, a map of
 * resolutions, an advert path, a subtitle id and path, the continuous next clip, an official flag
 * and representations. It defines no parcel code of its own. Parceling therefore uses VideoShort's
 * methods, and these fields are not in that parcel form.
 */
package main.java.com.vbox7.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class VideoExtended extends VideoShort {

    @JsonProperty("default_video")
    private String defaultVideo;
    
    /**
     * Unlike the other fields this one is package-private, so classes in the same package can
     * reach it directly. Jackson converts the JSON object's string keys to Integer for this map.
     */
    @JsonProperty("resolutions")
    Map<Integer, String> videoResolutionsMp4List;

    @JsonProperty("advert_path")
    private String advertPath;
    
    @JsonProperty("subtitles_id")
    private long subsId;
    
    @JsonProperty("subtitles_path")
    private String subsLocation;
    
    /**
     * Jackson fills this nested NextVideo object from the JSON object under "continuous_clip".
     */
    @JsonProperty("continuous_clip")
    private NextVideo nextVideo;
    
    /**
     * Kept as the raw int from "is_official". No boolean deserializer is applied here, unlike
     * VideoShort's embedded flag.
     */
    @JsonProperty("is_official")
    private int isOfficial;
    
    @JsonProperty("representations")
    private VideoRepresentations videoRepresentations; 
    

	public String getDefaultVideo() {
		return defaultVideo;
	}

	public Map<Integer, String> getVideoResolutionsMp4List() {
		return videoResolutionsMp4List;
	}

	public void setVideoResolutionsMp4List(
			Map<Integer, String> videoResolutionsMp4List) {
		this.videoResolutionsMp4List = videoResolutionsMp4List;
	}

	public String getAdvertPath() {
		return advertPath;
	}

	public void setAdvertPath(String advertPath) {
		this.advertPath = advertPath;
	}

	public long getSubsId() {
		return subsId;
	}

	public void setSubsId(long subsId) {
		this.subsId = subsId;
	}

	public String getSubsLocation() {
		return subsLocation;
	}

	public void setSubsLocation(String subsLocation) {
		this.subsLocation = subsLocation;
	}

	public NextVideo getNextVideo() {
		return nextVideo;
	}

	public void setNextVideo(NextVideo nextVideo) {
		this.nextVideo = nextVideo;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(int isOfficial) {
		this.isOfficial = isOfficial;
	}

	public VideoRepresentations getVideoRepresentations() {
		return videoRepresentations;
	}

	public void setVideoRepresentations(VideoRepresentations videoRepresentations) {
		this.videoRepresentations = videoRepresentations;
	}
    
}
