package com.bea.netuix.servlets.manager;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.nf.factories.MetaUIControlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the .portal file the request names: reads it into a MetaUIControl tree, creates the
 * controls and runs their lifecycle into the response.
 */
public class PortalServlet extends HttpServlet {
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getServletPath();
        URL url = getServletContext().getResource(path);
        if (url == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
            return;
        }
        UIControl root;
        try (InputStream in = url.openStream()) {
            MetaUIControl tree = MetaUIControlFactory.parse(in, url.toString());
            root = tree.createControl();
        } catch (UIControlException e) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        response.setContentType("text/html;charset=UTF-8");
        try {
            new UIContext(request, response, getServletContext()).run(root);
        } catch (UIControlException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }
}
