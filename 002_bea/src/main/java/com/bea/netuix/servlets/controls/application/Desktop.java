package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;

import java.io.IOException;
import java.io.Writer;

import weblogic.servlet.security.Utils;

/**
 * The root control of a portal desktop. Without a renderer it writes the HTML document around
 * its content, titled with its title.
 */
public class Desktop extends NetUIxControl {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            writer.write("<html><head><title>" + (title == null ? "" : Utils.encodeXSS(title)) + "</title></head><body>");
        }
        return true;
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        if (getRenderer() == null) {
            writer.write("</body></html>");
        }
        super.endRender(writer);
    }
}
