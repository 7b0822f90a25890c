/*
 * Renders an HTML map element, the container that groups the area elements of an image map.
 * beginRender opens the tag with the standard attributes, accesskey, tabindex, onblur, onfocus and
 * name. endRender writes the closing tag before the superclass finishes, so content written
 * between the two calls sits inside the map. getAttributes reports the same five added values that
 * beginRender writes.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class Map extends StandardAttrs implements KeyboardAttrs
{
    private static final Debug DEBUG = Debug.getInstance(Map.class);

    private static final String TAG_NAME  = "map";
    private static final String START_TAG = "<map ";
    private static final String CLOSE_TAG = "</map>";

    /**
     * Public key for the map's name attribute. In HTML, an image's usemap attribute refers to a
     * map by this name.
     */
    public static final String NAME_ATTR   = "name";

    private String name                = null;

    private String accesskey           = null;
    private String tabindex            = null;
    private String _onblur             = null;
    private String _onfocus            = null;

    /**
     * When super.beginRender returns false, output is suppressed entirely and false is returned.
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
            renderAttribute(writer, "onblur",    get_onblur());
            renderAttribute(writer, "onfocus",   get_onfocus());

            renderAttribute(writer, NAME_ATTR, getName());

            writer.write(">");
        }
        return rb;
    }

    /**
     * The closing tag is written before super.endRender runs.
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
     * Adds the same keys that beginRender writes, so a new attribute needs adding in both places.
     */
    protected Attributes getAttributes()
    {
        Attributes attr = super.getAttributes();

        addAttribute(attr, "accesskey", getAccesskey());
        addAttribute(attr, "tabindex",  getTabindex());
        addAttribute(attr, "onblur",    get_onblur());
        addAttribute(attr, "onfocus",   get_onfocus());

        addAttribute(attr, NAME_ATTR, getName());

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

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
