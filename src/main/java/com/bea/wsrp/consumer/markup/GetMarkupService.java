/*
 * Sends getMarkup through the markup proxy and parses the SOAP body into a GetMarkupResponse on
 * the response context. Any producer session id is then recorded in the user's session through
 * SessionManager. The static registerSession helper is shared with the blocking-interaction and
 * resource services. createResponseContext builds a context with no parsed body, which keeps its
 * empty default response.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * getMarkup: fetches a portlet's markup and keeps the producer session it returns.
 */
public class GetMarkupService extends AbstractMarkupService<GetMarkupRequestContext, GetMarkupResponseContext> {
    private static final GetMarkupService INSTANCE = new GetMarkupService();

    public static GetMarkupService getInstance() {
        return INSTANCE;
    }

    @Override
    protected QName getBodyType() {
        return new QName(ServiceBase.WSRP_V1_TYPES, "getMarkup");
    }

    @Override
    protected GetMarkupResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message responseMessage = proxy.getMarkup(requestContext.getSoapMessage());
        GetMarkupResponseContext responseContext = new GetMarkupResponseContext(responseMessage,
                (GetMarkupRequestContext) requestContext, requestContext.getHttpServletResponse());
        Element root = responseMessage.getSoapPart().getBodyContentAsElement();
        // The response context's constructor does not read the body, so the namespace and the
        // parsed response are set on it here, before the session is registered.
        responseContext.setNamespaceUri(root.getNamespaceURI());
        responseContext.setResponseObject(new GetMarkupResponse(root));
        registerSession(requestContext, responseContext, responseMessage);
        return responseContext;
    }

    static void registerSession(BaseRequestContext requestContext, MimeResponseContext responseContext, Message message) {
        // A reply without a session id registers nothing. Otherwise the id is stored under the
        // producer handle together with the message's session invalidator.
        if (responseContext.getSessionID() != null) {
            SessionManager.getInstance().registerSession(requestContext.getHttpServletRequest(),
                    requestContext.getProducerInfo().getProducerHandle(), responseContext.getSessionID(),
                    message.getSessionInvalidator());
        }
    }

    @Override
    protected GetMarkupResponseContext createResponseContext(BaseRequestContext requestContext, HttpServletResponse response) {
        // The cast requires a GetMarkupRequestContext or one of its subclasses.
        return new GetMarkupResponseContext((GetMarkupRequestContext) requestContext, response);
    }
}
