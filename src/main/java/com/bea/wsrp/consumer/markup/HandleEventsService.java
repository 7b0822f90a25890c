/*
 * Performs the handleEvents markup operation through the AbstractMarkupService flow, supplying the
 * steps specific to this operation. preProcess first makes sure init cookies are in place, then
 * defers to the superclass for the proxy. invoke sends the request's SOAP message through that
 * proxy, wraps the reply in a HandleEventsResponseContext and registers any session ID it carries.
 * getInstance returns a single static instance.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.WsrpEventHelper;
import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

public class HandleEventsService
        extends AbstractMarkupService<HandleEventsRequestContext, HandleEventsResponseContext> {
    public static HandleEventsService getInstance() {
        return INSTANCE;
    }

    @Override
    protected MarkupService preProcess(BaseRequestContext ctx) throws IOException, MessageException {
        // make sure we have all necessary cookies at this point
        CookieManager cookieManager = CookieManager.getInstance(ctx.getHttpServletRequest());

        // Runs before super.preProcess, passing producer handle, group, portlet instance label,
        // cookie protocol and both timeouts, so cookies are settled before the proxy is obtained.
        cookieManager.ensureInitCookies(ctx.getHttpServletRequest(), ctx.getHttpServletResponse(), ctx.getServletContext(),
                ctx.getProducerInfo().getProducerHandle(), ctx.getGroupId(), ctx.getPortletInstanceLabel(),
                ctx.getProducerInfo().getCookieProtocolVal(), ctx.getConnectionEstablishmentTimeoutMSecs(), ctx.getConnectionTimeoutMSecs());

        return super.preProcess(ctx);
    }

    @Override
    protected HandleEventsResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        // Sends the SOAP message already built on the request context; the new response context
        // parses the reply body.
        Message responseMessage = proxy.handleEvents(requestContext.getSoapMessage());
        HandleEventsResponseContext responseContext =
                new HandleEventsResponseContext(responseMessage,
                        (HandleEventsRequestContext) requestContext,
                        requestContext.getHttpServletResponse());

        // When the response carries a session ID, SessionManager records it under the producer
        // handle together with the message's session invalidator.
        if (null != responseContext.getSessionID()) {
            SessionManager.getInstance().registerSession(requestContext.getHttpServletRequest(),
                    requestContext.getProducerInfo().getProducerHandle(), responseContext.getSessionID(),
                    responseMessage.getSessionInvalidator());
        }

        return responseContext;
    }

    @Override
    protected HandleEventsResponseContext createResponseContext(BaseRequestContext requestContext,
                                                                HttpServletResponse httpServletResponse) {
        // Builds a response context without a message, around an empty HandleEventsResponse.
        return new HandleEventsResponseContext((HandleEventsRequestContext) requestContext,
                httpServletResponse);
    }

    @Override
    public QName getBodyType() {
        // Returns a new QName for the handleEvents body element on each call.
        return new QName("urn:bea:wsrp:ext:v1:types", "handleEvents");
    }

    @Override
    protected boolean canUpdateMessage() {
        return true;
    }

    @Override
    protected boolean invocationRemainsValid(BaseRequestContext requestContext) {
        // if we're not sending any events, the request is pointless and won't be valid.
        if (requestContext instanceof HandleEventsRequestContext)
            return ((HandleEventsRequestContext) requestContext).getEventCount() > 0;

        // Request contexts of any other type are considered valid.
        return true;
    }

    private static final HandleEventsService INSTANCE = new HandleEventsService();

    /**
     * Turns a received IEvent into an Event with the given mode and window state, delegating to
     * WsrpEventHelper with its last flag set to false.
     */
    public static Event populateIncomingEvent(IEvent event, String mode, String state) {
        return WsrpEventHelper.populateIncomingEvent(event, mode, state, false);
    }
}
