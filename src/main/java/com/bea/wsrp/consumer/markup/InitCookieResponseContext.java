/*
 * Response context for an init-cookie call, built either from the request context alone or from
 * the producer's reply message. With a message, the namespace URI of the body's root element is
 * stored on the base context; an empty body leaves it unset.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.model.markup.IInitCookieResponseContext;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import org.w3c.dom.Element;

public class InitCookieResponseContext extends BaseResponseContext implements IInitCookieResponseContext {
    public InitCookieResponseContext(BaseRequestContext requestContext) {
        super(requestContext);
    }

    public InitCookieResponseContext(Message responseMessage,
                                     BaseRequestContext requestContext)
            throws MessageException {
        super(responseMessage, requestContext);
        Element root = responseMessage.getSoapPart().getBodyContentAsElement();

        if (root != null)
            super.setNamespaceUri(root.getNamespaceURI());
    }
}
