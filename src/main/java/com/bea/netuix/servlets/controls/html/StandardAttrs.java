/*
 * Holds dir, lang and ten mouse and key event handler attributes on top of the core ones, each a
 * string that stays null until set. renderStandardAttributes writes them to a writer and
 * getAttributes lists them as SAX attributes. Both take the core attributes first, through
 * HtmlCore, then these in the same order, and both skip any null value.
 */
package com.bea.netuix.servlets.controls.html;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

/**
 * The standard attributes: the core ones, dir and lang, and the mouse and key events.
 */
public abstract class StandardAttrs extends HtmlCore implements I18NAttrs {
    /**
     * dir and lang here implement I18NAttrs. The event fields and their accessors keep the leading
     * underscore, as in get_onclick, while the rendered attribute names drop it.
     */
    private String dir = null;
    private String lang = null;
    private String _onclick = null;
    private String _ondblclick = null;
    private String _onmousedown = null;
    private String _onmouseup = null;
    private String _onmouseover = null;
    private String _onmousemove = null;
    private String _onmouseout = null;
    private String _onkeypress = null;
    private String _onkeydown = null;
    private String _onkeyup = null;

    /**
     * The core attributes come first. Every value is read through its getter rather than the
     * field, so a subclass that overrides a getter changes what is written here.
     */
    protected void renderStandardAttributes(Writer writer) throws IOException {
        renderCoreAttributes(writer);
        renderAttribute(writer, "dir", getDir());
        renderAttribute(writer, "lang", getLang());
        renderAttribute(writer, "onclick", get_onclick());
        renderAttribute(writer, "ondblclick", get_ondblclick());
        renderAttribute(writer, "onmousedown", get_onmousedown());
        renderAttribute(writer, "onmouseup", get_onmouseup());
        renderAttribute(writer, "onmouseover", get_onmouseover());
        renderAttribute(writer, "onmousemove", get_onmousemove());
        renderAttribute(writer, "onmouseout", get_onmouseout());
        renderAttribute(writer, "onkeypress", get_onkeypress());
        renderAttribute(writer, "onkeydown", get_onkeydown());
        renderAttribute(writer, "onkeyup", get_onkeyup());
    }

    /**
     * HtmlCore's version has already added the core attributes, so this only appends, in the order
     * renderStandardAttributes uses. For example, with only lang "en" and onclick set, the list
     * ends with two entries: lang, then onclick.
     */
    protected Attributes getAttributes() {
        Attributes attr = super.getAttributes();
        addAttribute(attr, "dir", getDir());
        addAttribute(attr, "lang", getLang());
        addAttribute(attr, "onclick", get_onclick());
        addAttribute(attr, "ondblclick", get_ondblclick());
        addAttribute(attr, "onmousedown", get_onmousedown());
        addAttribute(attr, "onmouseup", get_onmouseup());
        addAttribute(attr, "onmouseover", get_onmouseover());
        addAttribute(attr, "onmousemove", get_onmousemove());
        addAttribute(attr, "onmouseout", get_onmouseout());
        addAttribute(attr, "onkeypress", get_onkeypress());
        addAttribute(attr, "onkeydown", get_onkeydown());
        addAttribute(attr, "onkeyup", get_onkeyup());
        return attr;
    }

    public String getDir() {
        return dir;
    }

    /**
     * Setting null again removes the attribute from both the rendered output and the attribute
     * list, since null values are skipped.
     */
    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Handler text is stored as given. renderAttribute escapes it when writing, but getAttributes
     * passes it on unescaped.
     */
    public String get_onclick() {
        return _onclick;
    }

    public void set_onclick(String _onclick) {
        this._onclick = _onclick;
    }

    public String get_ondblclick() {
        return _ondblclick;
    }

    public void set_ondblclick(String _ondblclick) {
        this._ondblclick = _ondblclick;
    }

    public String get_onmousedown() {
        return _onmousedown;
    }

    public void set_onmousedown(String _onmousedown) {
        this._onmousedown = _onmousedown;
    }

    public String get_onmouseup() {
        return _onmouseup;
    }

    public void set_onmouseup(String _onmouseup) {
        this._onmouseup = _onmouseup;
    }

    public String get_onmouseover() {
        return _onmouseover;
    }

    public void set_onmouseover(String _onmouseover) {
        this._onmouseover = _onmouseover;
    }

    public String get_onmousemove() {
        return _onmousemove;
    }

    public void set_onmousemove(String _onmousemove) {
        this._onmousemove = _onmousemove;
    }

    public String get_onmouseout() {
        return _onmouseout;
    }

    public void set_onmouseout(String _onmouseout) {
        this._onmouseout = _onmouseout;
    }

    public String get_onkeypress() {
        return _onkeypress;
    }

    public void set_onkeypress(String _onkeypress) {
        this._onkeypress = _onkeypress;
    }

    public String get_onkeydown() {
        return _onkeydown;
    }

    public void set_onkeydown(String _onkeydown) {
        this._onkeydown = _onkeydown;
    }

    public String get_onkeyup() {
        return _onkeyup;
    }

    public void set_onkeyup(String _onkeyup) {
        this._onkeyup = _onkeyup;
    }
}
