package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.application.laf.ControlRenderer;

import java.io.IOException;
import java.io.Writer;

/**
 * Base of the portal's controls. A renderer, if set, writes the control's markup around what the
 * control itself writes.
 */
public class NetUIxControl extends UIControl {
    private ControlRenderer renderer;

    public ControlRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ControlRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        return super.beginRender(writer) && (renderer == null || renderer.beginRender(this, writer));
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        if (renderer != null) {
            renderer.endRender(this, writer);
        }
        super.endRender(writer);
    }
}
