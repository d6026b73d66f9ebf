// Stand-in for the IMA SDK's AdEvent, written for this project from its caller VideoPlayer: only the
// members it uses. The ads loader stand-in plays no ad, so no event is ever made.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    enum AdEventType {
        CLICKED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        SKIPPED
    }

    AdEventType getType();

    Ad getAd();
}
