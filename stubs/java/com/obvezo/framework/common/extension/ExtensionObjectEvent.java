package com.obvezo.framework.common.extension;

/** Stand-in for the host's API: an event that the host sends to every peer of a stream. */
public class ExtensionObjectEvent {
    public enum EventType {
        serverPreExecution, serverPostExecution
    }

    private final EventType eventType;
    private final Object eventData;

    public ExtensionObjectEvent(EventType eventType, Object eventData) {
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public EventType getEventType() {
        return eventType;
    }

    /** For the execution events, the peer of the node that runs. */
    public Object getEventData() {
        return eventData;
    }
}
