/*
 * Gathers the base request, runtime, event-manipulation, user, state-change and markup-state
 * contexts for event handling, and adds its own mode and window-state properties.
 */
package com.bea.wsrp.model.markup;

public interface IHandleEventsRequestContext extends IBaseRequestContext, IRuntimeContext, IEventManipulator,
        IUserContext, IPortletStateChangeContext, IMarkupRequestStateContext
{
    String getMode();
    void setMode(String mode);

    String getWindowState();
    void setWindowState(String state);
}
