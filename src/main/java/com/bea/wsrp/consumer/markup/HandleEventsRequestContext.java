/*
 * Request context for a handleEvents call. It keeps the consumer-side events to deliver and copies
 * them into the request's event parameters only in prepareForMarshalling, so that step must come
 * after the events are set. Mode and window state are read from the event parameters, while the
 * setters also copy them to the inherited markup parameters. Events can be set directly or through
 * event contexts, and are read back either as a copied list or wrapped in new event contexts.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.IRemotableEvent;
import com.bea.wsrp.bind.markup.HandleEventsRequest;
import com.bea.wsrp.consumer.interceptor.IHandleEventsInterceptor;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.IEventContext;
import com.bea.wsrp.model.markup.IHandleEventsRequestContext;
import com.bea.wsrp.model.markup.PortletStateChange;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

public class HandleEventsRequestContext extends GetMarkupRequestContext
        implements IHandleEventsRequestContext {
    public HandleEventsRequestContext(HttpServletRequest httpRequest,
                                      HttpServletResponse httpResponse,
                                      ServletContext servletContext,
                                      boolean bUnwrapMarkupAndReturnFragment) {
        // Supplies a new HandleEventsRequest as the request object, which getRequestObj later
        // casts back to that type.
        super(httpRequest, httpResponse, servletContext, new HandleEventsRequest(),
                bUnwrapMarkupAndReturnFragment);
    }

    public PortletStateChange getPortletStateChange() {
        return getRequestObj().getEventParams().getPortletStateChange();
    }

    public void setPortletStateChange(PortletStateChange portletStateChange) {
        getRequestObj().getEventParams().setPortletStateChange(portletStateChange);
    }

    @Override
    public String getMode() {
        return getRequestObj().getEventParams().getMode();
    }

    @Override
    public void setMode(String mode) {
        // Sets both the event parameters and the markup parameters so they stay in step; getMode
        // reads only the event parameters.
        getRequestObj().getEventParams().setMode(mode);
        getMarkupParams().setMode(mode);
    }

    @Override
    public String getWindowState() {
        return getRequestObj().getEventParams().getWindowState();
    }

    @Override
    public void setWindowState(String windowState) {
        // Same pairing as setMode: both parameter sets are updated, and getWindowState reads the
        // event parameters.
        getRequestObj().getEventParams().setWindowState(windowState);
        getMarkupParams().setWindowState(windowState);
    }

    public List<Event> getEvents() {
        // Returns a new list on each call, so adding or removing entries does not change the
        // events to be sent; the Event objects themselves are shared.
        List<Event> copy = new ArrayList<>(events.size());

        for (Event e : events)
            copy.add(e);

        return copy;
    }

    public void setEvents(List<Event> events) {
        // Replaces all events. Null entries and events that are not IRemotableEvent are dropped,
        // so of three entries with one null at most two are kept; the argument itself must not be
        // null.
        this.events.clear();

        for (Event e : events)
            if (e != null && (e instanceof IRemotableEvent))
                this.events.add(e);
    }

    public List<IEventContext> getEventContexts() {
        // Wraps each stored event in a new context on every call; contexts are not kept.
        List<IEventContext> list = new ArrayList<>(events.size());

        for (Event e : events) {
            list.add(BaseEventContext.createEventContext(e));
        }

        return list;
    }

    public void setEventContexts(List<IEventContext> eventContexts) {
        // Replaces all events with the event of each non-null context. No IRemotableEvent check is
        // made here, and prepareForMarshalling skips events that are not remotable.
        events.clear();
        for (IEventContext ec : eventContexts) {
            if (ec != null)
                events.add(ec.getEvent());
        }
    }

    public IEventContext getEventContext(Event e) {
        return BaseEventContext.createEventContext(e);
    }

    public IEventContext createEventContext(QName qname) {
        // New contexts take the mode and window state currently in the event parameters, so those
        // should be set first.
        return BaseEventContext.createEventContext(qname, getRequestObj().getEventParams().getMode(), getRequestObj().getEventParams().getWindowState());
    }

    public int getEventCount() {
        // HandleEventsService treats a count of zero as an invocation that is no longer valid.
        return events.size();
    }

    @Override
    public void prepareForMarshalling() {
        // Clears and rebuilds the request's event list, so repeated calls do not duplicate events;
        // each remotable event marshals itself into a newly added IEvent.
        getRequestObj().getEventParams().clearEvents();
        for (Event e : events) {
            if (e instanceof IRemotableEvent) {
                IEvent event = getRequestObj().getEventParams().addEvent();
                ((IRemotableEvent) e).marshal(event);
            }
        }
    }

    public String getPortletDefinitionLabel() {
        return portletDefinitionLabel;
    }

    public void setPortletDefinitionLabel(String definitionLabel) {
        portletDefinitionLabel = definitionLabel;
    }

    @Override
    protected HandleEventsRequest getRequestObj() {
        // The cast holds because the constructor passes a HandleEventsRequest to the superclass.
        return (HandleEventsRequest) super.getRequestObj();
    }

    @Override
    protected Class getInterceptorType() {
        // Names IHandleEventsInterceptor as the interceptor type for this request.
        return IHandleEventsInterceptor.class;
    }

    private String portletDefinitionLabel;
    private List<Event> events = new ArrayList<>();

}
