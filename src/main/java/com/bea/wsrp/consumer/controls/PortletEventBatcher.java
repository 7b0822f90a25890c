/*
 * Collects events fired at one proxy portlet and sends them to its remote producer together in a
 * single handle-events call. Events are queued through addEvent; dispatchBatch then copies the
 * proxy portlet's mode, window state, handles, timeouts, navigational state and request details
 * into a request context, invokes the markup service and hands the response back to the proxy
 * portlet. An invalid-cookie or invalid-session fault leads to a retry after the proxy portlet
 * prepares the context. The event list is the state shared by the two calls, and it is emptied
 * after each dispatch, on success or on a caught failure.
 */
package com.bea.wsrp.consumer.controls;

import com.bea.netuix.events.Event;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.markup.HandleEventsRequestContext;
import com.bea.wsrp.consumer.markup.HandleEventsResponseContext;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.ext.holders.MarkupRequestState;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.UrlTemplates;
import com.bea.wsrp.util.WsrpConstantUtils;

import java.util.ArrayList;

public class PortletEventBatcher
{
    private static final Debug debug = Debug.getInstance(PortletEventBatcher.class);

    public PortletEventBatcher(ProxyPortlet proxyPortlet)
    {
        this.proxyPortlet = proxyPortlet;
        this.events = new ArrayList<Event>();
    }

    public void addEvent(Event e)
    {
        events.add(e);
    }

    public void dispatchBatch()
    {
        // With nothing queued no remote call is made and the portlet cache is left as it is.
        if (events.size() == 0)
        {
            return;
        }

        // The cache is dropped before any event is sent, so it stays dropped even if the remote
        // call below fails.
        proxyPortlet.invalidateCache();

        // The CONSUMER representation of modes and window states must be
        // converted to the EXTERNAL (WSRP namespaced) representation
        // before it passed to the WSRP processing for producer invocation
        String windowMode = WsrpConstantUtils.getNamespacedModeName(proxyPortlet.getWindowMode().getName());
        String windowState = WsrpConstantUtils.getNamespacedWindowStateName(proxyPortlet.getWindowState().getName());

        ProducerInfo producerInfo = proxyPortlet.getProducerInfo();

        HandleEventsRequestContext requestContext = new HandleEventsRequestContext(
            proxyPortlet.getHttpServletRequest(),
            proxyPortlet.getHttpServletResponse(),
            proxyPortlet.getServletContext(),
            proxyPortlet.isIFrameUnwrapped()
        );

        IPortletContext portletContext = requestContext.getPortletContext();
        portletContext.setPortletHandle(proxyPortlet.getPortletHandle());
        portletContext.setPortletState(proxyPortlet.getPortletState());

        requestContext.setPortletDefinitionLabel(proxyPortlet.getDefinitionLabel());
        requestContext.setPortletInstanceLabel(proxyPortlet.getInstanceLabel());
        requestContext.setPortletStateChange(proxyPortlet.getPortletStateChange());
        requestContext.setMode(windowMode);
        requestContext.setWindowState(windowState);
        requestContext.setSessionID(proxyPortlet.getConsumerSessionId());

        // the UrlTemplates are only sent when the proxy portlet asks for them
        boolean createTemplates = proxyPortlet.shouldSendTemplates();
        if (createTemplates)
        {
            UrlTemplates templates = TemplatesFactory.createTemplates(
                proxyPortlet.getHttpServletRequest(),
                proxyPortlet.getHttpServletResponse(),
                proxyPortlet.getServletContext(),
                proxyPortlet.getInstanceLabel(),
                proxyPortlet.isIFrameUnwrapped()
            );
            requestContext.setTemplates(templates);
        }

        requestContext.setUrlTemplateProcessingOn(proxyPortlet.isDoesUrlTemplateProcessing());
        requestContext.setUserContextStoredInSession(proxyPortlet.isUserContextStoredInSession());
        requestContext.setProducerInfo(producerInfo);
        requestContext.setConnectionEstablishmentTimeoutMSecs(proxyPortlet.getConnectionEstablishmentTimeoutMSecs());
        requestContext.setConnectionTimeoutMSecs(proxyPortlet.getConnectionTimeoutMSecs());
        requestContext.setGroupId(proxyPortlet.getGroupId());

        // The batcher's own list object is passed to the context; it is cleared only after the
        // call below has returned or failed.
        requestContext.setEvents(events);

        requestContext.setRequiredUserPropertiesControlData(proxyPortlet.getRequiredUserProperties());

        requestContext.setNavigationalState(proxyPortlet.getNavigationalState());
        requestContext.setPublicNavigationalState(proxyPortlet.getPublicNavigationalState());

        // user-agent header
        requestContext.setUserAgent(proxyPortlet.getHttpServletRequest().getHeader("User-Agent"));

        // determine the request verb (get or post)
        requestContext.setRequestVerb(proxyPortlet.getHttpServletRequest().getMethod());

        // get the markup state object from the http request
        requestContext.setMarkupRequestState(proxyPortlet.getHttpServletRequest().getAttribute(MarkupRequestState.KEY));

        // Any throwable, including faults still raised after the retry paths, is recorded on the
        // proxy portlet with setFailure instead of propagating out of this method.
        try
        {
            HandleEventsResponseContext responseContext = invokeHandleEvents(requestContext);
            proxyPortlet.handleUpdateResponse(requestContext.getPortletContext(), responseContext);
        }
        catch (Throwable t)
        {
            proxyPortlet.setFailure(t);
        }
        // Reached after a success and after a caught failure alike, so a failed batch is dropped
        // rather than sent again with the next one.
        events.clear();
    }

