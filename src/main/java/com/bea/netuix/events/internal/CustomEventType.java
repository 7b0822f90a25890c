package com.bea.netuix.events.internal;

/**
 * The type of the events portlets name themselves (JSR-286 events).
 */
public class CustomEventType extends EventType
{
    private static final CustomEventType INSTANCE = new CustomEventType();

    private CustomEventType()
    {
        super("CustomEvent", false);
    }

    public static EventType getInstance() { return INSTANCE; }
}
