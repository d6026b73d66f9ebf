// Stand-in for the Gemius audience SDK's AudienceEvent, written for this project from its caller
// TagManagerUtil: nothing is sent anywhere; every sent event is kept in a list (getSentEvents()).
package com.gemius.sdk.audience;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AudienceEvent extends BaseEvent {

    private static final List<AudienceEvent> SENT_EVENTS = new ArrayList<>();

    public AudienceEvent(Context context) {
    }

    @Override
    public void sendEvent() {
        SENT_EVENTS.add(this);
    }

    /** Every event sent so far, oldest first (the list itself: a test may clear it). */
    public static List<AudienceEvent> getSentEvents() {
        return SENT_EVENTS;
    }
}
