/*
 * When there is no renderer, renders a page as a div around its content. beginRender opens the div
 * only after the base class agrees to render, and endRender closes it before the base class
 * finishes. Book extends this class, so a book gets the same div with class "book".
 */
package com.bea.netuix.servlets.controls.page;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.NetUIxControl;

import java.io.IOException;
import java.io.Writer;

import weblogic.servlet.security.Utils;

/**
 * A page of a book. Without a renderer it writes a div around its content.
 */
public class Page extends NetUIxControl {
    private String definitionLabel;
    private String title;

    public String getDefinitionLabel() {
        return definitionLabel;
    }

    public void setDefinitionLabel(String definitionLabel) {
        this.definitionLabel = definitionLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) return false;
        if (getRenderer() == null) {
            // The class is the lowercased simple class name, "page" for a Page. A null label is
            // written as the text "null", because String.valueOf runs before escaping.
            writer.write("<div class=\"" + getClass().getSimpleName().toLowerCase() + "\" id=\""
                    + Utils.encodeXSS(String.valueOf(definitionLabel)) + "\">");
        }
        return true;
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        if (getRenderer() == null) {
            writer.write("</div>");
        }
        super.endRender(writer);
    }
}
