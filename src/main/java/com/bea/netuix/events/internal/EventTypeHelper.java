package com.bea.netuix.events.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The portal's own events, which have fixed names, and the type of any event name.
 */
public class EventTypeHelper
{
    public static final String NAMESPACE = "urn:com:bea:netuix:events";
    public static final EventType WINDOW_MODE_CHANGE = new EventType("WindowModeChangeEvent", true);
    public static final EventType WINDOW_STATE_CHANGE = new EventType("WindowStateChangeEvent", true);

    private static final Map<QName, EventType> BY_FIXED_NAME = new HashMap<QName, EventType>();

    static
    {
        BY_FIXED_NAME.put(new QName(NAMESPACE, "windowModeChange"), WINDOW_MODE_CHANGE);
        BY_FIXED_NAME.put(new QName(NAMESPACE, "windowStateChange"), WINDOW_STATE_CHANGE);
    }

    public static Map<QName, EventType> getEventTypesByFixedName()
    {
        return Collections.unmodifiableMap(BY_FIXED_NAME);
    }

    /** The fixed type of a portal event name, else the custom event type. */
    public static EventType getEventType(QName name)
    {
        EventType type = BY_FIXED_NAME.get(name);
        return type == null ? CustomEventType.getInstance() : type;
    }
}
