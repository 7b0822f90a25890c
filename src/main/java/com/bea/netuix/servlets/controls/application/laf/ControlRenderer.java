package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;

import java.io.IOException;
import java.io.Writer;

/**
 * Renders a control's own markup in place of the control; its children are rendered between
 * beginRender and endRender when beginRender returns true.
 */
public abstract class ControlRenderer {
    public abstract boolean beginRender(UIControl control, Writer writer) throws IOException, UIControlException;

    public abstract void endRender(UIControl control, Writer writer) throws IOException, UIControlException;
}
