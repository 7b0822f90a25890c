package com.bea.wsrp.bind;

import com.bea.wsrp.model.IPortletContext;

/**
 * Holds the context of the portlet a message is about.
 */
public interface IPortletContextHolder {
    IPortletContext getPortletContext();
}
