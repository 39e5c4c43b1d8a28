package com.obvezo.framework.ui.swing;

/** Stand-in for the host's API: an event of a node's dialog, sent to its dialog peer. */
public class SwingUIEvent {
    public enum EventType {
        apply, menuSelected, controlValueChanged
    }

    private final ExtensionObjectSwingUI swingUI;
    private final EventType eventType;
    private final Object eventData;

    public SwingUIEvent(ExtensionObjectSwingUI swingUI, EventType eventType, Object eventData) {
        this.swingUI = swingUI;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public ExtensionObjectSwingUI getSwingUI() {
        return swingUI;
    }

    public EventType getEventType() {
        return eventType;
    }

    /** The control's id for controlValueChanged, the MenuEvent for menuSelected. */
    public Object getEventData() {
        return eventData;
    }
}
