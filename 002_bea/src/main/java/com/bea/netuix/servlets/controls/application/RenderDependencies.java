package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.laf.render.XhtmlTagRenderer;
import com.bea.netuix.servlets.controls.application.laf.render.XmlTagRenderer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Writes, in the page head, what the page's portlets added for it before the page renders
 * (scripts, styles, links): through the XHTML tag renderer, or the XML one when xhtml is false.
 */
public class RenderDependencies extends NetUIxControl {
    private static final String KEY = RenderDependencies.class.getName();
    private boolean xhtml = true;

    public void setXhtml(boolean xhtml) {
        this.xhtml = xhtml;
    }

    @SuppressWarnings("unchecked")
    public static void add(HttpServletRequest request, List<Element> dependencies) {
        List<Element> all = (List<Element>) request.getAttribute(KEY);
        if (all == null) {
            request.setAttribute(KEY, all = new ArrayList<Element>());
        }
        all.addAll(dependencies);
    }

    @SuppressWarnings("unchecked")
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        List<Element> all = (List<Element>) getContext().getServletRequest().getAttribute(KEY);
        XmlTagRenderer renderer = xhtml ? XhtmlTagRenderer.INSTANCE : XmlTagRenderer.INSTANCE;
        for (Element e : all == null ? new ArrayList<Element>() : all) {
            writer.write(renderer.render(e));
        }
        return true;
    }
}
