// Stand-in for the IMA SDK's Ad, written for this project from its caller VideoPlayer (AdEvent.getAd()).
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    AdPodInfo getAdPodInfo();
}
