package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.model.markup.IMimeResponse;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * The answer to getMarkup. Without a response object (a skipped call) it holds empty markup.
 */
public class GetMarkupResponseContext extends MimeResponseContext {
    private GetMarkupResponse response = new GetMarkupResponse();

    public GetMarkupResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse httpServletResponse) {
        super(requestContext, httpServletResponse);
    }

    /**
     * Does not read the body: the caller sets the response object of its operation.
     */
    public GetMarkupResponseContext(Message responseMessage, GetMarkupRequestContext requestContext,
            HttpServletResponse httpServletResponse) throws IOException, MessageException {
        super(responseMessage, requestContext, httpServletResponse);
    }

    protected void setResponseObject(GetMarkupResponse response) {
        this.response = response;
    }

    public IMimeResponse getMimeResponse() {
        return response.getMimeResponse();
    }

    public com.bea.wsrp.bind.markup.SessionContext getSessionContext() {
        return response.getSessionContext();
    }
}
