package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.servlets.controls.window.WindowPresentationContext;

/**
 * The presentation context of a portlet window.
 */
public class PortletPresentationContext extends WindowPresentationContext {
    private Object control;

    protected PortletPresentationContext() {
    }

    protected PortletPresentationContext(Object control) {
        this.control = control;
    }

    public Object getControl() {
        return control;
    }

    /**
     * Returns true when the control was pruned from the tree and must not be rendered.
     */
    protected boolean ensureControlNotPruned(Object control) {
        return control == null;
    }
}
