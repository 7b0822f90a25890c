/*
 * Combines markup and form parameters with resource-request fields: upload contexts, a resource
 * ID, a portlet state change, and string resource state and cacheability.
 */
package com.bea.wsrp.model.markup;

import java.util.List;

public interface IResourceParams extends IMarkupParams, IFormParams {

    List<IUploadContext> getUploadContexts();
    public IUploadContext addUploadContext();

    String getResourceID();
    void setResourceID(String _ResourceID_);

    PortletStateChange getPortletStateChange();
    void setPortletStateChange(PortletStateChange _PortletStateChange_);

    String getResourceState();
    void setResourceState(String _ResourceState_);

    String getResourceCacheability();
    void setResourceCacheability(String _ResourceCacheability_);
}
