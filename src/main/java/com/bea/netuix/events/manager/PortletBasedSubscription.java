package com.bea.netuix.events.manager;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A portlet's wish to receive events of one type and name: the name itself, any name it is a
 * prefix of (wildcard), or an alias that resolves to a name. Source labels, when set, limit it
 * to events raised by those portlets.
 */
public class PortletBasedSubscription
{
    private final EventType eventType;
    private final boolean wildcard;
    private final boolean fromLocalPortlets;
    private final boolean fromRemotePortlets;
    private QName subscriptionName;
    private String eventDescriptor;
    private final List<String> sourceDefinitionLabels = new ArrayList<String>();
    private final List<String> sourceInstanceLabels = new ArrayList<String>();
    private final Map<QName, QName> aliases = new HashMap<QName, QName>();

    public PortletBasedSubscription(EventType eventType, boolean wildcard, boolean fromLocalPortlets,
                                    boolean fromRemotePortlets)
    {
        this.eventType = eventType;
        this.wildcard = wildcard;
        this.fromLocalPortlets = fromLocalPortlets;
        this.fromRemotePortlets = fromRemotePortlets;
    }

    public void setSubscriptionName(QName name) { subscriptionName = name; }
    public void setEventDescriptor(String descriptor) { eventDescriptor = descriptor; }
    public void addSourceDefinitionLabel(String label) { sourceDefinitionLabels.add(label); }
    public void addSourceInstanceLabel(String label) { sourceInstanceLabels.add(label); }

    /** Events named by an alias are delivered under resolutionName. */
    public void addAliases(QName resolutionName, QName[] names)
    {
        for (QName alias : names)
            aliases.put(alias, resolutionName);
    }

    /** The name the event is delivered under, or null when it does not match. */
    public QName match(Event event)
    {
        if (!eventType.equals(event.getType()))
            return null;
        if (!sourceInstanceLabels.isEmpty() && !sourceInstanceLabels.contains(event.getSourceInstanceLabel()))
            return null;
        QName name = event.getName();
        if (name.equals(subscriptionName))
            return name;
        if (wildcard && name.getNamespaceURI().equals(subscriptionName.getNamespaceURI())
            && name.getLocalPart().startsWith(subscriptionName.getLocalPart()))
            return name;
        return aliases.get(name);
    }

    public String toString()
    {
        return eventType + " " + subscriptionName + (wildcard ? "*" : "") + " (" + eventDescriptor + ") from "
            + (fromLocalPortlets ? "local " : "") + (fromRemotePortlets ? "remote " : "") + "portlets "
            + sourceDefinitionLabels + " " + sourceInstanceLabels + ", aliases " + aliases.keySet();
    }
}
