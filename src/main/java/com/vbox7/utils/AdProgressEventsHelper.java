/*
 * Works out which ad progress milestone comes next, given the playback position, the ad's duration
 * and the last milestone already reported. The milestones form a fixed chain: start, first second,
 * first quartile, midpoint, third quartile. The caller passes back the last event it got, so each
 * call moves forward at most one step.
 */
package main.java.com.vbox7.utils;

public class AdProgressEventsHelper {

    public static final int NULL_EVENT = 0;
    public static final int START_EVENT = 1;
    public static final int FIRST_SECOND = 2;
    public static final int FIRST_QUARTILE = 3;
    public static final int MID_POINT = 4;
    public static final int THIRD_QUARTILE = 5;

    // Returns the event that follows the given one once its position is reached, otherwise NULL_EVENT.
	public static int findProgressEvent(int currentPosition, long duration, int event) {
        // A zero duration stops every milestone, so no event is ever reported.
        if (duration == 0) {
            return NULL_EVENT;
        }
        // THIRD_QUARTILE has no case and falls through to NULL_EVENT, so it ends the chain.
        switch (event) {
            case NULL_EVENT:
                if (currentPosition >= 0) {
                    return START_EVENT;
                }
                break;
            case START_EVENT:
                if (currentPosition >= 1) {
                    return FIRST_SECOND;
                }
                break;
            case FIRST_SECOND:
                // Thresholds use integer division; with duration 10 this gives 10/4 = 2, midpoint
                // 5 and third quartile 30/4 = 7.
                if (currentPosition >= duration / 4) {
                    return FIRST_QUARTILE;
                }
                break;
            case FIRST_QUARTILE:
                if (currentPosition >= duration / 2) {
                    return MID_POINT;
                }
                break;
            case MID_POINT:
                if (currentPosition >= duration * 3 / 4) {
                    return THIRD_QUARTILE;
                }
                break;
        }
        return NULL_EVENT;
    }
}