    /**
     * First attempt: an invalid-cookie fault goes to cookie recovery, an invalid-session fault
     * goes straight to session recovery with templates forced, and any other throwable propagates
     * to dispatchBatch.
     */
    private HandleEventsResponseContext invokeHandleEvents(HandleEventsRequestContext requestContext)
        throws Throwable
    {
        HandleEventsResponseContext responseContext;
        try
        {
            responseContext = MarkupServicesFacade.invoke(requestContext);
        }
        catch (InvalidCookieException ice)
        {
            debug.out(ice);
            responseContext = handleInvalidCookie(requestContext);
        }
        catch (InvalidSessionException ise)
        {
            debug.out(ise);
            responseContext = handleInvalidSession(requestContext, true);
        }

        return responseContext;
    }

    /**
     * Lets the proxy portlet prepare the context, then retries through the facade's cookie
     * handler; if that retry reports an invalid session it falls through to session recovery, so
     * one batch makes at most three facade calls.
     */
    private HandleEventsResponseContext handleInvalidCookie(HandleEventsRequestContext requestContext)
        throws Throwable
    {
        HandleEventsResponseContext responseContext;
        try
        {
            proxyPortlet.setupForHandlingInvalidCookie(requestContext);
            responseContext = MarkupServicesFacade.handleInvalidCookie(requestContext);
        }
        catch (InvalidSessionException ise)
        {
            debug.out(ise);
            responseContext = handleInvalidSession(requestContext, true);
        }

        return responseContext;
    }

    /**
     * Both callers pass true for forceTemplates. The result of this last retry is returned as is,
     * and its faults are not caught here.
     */
    private HandleEventsResponseContext handleInvalidSession(HandleEventsRequestContext requestContext, boolean forceTemplates)
        throws Throwable
    {
        proxyPortlet.setupForHandlingInvalidSession(requestContext, forceTemplates);
        return MarkupServicesFacade.handleInvalidSession(requestContext);
    }

    /**
     * Queued events in the order addEvent received them; emptied at the end of each dispatchBatch
     * that found events.
     */
    ArrayList<Event> events;

    ProxyPortlet proxyPortlet = null;
}
