package com.bea.netuix.events.internal.faces;

import com.bea.netuix.nf.UIControlData;

/**
 * A Faces event a Faces content declares: the portal event raised when a JSF action runs.
 */
public class FacesEventData extends UIControlData {
    private static final long serialVersionUID = 1L;

    private String action;
    private String eventName;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
