/*
 * Wraps a WSRP InteractionResponse for the consumer and exposes its update response (new mode,
 * window state, navigational state, portlet context) together with a list of events.
 * setResponseObject must run before any accessor, because every accessor dereferences the stored
 * interaction response. When an update response is present, setResponseObject passes it to the
 * superclass and converts each of its events through HandleEventsService, using the new mode and
 * window state. Getters return null when there is no update response, while setters create the
 * update response and navigational context on demand. The event list lives apart from the wrapped
 * response, so setEvents and setEventContexts change only that list.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.IRemotableEvent;
import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.bind.IPortletContextHolder;
import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.bind.markup.InteractionResponse;
import com.bea.wsrp.ext.holders.InteractionResponseState;
import com.bea.wsrp.ext.holders.XmlPayload;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.IEventContext;
import com.bea.wsrp.model.markup.IInteractionResponseContext;
import com.bea.wsrp.model.markup.INavigationalContext;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * The Presentation Layer representation of a response to an interaction.
 *
 */
public class InteractionResponseContext extends GetMarkupResponseContext
        implements IInteractionResponseContext, IPortletContextHolder {
    /**
     * Filled by setResponseObject and replaced as a whole by setEvents or setEventContexts; the
     * wrapped response's own event list is never written from here.
     */
    protected List<Event> _events = new ArrayList<>(2);
    private InteractionResponse interactionResponse;


    public InteractionResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse httpServletResponse) {
        super(requestContext, httpServletResponse);
    }


    protected void setResponseObject(InteractionResponse iresponse) {
        // Stored first because getNewMode and getNewWindowState below read it; a null argument
        // fails on the next line.
        interactionResponse = iresponse;

        // init events

        if (iresponse.getUpdateResponse() != null) {
            // init the super class
            super.setResponseObject((GetMarkupResponse) iresponse.getUpdateResponse());

            String mode = getNewMode();
            String state = getNewWindowState();
            // Converted events are appended to whatever _events already holds; the list is not
            // cleared here.
            for (IEvent event : iresponse.getUpdateResponse().getEvents()) {
                Event incomingEvent = HandleEventsService.populateIncomingEvent(event, mode, state);
                // Events that HandleEventsService cannot convert come back as null and are
                // dropped.
                if (incomingEvent != null)
                    _events.add(incomingEvent);
            }
        }
    }


    public InteractionResponseContext(Message responseMessage, GetMarkupRequestContext requestContext, HttpServletResponse httpServletResponse)
            throws IOException, MessageException {
        super(responseMessage, requestContext, httpServletResponse);

        // The namespace is taken from the first element of the SOAP body, if there is one.
        Element root = responseMessage.getSoapPart().getBodyContentAsElement();
        // A body with no content element leaves the namespace URI unset.
        if (root != null)
            setNamespaceUri(root.getNamespaceURI());
    }

    /* IInteractionResponseContext implementation */

    public Object getInteractionResponseState() {
        // Fails with NullPointerException if setResponseObject has not stored a response yet.
        return interactionResponse.getInteractionResponseState();
    }

    public void setInteractionResponseState(InteractionResponseState interactionResponseState) {
        interactionResponse.setInteractionResponseState(interactionResponseState);
    }

    public void setInteractionResponseState(XmlPayload xmlPayload) {
        interactionResponse.setInteractionResponseState(xmlPayload);
    }

    /* IUpdateResponse implementation */

    public IPortletContext getPortletContext() {
        return interactionResponse.getUpdateResponse() == null ? null : interactionResponse.getUpdateResponse().getPortletContext();
    }

    public String getNavigationalState() {
        INavigationalContext navigationalContext = interactionResponse.getUpdateResponse() == null ? null : interactionResponse.getUpdateResponse().getNavigationalContext();
        return navigationalContext == null ? null : navigationalContext.getOpaqueValue();
    }

    public void setNavigationalState(String navState) {
        // Creates the update response and its navigational context if either is missing, so the
        // value is never lost for want of a container.
        getNavigationalContext().setOpaqueValue(navState);
    }

    public PortletParameters getPublicNavigationalState() {
        INavigationalContext navigationalContext = interactionResponse.getUpdateResponse() == null ? null : interactionResponse.getUpdateResponse().getNavigationalContext();
        return navigationalContext == null ? null : navigationalContext.getPublicValues();
    }

    public void setPublicNavigationalState(PortletParameters publicNavState) {
        getNavigationalContext().setPublicValues(publicNavState);
    }

    public String getNewWindowState() {
        return interactionResponse.getUpdateResponse() == null ? null : interactionResponse.getUpdateResponse().getNewWindowState();
    }

    public void setNewWindowState(String newWindowState) {
        getUpdateResponse().setNewWindowState(newWindowState);
    }

    public String getNewMode() {
        return interactionResponse.getUpdateResponse() == null ? null : interactionResponse.getUpdateResponse().getNewMode();
    }

    public void setNewMode(String newMode) {
        getUpdateResponse().setNewMode(newMode);
    }

    public List<Event> getEvents() {
        // Shallow copy: callers may reorder or remove entries without affecting _events, but the
        // Event objects are shared.
        List<Event> copy = new ArrayList<>(_events.size());
        for (Event e : _events) copy.add(e);
        return copy;
    }

    public void setEvents(List<Event> events) {
        // Clears before filtering, so a list of [remotable, null, non-remotable] leaves exactly
        // one event; a null list throws after the clear.
        _events.clear();
        for (Event e : events) {
            if (e != null && e instanceof IRemotableEvent)
                _events.add(e);
        }
    }

    /**
     * Builds a fresh context for each event on every call; the contexts are not kept.
     */
    public List<IEventContext> getEventContexts() {
        List<IEventContext> list = new ArrayList<>(_events.size());
        for (Event e : _events) {
            list.add(BaseEventContext.createEventContext(e));
        }
        return list;
    }

    public void setEventContexts(List<IEventContext> eventContexts) {
        // Unlike setEvents there is no IRemotableEvent check, and whatever ec.getEvent() returns
        // is added, only null contexts are skipped.
        _events.clear();
        for (IEventContext ec : eventContexts) {
            if (ec != null)
                _events.add(ec.getEvent());
        }
    }

    public IEventContext getEventContext(Event e) {
        return BaseEventContext.createEventContext(e);
    }

    public IEventContext createEventContext(QName qname) {
        // Mode and window state come from the current update response and are null when there is
        // none.
        return BaseEventContext.createEventContext(qname, getNewMode(), getNewWindowState());
    }

    public int getEventCount() {
        return _events.size();
    }

    private IUpdateResponse getUpdateResponse() {
        // Adds an update response to the wrapped interaction response on first use, so setters
        // mutate the response that will be serialized.
        return interactionResponse.getUpdateResponse() == null ? interactionResponse.addUpdateResponse() : interactionResponse.getUpdateResponse();
    }

    private INavigationalContext getNavigationalContext() {
        IUpdateResponse updateResponse = getUpdateResponse();
        // Same lazy creation one level down: the navigational context is added to the update
        // response when absent.
        return updateResponse.getNavigationalContext() == null ? updateResponse.addNavigationalContext() : updateResponse.getNavigationalContext();
    }
}
