package com.bea.netuix.events.internal;

/**
 * The type of the events that carry a changed public render parameter to the portlets
 * sharing it.
 */
public class SharedParameterEventType extends EventType
{
    private static final SharedParameterEventType INSTANCE = new SharedParameterEventType();

    private SharedParameterEventType()
    {
        super("SharedParameterEvent", false);
    }

    public static EventType getInstance() { return INSTANCE; }
}
