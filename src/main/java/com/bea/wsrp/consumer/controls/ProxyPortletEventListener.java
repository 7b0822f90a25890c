/*
 * Makes a proxy portlet an event listener; its only job is to supply the decorator that batches
 * fired events for the parent proxy portlet.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.servlets.controls.portlet.events.FireEvent;
import com.bea.netuix.servlets.controls.portlet.events.FireEventDecorator;

public class ProxyPortletEventListener extends UIControlData implements FireEvent
{

    /**
     * @see FireEvent#createDecorator
     */
    public FireEventDecorator createDecorator()
    {
        return new ProxyPortletEventListenerDecorator();
    }
}
