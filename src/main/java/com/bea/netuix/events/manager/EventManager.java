package com.bea.netuix.events.manager;

import com.bea.netuix.events.Event;
import com.bea.p13n.util.debug.Debug;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The events of one portal request: listeners subscribe, and each fired event goes to every
 * listener whose subscription matches, under the name the subscription resolves it to. Events
 * fired while delivering are delivered in turn, to a depth of MAX_DEPTH. Batched listeners are told
 * when the request's events are complete (batchComplete), again as long as their batches bring
 * new events to batched listeners.
 */
public class EventManager
{
    private static final Debug debug = Debug.getInstance(EventManager.class);
    public static final int MAX_DEPTH = 16;

    private final List<PortletBasedSubscription> subscriptions = new ArrayList<PortletBasedSubscription>();
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private int depth;
    private final Set<BatchedEventListener> pendingBatches = new LinkedHashSet<BatchedEventListener>();

    public void subscribe(PortletBasedSubscription subscription, EventListener listener)
    {
        if (debug.ON) debug.out("subscribe " + subscription);
        subscriptions.add(subscription);
        listeners.add(listener);
    }

    /** @return the number of listeners the event was delivered to */
    public int fireEvent(Event event)
    {
        if (depth >= MAX_DEPTH)
            throw new IllegalStateException("Events nested deeper than " + MAX_DEPTH + ": " + event);
        depth++;
        try
        {
            int delivered = 0;
            for (int i = 0; i < subscriptions.size(); i++)
            {
                javax.xml.namespace.QName name = subscriptions.get(i).match(event);
                if (name == null)
                    continue;
                if (debug.ON) debug.out("deliver " + event + " as " + name);
                listeners.get(i).handleEvent(name.equals(event.getName()) ? event
                    : new Event(name, event.getType(), event.getPayload(), event.getSourceInstanceLabel()));
                if (listeners.get(i) instanceof BatchedEventListener)
                    pendingBatches.add((BatchedEventListener) listeners.get(i));
                delivered++;
            }
            return delivered;
        }
        finally
        {
            depth--;
        }
    }

    /** Completes the batches of the listeners that got events, until no batch brings new ones. */
    public void batchComplete()
    {
        for (int round = 0; !pendingBatches.isEmpty() && round < MAX_DEPTH; round++)
        {
            List<BatchedEventListener> batch = new ArrayList<BatchedEventListener>(pendingBatches);
            pendingBatches.clear();
            for (BatchedEventListener listener : batch)
                listener.batchComplete();
        }
    }
}
