package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * The answer to getRenderDependencies: the markup a page head needs for the portlet.
 */
public class GetRenderDependenciesResponseContext extends GetMarkupResponseContext {
    public GetRenderDependenciesResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse response) {
        super(requestContext, response);
    }

    public GetRenderDependenciesResponseContext(Message responseMessage, GetMarkupRequestContext requestContext,
            HttpServletResponse response) throws IOException, MessageException {
        super(responseMessage, requestContext, response);
    }
}
