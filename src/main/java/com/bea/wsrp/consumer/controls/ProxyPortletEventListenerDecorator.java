package com.bea.wsrp.consumer.controls;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.manager.BatchedEventListener;
import com.bea.netuix.servlets.controls.portlet.events.FireEventDecorator;

/**
 * A {@link FireEventDecorator} that batches events for its parent proxy portlet.
 */
public class ProxyPortletEventListenerDecorator extends FireEventDecorator
    implements BatchedEventListener
{
    /** Queues the event on the parent proxy portlet's event batcher. */
    public void handleEvent(Event e) {
        // Events are dropped, not queued, while canHandleEvent() is false.
        if (!canHandleEvent()) {
            return;
        }
        // The assert runs only with assertions enabled. Otherwise a wrong parent fails at the
        // cast.
        assert(getParent() instanceof ProxyPortlet);
        ProxyPortlet proxyPortlet = (ProxyPortlet) getParent();
        proxyPortlet.getEventBatcher().addEvent(e);
    }

    /**
     * Invoked after all events in a batch have been fired; dispatches the
     * queued events of the parent proxy portlet.
     */
    public void batchComplete()
    {
        try
        {
            assert (getParent() instanceof ProxyPortlet);

            ProxyPortlet proxyPortlet = (ProxyPortlet) getParent();
            proxyPortlet.getEventBatcher().dispatchBatch();
        }
        catch (Throwable th)
        {
            // Failures are passed to raiseThrowable, not thrown out of the listener callback.
            raiseThrowable(th);
        }
    }
}
