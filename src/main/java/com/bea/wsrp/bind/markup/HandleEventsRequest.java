/*
 * Builds the handleEvents body: the superclass writes the contexts and markup parameters, then
 * writeTo appends an eventParams element with the state-change policy, mode, window state and one
 * events element per queued event. Events enter the queue only through EventParams.addEvent, which
 * creates the concrete Event that writeTo casts to; clearEvents empties the queue so the request
 * can be reused.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.util.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The body of handleEvents: the getMarkup contexts and the events.
 */
public class HandleEventsRequest extends GetMarkupRequest {
    private final EventParams eventParams = new EventParams();

    public EventParams getEventParams() {
        return eventParams;
    }

    @Override
    public void writeTo(Element root) {
        super.writeTo(root);
        Element params = DomUtils.addChild(root, "eventParams", null);
        DomUtils.addChild(params, "portletStateChange", String.valueOf(eventParams.portletStateChange));
        // Mode and window state are written without a null check, unlike the optional elements of
        // the superclass.
        DomUtils.addChild(params, "mode", eventParams.mode);
        DomUtils.addChild(params, "windowState", eventParams.windowState);
        // The cast holds because addEvent always creates an Event; events are written in the order
        // they were added.
        eventParams.events.forEach(e -> ((Event) e).writeTo(DomUtils.addChild(params, "events", null)));
    }

    /**
     * The events to deliver and the mode and window state they are delivered in.
     */
    public static class EventParams {
        /**
         * Defaults to readOnly, so an eventParams element always carries a portletStateChange
         * value.
         */
        private PortletStateChange portletStateChange = PortletStateChange.readOnly;
        private String mode;
        private String windowState;
        private final List<IEvent> events = new ArrayList<>();

        public PortletStateChange getPortletStateChange() {
            return portletStateChange;
        }

        public void setPortletStateChange(PortletStateChange change) {
            portletStateChange = change;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getWindowState() {
            return windowState;
        }

        public void setWindowState(String windowState) {
            this.windowState = windowState;
        }

        public void clearEvents() {
            events.clear();
        }

        /**
         * Returns the new event for the caller to fill; it must get a name before writeTo, which
         * writes the name of each event.
         */
        public IEvent addEvent() {
            IEvent event = new Event();
            events.add(event);
            return event;
        }
    }
}
