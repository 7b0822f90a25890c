/*
 * Renders a feature by including its JSP from the servlet context. Variables added before render
 * become request attributes for that include only. render first checks that the JSP exists, then
 * sets the attributes, includes the page, and removes the attributes afterwards.
 */
package com.bea.netuix.servlets.controls.application.laf.features;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * A look and feel feature rendered in place: the JSP /framework/features/&lt;name&gt;.jsp, with the
 * feature's variables as request attributes.
 */
public class DirectFeature {
    public static final String FEATURES_PATH = "/framework/features/";

    private final String name;
    /**
     * Insertion order sets the order of the attributes, and adding a name again replaces its
     * value.
     */
    private final Map<String, Object> variables = new LinkedHashMap<String, Object>();

    public DirectFeature(String name) {
        this.name = name;
    }

    public void addVariable(String name, Object value) {
        variables.put(name, value);
    }

    /**
     * @return false if the look and feel has no such feature
     */
    public boolean render(UIControl control) throws IOException, UIControlException {
        UIContext context = control.getContext();
        // For a feature named "titlebar" this gives "/framework/features/titlebar.jsp".
        String path = FEATURES_PATH + name + ".jsp";
        // When the feature is missing, the method returns before any attribute is set.
        if (context.getServletContext().getResource(path) == null) {
            return false;
        }
        HttpServletRequest request = context.getServletRequest();
        for (Map.Entry<String, Object> variable : variables.entrySet()) {
            request.setAttribute(variable.getKey(), variable.getValue());
        }
        try {
            request.getRequestDispatcher(path).include(request, context.getServletResponse());
        } catch (ServletException e) {
            // The path is kept in the wrapped exception.
            throw new UIControlException(path, e);
        } finally {
            // This removal runs even when the include fails. An attribute of the same name set
            // before render is removed too, not restored.
            for (String variable : variables.keySet()) {
                request.removeAttribute(variable);
            }
        }
        return true;
    }
}
