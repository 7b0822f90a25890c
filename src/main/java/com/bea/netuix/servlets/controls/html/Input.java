/*
 * Holds the keyboard, selection and focus attributes shared by input elements, for subclasses to
 * use. It has no beginRender or endRender of its own, so subclasses open and close the tag
 * themselves, using the protected tag constants. renderBaseInputAttrs writes the standard
 * attributes plus accesskey, tabindex, onchange, onselect, onblur and onfocus, and getAttributes
 * reports those same six values.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public abstract class Input extends StandardAttrs implements KeyboardAttrs {
    private static final Debug DEBUG = Debug.getInstance(Input.class);

    /**
     * Protected so subclasses can build the tag themselves. getControlName reports this one name
     * for every subclass that does not override it.
     */
    protected static final String TAG_NAME = "input";
    protected static final String INPUT_START_TAG = "<input ";

    protected static final String INPUT_CLOSE_TAG = "</input>";

    private String accesskey = null;
    private String tabindex = null;
    private String _onchange = null;
    private String _onselect = null;
    private String _onblur = null;
    private String _onfocus = null;

    /**
     * Writes only attributes and no tag delimiters, so the caller must write the start tag before
     * this call and close it afterwards. The standard attributes come first, then the six keyboard
     * and event attributes in the order below.
     */
    protected void renderBaseInputAttrs(Writer writer) throws IOException, UIControlException {
        renderStandardAttributes(writer);

        renderAttribute(writer, "accesskey", getAccesskey());
        renderAttribute(writer, "tabindex", getTabindex());
        renderAttribute(writer, "onchange", get_onchange());
        renderAttribute(writer, "onselect", get_onselect());
        renderAttribute(writer, "onblur", get_onblur());
        renderAttribute(writer, "onfocus", get_onfocus());
    }

    /**
     * Lists the same six attributes that renderBaseInputAttrs writes, on top of the superclass's.
     * Keep the two methods in step.
     */
    protected Attributes getAttributes() {
        Attributes attr = super.getAttributes();

        addAttribute(attr, "accesskey", getAccesskey());
        addAttribute(attr, "tabindex", getTabindex());
        addAttribute(attr, "onchange", get_onchange());
        addAttribute(attr, "onselect", get_onselect());
        addAttribute(attr, "onblur", get_onblur());
        addAttribute(attr, "onfocus", get_onfocus());

        return attr;
    }

    protected String getControlName() {
        return TAG_NAME;
    }

    public String getAccesskey() {
        return accesskey;
    }

    public void setAccesskey(String newAccesskey) {
        this.accesskey = newAccesskey;
    }

    public String getTabindex() {
        return tabindex;
    }

    public void setTabindex(String newTabindex) {
        this.tabindex = newTabindex;
    }

    public String get_onchange() {
        return _onchange;
    }

    public void set_onchange(String newOnchange) {
        this._onchange = newOnchange;
    }

    public String get_onselect() {
        return _onselect;
    }

    public void set_onselect(String newOnselect) {
        this._onselect = newOnselect;
    }

    public String get_onblur() {
        return _onblur;
    }

    public void set_onblur(String newOnblur) {
        this._onblur = newOnblur;
    }

    public String get_onfocus() {
        return _onfocus;
    }

    public void set_onfocus(String newOnfocus) {
        this._onfocus = newOnfocus;
    }
}
