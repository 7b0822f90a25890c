package com.bea.wsrp.model;

/**
 * Names a portlet at its producer: its handle and opaque state.
 */
public interface IPortletContext {
    String getPortletHandle();

    void setPortletHandle(String portletHandle);

    byte[] getPortletState();

    void setPortletState(byte[] portletState);
}
