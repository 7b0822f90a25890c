package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupRequest;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context of performBlockingInteraction, on the getMarkup contexts.
 */
public class BlockingInteractionRequestContext extends GetMarkupRequestContext {
    public BlockingInteractionRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, boolean iframeUnwrapped) {
        super(httpRequest, httpResponse, servletContext, new GetMarkupRequest(), iframeUnwrapped);
    }
}
