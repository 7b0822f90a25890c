package com.bea.wsrp.model.markup;

/**
 * A context carrying the portlet state change policy.
 */
public interface IPortletStateChangeContext {
}
