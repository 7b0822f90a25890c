/*
 * Wraps the answer to performBlockingInteraction. One constructor starts from an empty
 * InteractionResponse; the other parses one from the SOAP body of the producer's reply. Each
 * constructor hands its InteractionResponse to the parent through setResponseObject and also keeps
 * it in its own field, so getRedirectURL can read it without a cast.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.InteractionResponse;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * The answer to performBlockingInteraction: an update response, or a URL to redirect the user to.
 */
public class BlockingInteractionResponseContext extends InteractionResponseContext {
    private InteractionResponse response;

    public BlockingInteractionResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse response) {
        super(requestContext, response);
        setResponseObject(this.response = new InteractionResponse());
    }

    public BlockingInteractionResponseContext(Message responseMessage, GetMarkupRequestContext requestContext,
            HttpServletResponse response) throws IOException, MessageException {
        super(responseMessage, requestContext, response);
        // The parent constructor runs first, and only then is the body parsed and stored; the
        // field and the parent's response object are the same instance.
        setResponseObject(this.response = new InteractionResponse(responseMessage.getSoapPart().getBodyContentAsElement()));
    }

    public String getRedirectURL() {
        return response.getRedirectURL();
    }
}
