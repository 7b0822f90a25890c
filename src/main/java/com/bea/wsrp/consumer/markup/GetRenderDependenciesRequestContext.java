/*
 * Wraps a fresh GetMarkupRequest, so getRenderDependencies sends the same body fields as getMarkup
 * and reuses its setters and prepare() unchanged.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupRequest;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context of getRenderDependencies, on the getMarkup contexts.
 */
public class GetRenderDependenciesRequestContext extends GetMarkupRequestContext {
    public GetRenderDependenciesRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, boolean iframeUnwrapped) {
        super(httpRequest, httpResponse, servletContext, new GetMarkupRequest(), iframeUnwrapped);
    }
}
