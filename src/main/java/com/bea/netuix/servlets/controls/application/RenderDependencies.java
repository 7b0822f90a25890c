package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.application.laf.render.XmlTagRenderer;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * What the portlets of a request's page need in the page head (scripts, styles, links): they add
 * it before the page renders, and the page writes it in its head through its tag renderer.
 */
public class RenderDependencies {
    private static final String KEY = RenderDependencies.class.getName();

    @SuppressWarnings("unchecked")
    public static void add(HttpServletRequest request, List<Element> dependencies) {
        List<Element> all = (List<Element>) request.getAttribute(KEY);
        if (all == null) {
            request.setAttribute(KEY, all = new ArrayList<Element>());
        }
        all.addAll(dependencies);
    }

    @SuppressWarnings("unchecked")
    public static void write(HttpServletRequest request, Writer writer, XmlTagRenderer renderer) throws IOException {
        List<Element> all = (List<Element>) request.getAttribute(KEY);
        for (Element e : all == null ? new ArrayList<Element>() : all) {
            writer.write(renderer.render(e));
        }
    }
}
