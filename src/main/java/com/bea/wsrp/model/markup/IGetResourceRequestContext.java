/*
 * Extends the get-markup context with form parameters and portlet state changes, and adds string
 * properties for resource state, resource cacheability and resource ID.
 */
package com.bea.wsrp.model.markup;

public interface IGetResourceRequestContext
        extends IGetMarkupRequestContext, IFormParamsContext, IPortletStateChangeContext
{
    String getResourceState();
    void setResourceState(String resourceState);

    String getResourceCacheability();
    void setResourceCacheability(String resourceCacheability);

    String getResourceID();
    void setResourceID(String id);
}
