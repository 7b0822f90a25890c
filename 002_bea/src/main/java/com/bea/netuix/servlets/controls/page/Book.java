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
 * A book of pages (and books). Without a renderer it writes, above the pages created for the
 * request, links to all its pages, the created ones marked current.
 */
public class Book extends Page {
    private String defaultPage;
    private String returnToDefaultPage;
    private final List<MetaUIControl> pageNodes = new ArrayList<MetaUIControl>();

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

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            writer.write("<ul class=\"pages\">");
            for (MetaUIControl node : pageNodes) {
                String label = node.getPropertyValue("definitionLabel");
                String title = node.getPropertyValue("title");
                writer.write("<li" + (isCreated(label) ? " class=\"current\"" : "") + "><a href=\"?_pageLabel="
                        + Utils.encodeXSS(URLEncoder.encode(String.valueOf(label), "UTF-8")) + "\">"
                        + Utils.encodeXSS(title != null ? title : label) + "</a></li>");
            }
            writer.write("</ul>");
        }
        return true;
    }

    private boolean isCreated(String label) {
        for (UIControl child : getChildren()) {
            if (child instanceof Page && label != null && label.equals(((Page) child).getDefinitionLabel())) return true;
        }
        return false;
    }
}
