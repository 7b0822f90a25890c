/*
 * Sends performBlockingInteraction through the markup proxy and turns the reply into a
 * BlockingInteractionResponseContext. Any producer session id in the reply is recorded the same
 * way getMarkup records it. invoke handles a reply message, and createResponseContext builds an
 * answer with no parsed body. Both methods cast the request context to GetMarkupRequestContext, so
 * only that type and its subclasses can be passed in.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * performBlockingInteraction: sends a user's interaction with a portlet to its producer.
 */
public class BlockingInteractionService
        extends AbstractMarkupService<BlockingInteractionRequestContext, BlockingInteractionResponseContext> {
    private static final BlockingInteractionService INSTANCE = new BlockingInteractionService();

    public static BlockingInteractionService getInstance() {
        return INSTANCE;
    }

    @Override
    protected QName getBodyType() {
        // The body element is named performBlockingInteraction in the WSRP 1 types namespace.
        return new QName(ServiceBase.WSRP_V1_TYPES, "performBlockingInteraction");
    }

    @Override
    protected BlockingInteractionResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message responseMessage = proxy.performBlockingInteraction(requestContext.getSoapMessage());
        // Any request context that is not a GetMarkupRequestContext throws ClassCastException
        // here.
        BlockingInteractionResponseContext responseContext = new BlockingInteractionResponseContext(responseMessage,
                (GetMarkupRequestContext) requestContext, requestContext.getHttpServletResponse());
        // This reuses the helper from GetMarkupService, which registers nothing when the reply
        // carries no session id.
        GetMarkupService.registerSession(requestContext, responseContext, responseMessage);
        return responseContext;
    }

    @Override
    protected BlockingInteractionResponseContext createResponseContext(BaseRequestContext requestContext,
            HttpServletResponse response) {
        return new BlockingInteractionResponseContext((GetMarkupRequestContext) requestContext, response);
    }
}
