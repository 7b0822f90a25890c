/*
 * Response context for a handleEvents call. It is built either around a new, empty
 * HandleEventsResponse or from the SOAP message the producer returned. In both cases the response
 * object is handed to the superclass through setResponseObject. The markup response state is read
 * and written on that same object.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.HandleEventsResponse;
import com.bea.wsrp.ext.holders.MarkupResponseState;
import com.bea.wsrp.ext.holders.XmlPayload;
import com.bea.wsrp.model.markup.IHandleEventsResponseContext;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class HandleEventsResponseContext extends InteractionResponseContext
        implements IHandleEventsResponseContext {

    public HandleEventsResponseContext(HandleEventsRequestContext requestContext,
                                       HttpServletResponse httpServletResponse) {
        super(requestContext, httpServletResponse);
        // Created before it is registered, so the superclass and the state accessors here work on
        // one response object.
        handleEventsResponse = new HandleEventsResponse();

        super.setResponseObject(handleEventsResponse);
    }

    /**
     * Builds the response from the root element of the SOAP body; an empty body gives an empty response.
     */
    public HandleEventsResponseContext(Message responseMessage,
                                       HandleEventsRequestContext requestContext,
                                       HttpServletResponse httpServletResponse)
            throws IOException, MessageException {
        super(responseMessage, requestContext, httpServletResponse);
        Element root = responseMessage.getSoapPart().getBodyContentAsElement();

        // Parses the body root element into the response when there is one.
        handleEventsResponse = root == null ? new HandleEventsResponse() : new HandleEventsResponse(root);
        super.setResponseObject(handleEventsResponse);
    }

    @Override
    public Object getMarkupResponseState() {
        return handleEventsResponse.getMarkupResponseState();
    }

    @Override
    public void setMarkupResponseState(XmlPayload xmlPayload) {
        // Both overloads pass their argument, either an XmlPayload or a MarkupResponseState, to
        // the response object unchanged.
        handleEventsResponse.setMarkupResponseState(xmlPayload);
    }

    @Override
    public void setMarkupResponseState(MarkupResponseState markupResponseState) {
        handleEventsResponse.setMarkupResponseState(markupResponseState);
    }

    private HandleEventsResponse handleEventsResponse;
}
