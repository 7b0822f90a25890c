/*
 * init loads the application descriptor and instantiates the token manager class it names. Each
 * request then passes a resource check and a token check before any control is built. Parsed
 * .portal trees are cached per servlet path, together with the file's last-modified time and a
 * PartialTreeGenerator built from the tree, and are parsed again when that time changes. The root
 * control is run inside a UIContext, with the token manager published as a request attribute.
 */
package com.bea.netuix.servlets.manager;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.nf.factories.MetaUIControlFactory;
import com.bea.netuix.nf.factories.PartialTreeGenerator;
import com.bea.netuix.security.ISecurityTokenManager;
import com.bea.netuix.security.util.SecurityTokenUtils;
import com.bea.netuix.servlets.controls.application.StandalonePortlet;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the .portal file the request names: reads it into a MetaUIControl tree (kept until the
 * file changes), creates the controls the request needs and runs their lifecycle into the
 * response. Of a desktop with books, only the page named by _pageLabel (else the first book) is
 * created, with the default pages of the books; _ajax=true renders only the window named by
 * _windowLabel. A signed-in user's postback must carry the user's security token. A .portlet file
 * is shown on its own, as a StandalonePortlet.
 */
public class PortalServlet extends HttpServlet {
    private static final Debug DEBUG = Debug.getInstance(PortalServlet.class);

    public static final String TOKEN_MANAGER = ISecurityTokenManager.class.getName();

    /**
     * Keyed by servlet path; an entry is replaced whenever its file's last-modified time differs
     * from the stored one.
     */
    private final ConcurrentHashMap<String, Portal> portals = new ConcurrentHashMap<String, Portal>();
    private ISecurityTokenManager tokenManager;

    private static class Portal {
        final long lastModified;
        final MetaUIControl tree;
        final PartialTreeGenerator generator;

        Portal(long lastModified, MetaUIControl tree) {
            this.lastModified = lastModified;
            this.tree = tree;
            this.generator = new PartialTreeGenerator(tree);
        }
    }

    public void init() throws ServletException {
        try {
            AppDescriptor.init(getServletContext());
            // AppDescriptor.init must run first, because getInstance returns the defaults until it
            // does; the class named there needs a no-argument constructor.
            tokenManager = (ISecurityTokenManager) Class.forName(AppDescriptor.getInstance().getSecurityTokenSpiClass())
                    .getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String path = request.getServletPath();
        // getResource returns null for a path the web application does not contain, and that is
        // answered with 404 before the token is checked.
        URL url = getServletContext().getResource(path);
        if (url == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
            return;
        }
        if (!SecurityTokenUtils.isSecurityTokenValid(request)) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "The security token is missing or wrong");
            return;
        }
        request.setAttribute(TOKEN_MANAGER, tokenManager);
        UIControl root;
        if (path.endsWith(".portlet")) {
            try {
                // A SecurityException from the standalone portlet is answered with 403 and its
                // message.
                root = new StandalonePortlet(null, path);
            } catch (SecurityException e) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
                return;
            }
        } else try {
            Portal portal = getPortal(path, url);
            Set<MetaUIControl> nodes = null;
            // Only desktops with primary book nodes get a partial node set; otherwise nodes is
            // still null when it is passed to createControl.
            if (!portal.generator.getPrimaryBookNodes().isEmpty()) {
                String label = request.getParameter("_pageLabel");
                Set<String> activeLabels = new HashSet<String>();
                // Every book's default page is made active along with the requested label; the
                // walk also returns the first book, whose definitionLabel is used when _pageLabel
                // is absent.
                MetaUIControl firstBook = addDefaultPages(portal.tree, activeLabels, null);
                label = label != null ? label : firstBook.getPropertyValue("definitionLabel");
                activeLabels.add(label);
                nodes = portal.generator.createPartialTreeNodes(label, activeLabels);
                // A label the generator does not know yields null, which is answered with 404
                // naming the label.
                if (nodes == null) {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND, "No page " + label);
                    return;
                }
                // Nodes common to every page are added to the page's own set before creation.
                nodes.addAll(portal.generator.getCommonPartialTreeNodes());
                if (DEBUG.ON) DEBUG.out("Page " + label + ": creating " + nodes.size() + " controls");
            }
            root = portal.tree.createControl(nodes);
        } catch (UIControlException e) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            return;
        }
        response.setContentType("text/html;charset=UTF-8");
        UIContext context = new UIContext(request, response, getServletContext());
        // Only the exact value true counts; True or 1 does not.
        context.setAjaxRequest("true".equals(request.getParameter("_ajax")), false);
        try {
            context.run(root);
        } catch (UIControlException e) {
            throw new ServletException(e.getMessage(), e);
        }
    }

    private Portal getPortal(String path, URL url) throws IOException, UIControlException {
        // A connection is opened on every request only to read the last-modified time; the file
        // itself is read only when the cache misses or that time has changed.
        URLConnection connection = url.openConnection();
        Portal portal = portals.get(path);
        // Example: a cached tree stamped 1000 is reused while the file reports 1000, and is parsed
        // again once the file reports 2000.
        if (portal == null || portal.lastModified != connection.getLastModified()) {
            try (InputStream in = connection.getInputStream()) {
                portal = new Portal(connection.getLastModified(), MetaUIControlFactory.parse(in, url.toString()));
            }
            portals.put(path, portal);
        }
        return portal;
    }

    /**
     * Adds the default page labels of the books below the node to the set: a book's defaultPage,
     * else its first page.
     *
     * @return the first book below the node, or null
     */
    private static MetaUIControl addDefaultPages(MetaUIControl node, Set<String> labels, MetaUIControl firstBook) {
        // The walk is depth first in document order, so the first Book reached is the outermost,
        // earliest one, and it is kept once set.
        if (node.getControlClass() == Book.class) {
            firstBook = firstBook != null ? firstBook : node;
            String defaultPage = node.getPropertyValue("defaultPage");
            // Falls back to the first child that has a definitionLabel: with no defaultPage and
            // child labels null, p2, p3, the default is p2.
            for (int i = 0; defaultPage == null && i < node.getChildren().size(); i++) {
                defaultPage = node.getChildren().get(i).getPropertyValue("definitionLabel");
            }
            if (defaultPage != null) labels.add(defaultPage);
        }
        for (MetaUIControl child : node.getChildren()) {
            firstBook = addDefaultPages(child, labels, firstBook);
        }
        return firstBook;
    }
}
