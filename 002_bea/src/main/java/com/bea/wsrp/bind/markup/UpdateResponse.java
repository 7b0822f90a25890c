package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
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

    public UpdateResponse() {
    }

    public UpdateResponse(Element root) {
        super(root);
        String navigationalState = DomUtils.getChildText(root, "navigationalState");
        if (navigationalState != null) {
            addNavigationalContext().setOpaqueValue(navigationalState);
        }
        newWindowState = DomUtils.getChildText(root, "newWindowState");
        newMode = DomUtils.getChildText(root, "newMode");
        for (Element event : DomUtils.getChildElements(root, "events")) {
            events.add(new Event(event));
        }
    }

    public Iterable<IEvent> getEvents() {
        return events;
    }

    /**
     * The portlet context is left unchanged.
     */
    public IPortletContext getPortletContext() {
        return null;
    }

    public INavigationalContext getNavigationalContext() {
        return navigationalContext;
    }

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
}
