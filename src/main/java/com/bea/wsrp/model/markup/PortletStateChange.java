package com.bea.wsrp.model.markup;

/**
 * Whether the producer may change the portlet state in place, must clone it first, or may not change it.
 */
public enum PortletStateChange { readWrite, cloneBeforeWrite, readOnly }
