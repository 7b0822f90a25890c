/*
 * Desktop markup is written around its children only when no renderer is set, and a matching check
 * in endRender closes it. The head holds only what portlets passed to RenderDependencies.add on
 * the same request before beginRender runs. Anything added later is not written.
 */
package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.backing.DesktopBackingContext;
import com.bea.netuix.servlets.controls.application.laf.render.XhtmlTagRenderer;

import java.io.IOException;
import java.io.Writer;

import weblogic.servlet.security.Utils;

/**
 * The root control of a portal desktop. Without a renderer it writes the HTML document around
 * its content, titled with its title, its head holding its portlets' render dependencies.
 */
public class Desktop extends NetUIxControl {
    private String title;
    private String scrollToWindow;
    private String asyncMode;
    private String discEnabled;

    public void setScrollToWindow(String scrollToWindow) {
        this.scrollToWindow = scrollToWindow;
    }

    public void setAsyncMode(String asyncMode) {
        this.asyncMode = asyncMode;
    }

    public boolean isAsyncModeEnabled() {
        // The match is exact and case-sensitive, unlike AsyncModeType.get: "enabled" gives true,
        // while "Enabled" or a null mode gives false.
        return DesktopBackingContext.AsyncModeType.enabled.toString().equals(asyncMode);
    }

    public void setDiscEnabled(String discEnabled) {
        this.discEnabled = discEnabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        // When the superclass declines, nothing is written and false is passed on, so the children
        // are not rendered.
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            // A null title gives an empty title element rather than the text "null".
            writer.write("<html><head><title>" + (title == null ? "" : Utils.encodeXSS(title)) + "</title>");
            // The dependencies are written in the order they were added.
            RenderDependencies.write(getContext().getServletRequest(), writer, XhtmlTagRenderer.INSTANCE);
            writer.write("</head><body>");
        }
        return true;
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        // This repeats the renderer check in beginRender so that the closing tags pair with the
        // opening ones. They are written before the superclass's own end.
        if (getRenderer() == null) {
            writer.write("</body></html>");
        }
        super.endRender(writer);
    }
}
