/*
 * Plain holder pairing an ad break's start time with whether that break has already played.
 */
package main.java.com.vbox7.ui.vast;

public class AdPosition {
    public long timeStart;
    public boolean isPlayed;

    public AdPosition(long timeStart, boolean isPlayed) {
        this.timeStart = timeStart;
        this.isPlayed = isPlayed;
    }
}
