/*
 * Holds an immutable portal event: its qualified name, its type, an optional serializable payload
 * and the label of the portlet instance that raised it. EventManager routes it by name and type,
 * and subscriptions may filter on the source label. Subclasses may override the getters to report
 * different values.
 */
package com.bea.netuix.events;

import com.bea.netuix.events.internal.EventType;

import java.io.Serializable;

import javax.xml.namespace.QName;

/**
 * An event raised on a portal page, delivered by the EventManager to the listeners whose
 * subscriptions match it.
 */
public class Event implements Serializable
{
    private final QName name;
    private final EventType type;
    private final Serializable payload;
    private final String sourceInstanceLabel;

    public Event(QName name, EventType type, Serializable payload, String sourceInstanceLabel)
    {
        this.name = name;
        this.type = type;
        this.payload = payload;
        this.sourceInstanceLabel = sourceInstanceLabel;
    }

    public QName getName() { return name; }
    public EventType getType() { return type; }
    public Serializable getPayload() { return payload; }
    public String getSourceInstanceLabel() { return sourceInstanceLabel; }

    /**
     * Yields, for example, "CustomEvent {urn:x}orderPlaced from p1", because QName prints as
     * {namespace}local and EventType prints its name.
     */
    public String toString()
    {
        return type + " " + name + " from " + sourceInstanceLabel;
    }
}
