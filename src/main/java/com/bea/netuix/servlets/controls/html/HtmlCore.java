/*
 * Keeps the four core HTML attributes and offers them two ways. renderCoreAttributes writes each
 * non-null one straight to a writer, escaped, while getAttributes appends them to the SAX
 * attribute list built by the base class. Both go through the HtmlBase helpers, so a null value is
 * left out.
 */
package com.bea.netuix.servlets.controls.html;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * The core attributes id, class, style and title.
 */
public abstract class HtmlCore extends HtmlBase {
    private String id = null;
    private String _class = null;
    private String style = null;
    private String title = null;

    /**
     * The order is fixed as id, class, style, title. For example, id "a" with the rest null writes
     * only id="a" followed by one space.
     */
    protected void renderCoreAttributes(Writer writer) throws IOException {
        renderAttribute(writer, "id", getId());
        renderAttribute(writer, "class", get_class());
        renderAttribute(writer, "style", getStyle());
        renderAttribute(writer, "title", getTitle());
    }

    protected Attributes getAttributes() {
        // Calling super first keeps any entries a superclass puts in the list ahead of these four;
        // this method only appends.
        Attributes attr = super.getAttributes();
        addAttribute(attr, "id", getId());
        addAttribute(attr, "class", get_class());
        addAttribute(attr, "style", getStyle());
        addAttribute(attr, "title", getTitle());
        return attr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
