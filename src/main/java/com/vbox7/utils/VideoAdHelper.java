/*
 * Decides from the playback position and the video length when the next of up to four ad slots is
 * due. Callers pass the last ad index and get back either the next index or NO_AD.
 */
package main.java.com.vbox7.utils;

public class VideoAdHelper {
    public static final int NO_AD = 0;
    public static final int FIRST_AD = 1;
    public static final int SECOND_AD = 2;
    public static final int THIRD_AD = 3;
    public static final int FORTH_AD = 4;

    private static final long MILLI_TO_SEC_FACTOR = 1000 * 60;

    /**
     * Ad n+1 is due after n+1 offsets. For a 30-minute video (1,800,000 ms) the offset is 600,000,
     * so FIRST_AD is due at 600,000 and SECOND_AD at 1,200,000. Once FORTH_AD is reached, it is
     * returned unchanged.
     */
    public static int findAdEvent(int currentPosition, long videoDuration, int suggestAd) {
        long AD_OFFSET_INTERVAL = getAdTimeOffset(videoDuration);
        if (videoDuration == 0) {
            return NO_AD;
        } else {
            switch (suggestAd) {
                case FORTH_AD: {
                    return FORTH_AD;
                }
                case THIRD_AD: {
                    return (currentPosition >= AD_OFFSET_INTERVAL * 4) ? FORTH_AD : NO_AD;
                }
                case SECOND_AD: {
                    return (currentPosition >= AD_OFFSET_INTERVAL * 3) ? THIRD_AD : NO_AD;
                }
                case FIRST_AD: {
                    return (currentPosition >= AD_OFFSET_INTERVAL * 2) ? SECOND_AD : NO_AD;
                }
                case NO_AD: {
                    return (currentPosition >= AD_OFFSET_INTERVAL) ? FIRST_AD : NO_AD;
                }
                default: {
                    return NO_AD;
                }
            }
        }
    }

    /**
     * Splits the video into 2 to 5 equal parts depending on its length in whole minutes; 7 minutes
     * or less gives an offset of 0.
     */
    private static long getAdTimeOffset(long videoDuration) {
        long minutes = videoDuration / MILLI_TO_SEC_FACTOR;

        if (minutes > 7 && minutes <= 20) {//in minutes
            return videoDuration / 2; //divide the video in two equal parts
        } else if (minutes > 20 && minutes <= 45) {
            return videoDuration / 3;
        } else if (minutes > 45 && minutes <= 90) {
            return videoDuration / 4;
        } else if (minutes > 90) {
            return videoDuration / 5;
        } else {
            return 0;
        }
    }
}
