package com.bea.wsrp.model.markup;

import com.bea.wsrp.model.IPortletContext;

/**
 * What an interaction changed: state, navigation, mode, window state, events.
 */
public interface IUpdateResponse {
    Iterable<IEvent> getEvents();

    IPortletContext getPortletContext();

    INavigationalContext getNavigationalContext();

    INavigationalContext addNavigationalContext();

    String getNewWindowState();

    void setNewWindowState(String state);

    String getNewMode();

    void setNewMode(String mode);
}
