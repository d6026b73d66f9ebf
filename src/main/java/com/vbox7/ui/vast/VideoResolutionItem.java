/*
 * Describes one selectable quality: DASH items carry a track group and track index for a selection
 * override, MP4 items carry a url to reload, and resName holds the label shown.
 */
package main.java.com.vbox7.ui.vast;

import androidx.media3.common.C;

public class VideoResolutionItem {
    String resName = "";
    /**
     * C.INDEX_UNSET (-1) as group index is what setDashResolution treats as automatic quality, so
     * an item left at its default selects auto.
     */
    int groupIndex = C.INDEX_UNSET;
    int trackIndex = C.INDEX_UNSET;
    String mp4VideoUrl = "";
    boolean isSelected = false;

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMp4VideoUrl() {
        return mp4VideoUrl;
    }

    public void setMp4VideoUrl(String mp4VideoUrl) {
        this.mp4VideoUrl = mp4VideoUrl;
    }
}
