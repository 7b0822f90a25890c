package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.UIControl;

import java.io.Writer;

/**
 * Writes nothing for the control itself; its children still render.
 */
public class NullControlRenderer extends ControlRenderer {
    public boolean beginRender(UIControl control, Writer writer) {
        return true;
    }

    public void endRender(UIControl control, Writer writer) {
    }
}
