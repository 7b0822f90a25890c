/*
 * Extends the getMarkup request context with a GetResourceRequest body. A resource call therefore
 * carries the portlet's full markup parameters plus a resource id, a resource state and a
 * cacheability value. Each accessor reads or writes the body directly, and the parent's prepare()
 * still fills in the shared fields.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetResourceRequest;
import com.bea.wsrp.model.markup.IGetResourceRequestContext;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context of getResource: the getMarkup context of the portlet, and the resource.
 */
public class GetResourceRequestContext extends GetMarkupRequestContext implements IGetResourceRequestContext {
    public GetResourceRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, boolean iframeUnwrapped) {
        super(httpRequest, httpResponse, servletContext, new GetResourceRequest(), iframeUnwrapped);
    }

    public String getResourceID() {
        return getRequestObj().getResourceID();
    }

    public void setResourceID(String id) {
        getRequestObj().setResourceID(id);
    }

    public String getResourceState() {
        return getRequestObj().getResourceState();
    }

    public void setResourceState(String resourceState) {
        getRequestObj().setResourceState(resourceState);
    }

    public String getResourceCacheability() {
        return getRequestObj().getResourceCacheability();
    }

    public void setResourceCacheability(String resourceCacheability) {
        getRequestObj().setResourceCacheability(resourceCacheability);
    }

    @Override
    protected GetResourceRequest getRequestObj() {
        // The cast holds because the constructor passes a GetResourceRequest to the parent.
        return (GetResourceRequest) super.getRequestObj();
    }
}
