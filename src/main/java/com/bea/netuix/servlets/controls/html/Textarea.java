/*
 * Renders an HTML textarea element as an opening tag and a separate closing tag, so body text
 * written between beginRender and endRender becomes the field's contents. The start tag carries
 * the standard attributes first. Then come accesskey, tabindex and the change, select, blur and
 * focus handlers, and last cols, rows, disabled, name and readonly. getAttributes reports the same
 * eleven values in the same order. The setters only store values, so the tag shows whatever is set
 * when beginRender runs.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class Textarea extends StandardAttrs implements KeyboardAttrs
{
    private static final Debug DEBUG = Debug.getInstance(Textarea.class);

    private static final String TAG_NAME  = "textarea";
    private static final String START_TAG = "<textarea ";
    private static final String CLOSE_TAG = "</textarea>";

    /**
     * Public attribute names used by both beginRender and getAttributes, so the rendered tag and
     * the attribute view share keys.
     */
    public static final String COLS_ATTR        = "cols";
    public static final String ROWS_ATTR        = "rows";
    public static final String DISABLED_ATTR    = "disabled";
    public static final String NAME_ATTR        = "name";
    public static final String READONLY_ATTR    = "readonly";

    /**
     * cols and rows are kept as strings and passed through as given; nothing here checks that they
     * are numbers.
     */
    private String cols               = null;
    private String rows               = null;
    /**
     * disabled is a string, while readonly is a boolean defaulting to false, so the two reach
     * renderAttribute through different argument types.
     */
    private String disabled           = null;
    private String name               = null;
    private boolean readonly          = false;

    private String accesskey          = null;
    private String tabindex           = null;
    private String _onchange          = null;
    private String _onselect          = null;
    private String _onblur            = null;
    private String _onfocus           = null;

    /**
     * When super.beginRender returns false, nothing is written and false is returned. Otherwise
     * the start tag is written complete, up to and including ">".
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException
    {
        boolean rb = super.beginRender(writer);
        if (rb)
        {
            writer.write(START_TAG);

            renderStandardAttributes(writer);

            renderAttribute(writer, "accesskey", getAccesskey());
            renderAttribute(writer, "tabindex",  getTabindex());
            renderAttribute(writer, "onchange",  get_onchange());
            renderAttribute(writer, "onselect",  get_onselect());
            renderAttribute(writer, "onblur",    get_onblur());
            renderAttribute(writer, "onfocus",   get_onfocus());

            renderAttribute(writer, COLS_ATTR    , getCols());
            renderAttribute(writer, ROWS_ATTR    , getRows());
            renderAttribute(writer, DISABLED_ATTR, getDisabled());
            renderAttribute(writer, NAME_ATTR    , getName());
            // Passed as a boolean, unlike the string-valued attributes above it.
            renderAttribute(writer, READONLY_ATTR, isReadonly());

            writer.write(">");
        }
        return rb;
    }

    /**
     * Writes the closing tag before the superclass finishes, so it must come after any body
     * written following beginRender.
     */
    public void endRender(Writer writer) throws IOException, UIControlException
    {
        writer.write(CLOSE_TAG);
        super.endRender(writer);
    }

    protected String getControlName()
    {
        return TAG_NAME;
    }

    /**
     * Mirrors the attribute list in beginRender. Any attribute added to one method must be added
     * to the other, or the rendered tag and this view will differ.
     */
    protected Attributes getAttributes()
    {
        Attributes attr = super.getAttributes();

        addAttribute(attr, "accesskey", getAccesskey());
        addAttribute(attr, "tabindex",  getTabindex());
        addAttribute(attr, "onchange",  get_onchange());
        addAttribute(attr, "onselect",  get_onselect());
        addAttribute(attr, "onblur",    get_onblur());
        addAttribute(attr, "onfocus",   get_onfocus());

        addAttribute(attr, COLS_ATTR    , getCols());
        addAttribute(attr, ROWS_ATTR    , getRows());
        addAttribute(attr, DISABLED_ATTR, getDisabled());
        addAttribute(attr, NAME_ATTR    , getName());
        addAttribute(attr, READONLY_ATTR, isReadonly());

        return attr;
    }

    public String getAccesskey()
    {
        return this.accesskey;
    }

    public void setAccesskey(String accesskey)
    {
        this.accesskey = accesskey;
    }

    public String getTabindex()
    {
        return this.tabindex;
    }

    public void setTabindex(String tabindex)
    {
        this.tabindex = tabindex;
    }

    public String get_onchange()
    {
        return this._onchange;
    }

    public void set_onchange(String _onchange)
    {
        this._onchange = _onchange;
    }

    public String get_onselect()
    {
        return this._onselect;
    }

    public void set_onselect(String _onselect)
    {
        this._onselect = _onselect;
    }

    public String get_onblur()
    {
        return this._onblur;
    }

    public void set_onblur(String _onblur)
    {
        this._onblur = _onblur;
    }

    public String get_onfocus()
    {
        return this._onfocus;
    }

    public void set_onfocus(String _onfocus)
    {
        this._onfocus = _onfocus;
    }

    public String getCols()
    {
        return this.cols;
    }

    public void setCols(String cols)
    {
        this.cols = cols;
    }

    public String getRows()
    {
        return this.rows;
    }

    public void setRows(String rows)
    {
        this.rows = rows;
    }

    public String getDisabled()
    {
        return this.disabled;
    }

    public void setDisabled(String disabled)
    {
        this.disabled = disabled;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isReadonly()
    {
        return this.readonly;
    }

    public void setReadonly(boolean readonly)
    {
        this.readonly = readonly;
    }
}
