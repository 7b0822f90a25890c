package com.bea.portlet.container;

import java.io.Serializable;

import javax.portlet.Event;
import javax.xml.namespace.QName;

/**
 * An event a portlet set on its action or event response.
 */
public class EventImpl implements Event
{
    private final QName name;
    private final Serializable value;

    public EventImpl(QName name, Serializable value)
    {
        this.name = name;
        this.value = value;
    }

    public QName getQName() { return name; }
    public String getName() { return name.getLocalPart(); }
    public Serializable getValue() { return value; }
}
