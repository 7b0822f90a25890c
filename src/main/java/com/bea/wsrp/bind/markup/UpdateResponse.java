/*
 * Reads what an interaction changed from a DOM element, after the parent constructor reads the
 * markup fields. A navigationalState child becomes the opaque value of a new navigational context.
 * newWindowState and newMode are copied as text. A portletContext child becomes a private context
 * holding its handle and its Base64-decoded state, and each events child becomes an Event. The
 * no-argument constructor leaves all of this empty, to be filled through the setters and
 * addNavigationalContext.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;

/**
 * What an interaction changed, with the markup it may carry.
 */
public class UpdateResponse extends GetMarkupResponse implements IUpdateResponse {
    private final List<IEvent> events = new ArrayList<>();
    private NavigationalContext navigationalContext;
    private String newWindowState;
    private String newMode;
    private PortletContext portletContext;

    public UpdateResponse() {
    }

    public UpdateResponse(Element root) {
        super(root);
        // A context is created only when this text is present, so getNavigationalContext otherwise
        // stays null.
        String navigationalState = DomUtils.getChildText(root, "navigationalState");
        if (navigationalState != null) {
            addNavigationalContext().setOpaqueValue(navigationalState);
        }
        newWindowState = DomUtils.getChildText(root, "newWindowState");
        newMode = DomUtils.getChildText(root, "newMode");
        Element context = DomUtils.getChildElement(root, "portletContext");
        if (context != null) {
            portletContext = new PortletContext();
            portletContext.setPortletHandle(DomUtils.getChildText(context, "portletHandle"));
            String state = DomUtils.getChildText(context, "portletState");
            // The state arrives as Base64 text, e.g. AQI= decodes to the bytes 1 and 2; malformed
            // text makes the decoder throw IllegalArgumentException and the constructor fails.
            portletContext.setPortletState(state == null ? null : Base64.getDecoder().decode(state));
        }
        // Events keep document order; the list is final and is filled only here.
        for (Element event : DomUtils.getChildElements(root, "events")) {
            events.add(new Event(event));
        }
    }

    public Iterable<IEvent> getEvents() {
        return events;
    }

    /**
     * The new portlet context (a clone the producer made, or the new state), else null.
     */
    public IPortletContext getPortletContext() {
        return portletContext;
    }

    public INavigationalContext getNavigationalContext() {
        return navigationalContext;
    }

    /**
     * Replaces any existing context with an empty one and returns it, so the caller sets values on
     * the returned object.
     */
    public INavigationalContext addNavigationalContext() {
        navigationalContext = new NavigationalContext();
        return navigationalContext;
    }

    public String getNewWindowState() {
        return newWindowState;
    }

    public void setNewWindowState(String state) {
        newWindowState = state;
    }

    public String getNewMode() {
        return newMode;
    }

    public void setNewMode(String mode) {
        newMode = mode;
    }

    /**
     * Holds the handle and state read in the constructor; the decoded array is kept as is, not
     * copied.
     */
    private static class PortletContext implements IPortletContext {
        private String portletHandle;
        private byte[] portletState;

        public String getPortletHandle() {
            return portletHandle;
        }

        public void setPortletHandle(String portletHandle) {
            this.portletHandle = portletHandle;
        }

        public byte[] getPortletState() {
            return portletState;
        }

        public void setPortletState(byte[] portletState) {
            this.portletState = portletState;
        }
    }
}
