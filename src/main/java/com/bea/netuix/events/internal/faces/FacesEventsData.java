package com.bea.netuix.events.internal.faces;

import com.bea.netuix.nf.UIControlData;

/**
 * The Faces events a Faces content declares; its children are FacesEventData.
 */
public class FacesEventsData extends UIControlData {
    private static final long serialVersionUID = 1L;
}
