// Stand-in for the IMA SDK's AdPodInfo, written for this project from its caller VideoPlayer:
// the time offset of the ad break in seconds (0 pre-roll, below 0 post-roll, above 0 mid-roll).
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {

    double getTimeOffset();
}
