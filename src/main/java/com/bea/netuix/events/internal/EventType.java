package com.bea.netuix.events.internal;

/**
 * A kind of portal event. Events of a type whose default is "from self instance only" reach a
 * portlet only when the portlet raised them itself.
 */
public class EventType implements java.io.Serializable
{
    private final String name;
    private final boolean defaultFromSelfInstanceOnly;

    protected EventType(String name, boolean defaultFromSelfInstanceOnly)
    {
        this.name = name;
        this.defaultFromSelfInstanceOnly = defaultFromSelfInstanceOnly;
    }

    public boolean getDefaultFromSelfInstanceOnly() { return defaultFromSelfInstanceOnly; }

    public String toString() { return name; }
}
