package com.bea.netuix.servlets.controls.portlet.events;

import com.bea.netuix.nf.UIControl;

/**
 * Handles events for the control it is set on (its parent).
 */
public class FireEventDecorator
{
    private UIControl parent;

    public UIControl getParent()
    {
        return parent;
    }

    public void setParent(UIControl parent)
    {
        this.parent = parent;
    }

    /** Events are handled only for a visible parent. */
    public boolean canHandleEvent()
    {
        return parent != null && parent.isVisible();
    }

    /** Raises a failure in handling an event as the request's failure. */
    public void raiseThrowable(Throwable th)
    {
        throw th instanceof RuntimeException ? (RuntimeException) th : new IllegalStateException(th);
    }
}
