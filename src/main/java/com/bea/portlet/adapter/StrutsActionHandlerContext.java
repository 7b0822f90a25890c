package com.bea.portlet.adapter;

/**
 * The content a StrutsActionHandler works for: its Struts module.
 */
public interface StrutsActionHandlerContext {

    String getModule();

    void setModule(String module);
}
