package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.factories.MetaUIControl;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import weblogic.servlet.security.Utils;

/**
 * A book of pages (and books). It displays one page: the page a portlet with activatePage switched
 * to by handling an event, else the page that is or holds the request's _pageLabel, else its
 * default page (defaultPage, else its first page). Without a renderer it writes, above that page,
 * links to all its pages, that one marked current; other pages created for the request (for their
 * portlets' events) render nothing.
 */
public class Book extends Page {
    private String defaultPage;
    private String returnToDefaultPage;
    private final List<MetaUIControl> pageNodes = new ArrayList<MetaUIControl>();
    private Page activatedPage;

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public String getReturnToDefaultPage() {
        return returnToDefaultPage;
    }

    public void setReturnToDefaultPage(String returnToDefaultPage) {
        this.returnToDefaultPage = returnToDefaultPage;
    }

    /**
     * The book's children in its definition, among them its pages, created or not.
     */
    public void setPageNodes(List<MetaUIControl> nodes) {
        for (MetaUIControl node : nodes) {
            if (node.getControlClass() != null && Page.class.isAssignableFrom(node.getControlClass())) {
                pageNodes.add(node);
            }
        }
    }

    /**
     * Makes the page, one of this book's, the one it displays in this request.
     */
    public void setActivatedPage(Page page) {
        activatedPage = page;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            String current = String.valueOf(getCurrentPageLabel());
            for (UIControl child : getChildren()) {
                if (child instanceof Page && !current.equals(((Page) child).getDefinitionLabel())) child.setVisible(false);
            }
            writer.write("<ul class=\"pages\">");
            for (MetaUIControl node : pageNodes) {
                String label = node.getPropertyValue("definitionLabel");
                String title = node.getPropertyValue("title");
                writer.write("<li" + (current.equals(label) ? " class=\"current\"" : "") + "><a href=\"?_pageLabel="
                        + Utils.encodeXSS(URLEncoder.encode(String.valueOf(label), "UTF-8")) + "\">"
                        + Utils.encodeXSS(title != null ? title : label) + "</a></li>");
            }
            writer.write("</ul>");
        }
        return true;
    }

    private String getCurrentPageLabel() {
        if (activatedPage != null) return activatedPage.getDefinitionLabel();
        String requested = getContext().getServletRequest().getParameter("_pageLabel");
        for (MetaUIControl node : pageNodes) {
            if (holds(node, requested)) return node.getPropertyValue("definitionLabel");
        }
        if (defaultPage == null && !pageNodes.isEmpty()) return pageNodes.get(0).getPropertyValue("definitionLabel");
        return defaultPage;
    }

    private static boolean holds(MetaUIControl node, String label) {
        if (label != null && label.equals(node.getPropertyValue("definitionLabel"))) return true;
        for (MetaUIControl child : node.getChildren()) {
            if (holds(child, label)) return true;
        }
        return false;
    }
}
