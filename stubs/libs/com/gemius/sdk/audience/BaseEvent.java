// Stand-in for the Gemius audience SDK's BaseEvent, written for this project from its caller
// TagManagerUtil: it only holds what the event was given.
package com.gemius.sdk.audience;

public abstract class BaseEvent {

    public enum EventType {
        FULL_PAGEVIEW
    }

    private String scriptIdentifier;
    private EventType eventType;

    public void setScriptIdentifier(String scriptIdentifier) {
        this.scriptIdentifier = scriptIdentifier;
    }

    public String getScriptIdentifier() {
        return scriptIdentifier;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public abstract void sendEvent();
}
