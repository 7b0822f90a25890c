/*
 * Renders an HTML area element, the clickable region of an image map, as one self-closing tag.
 * beginRender writes the standard attributes from the superclass, then the keyboard and focus
 * handlers, then alt, coords, href, nohref and shape. getAttributes gives the framework the same
 * values as an attribute view. The setters only store values, so a value appears in the tag only
 * if it is set before beginRender runs.
 */
package com.bea.netuix.servlets.controls.html;

import com.bea.netuix.nf.UIControlException;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.Attributes;

public class Area extends StandardAttrs implements KeyboardAttrs
{
    private static final Debug DEBUG = Debug.getInstance(Area.class);

    private static final String TAG_NAME  = "area";
    private static final String START_TAG = "<area ";
    private static final String CLOSE_TAG = "</area>";

    /**
     * Public attribute names used by both beginRender and getAttributes, so the rendered tag and
     * the attribute view share the same keys.
     */
    public static final String ALT_ATTR    = "alt";
    public static final String COORDS_ATTR = "coords";
    public static final String HREF_ATTR   = "href";
    public static final String NOHREF_ATTR = "nohref";
    public static final String SHAPE_ATTR  = "shape";

    private String alt            = null;
    private String coords         = null;
    private String href           = null;
    /**
     * Kept as a boolean starting at false, unlike the other area attributes, which are strings
     * starting at null.
     */
    private boolean nohref        = false;
    private String shape          = null;

    private String accesskey      = null;
    private String tabindex       = null;
    private String _onblur        = null;
    private String _onfocus       = null;    

    /**
     * Writes the whole element in one call because the tag ends with "/>", and no endRender
     * override here writes a closing tag. When super.beginRender returns false, nothing is written
     * and false is returned, so callers get the superclass's decision unchanged.
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException
    {
        boolean rb = super.beginRender(writer);
        if (rb)
        {
            writer.write(START_TAG);

            renderStandardAttributes(writer);

            // The keyboard and focus attributes come before the area-specific ones, and the output
            // order follows these calls exactly.
            renderAttribute(writer, "accesskey", getAccesskey());
            renderAttribute(writer, "tabindex",  getTabindex());
            renderAttribute(writer, "onblur",    get_onblur());
            renderAttribute(writer, "onfocus",   get_onfocus());

            renderAttribute(writer, ALT_ATTR   , getAlt());
            renderAttribute(writer, COORDS_ATTR, getCoords());
            renderAttribute(writer, HREF_ATTR  , getHref());
            // Passed as a boolean rather than a string, so it reaches renderAttribute through a
            // different argument type than its neighbours.
            renderAttribute(writer, NOHREF_ATTR, isNohref());
            renderAttribute(writer, SHAPE_ATTR , getShape());

            writer.write("/>");
        }
        return rb;
    }

    protected String getControlName()
    {
        return TAG_NAME;
    }

    /**
     * Adds to the superclass's Attributes the same nine attributes that beginRender writes. When
     * adding an attribute, update both methods or the rendered tag and this view will differ.
     */
    protected Attributes getAttributes()
    {
        Attributes attr = super.getAttributes();

        addAttribute(attr, "accesskey", getAccesskey());
        addAttribute(attr, "tabindex",  getTabindex());
        addAttribute(attr, "onblur",    get_onblur());
        addAttribute(attr, "onfocus",   get_onfocus());

        addAttribute(attr, ALT_ATTR   , getAlt());
        addAttribute(attr, COORDS_ATTR, getCoords());
        addAttribute(attr, HREF_ATTR  , getHref());
        addAttribute(attr, NOHREF_ATTR, isNohref());
        addAttribute(attr, SHAPE_ATTR , getShape());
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

    public String getCoords()
    {
        return this.coords;
    }

    public void setCoords(String coords)
    {
        this.coords = coords;
    }

    public String getShape()
    {
        return this.shape;
    }

    public void setShape(String shape)
    {
        this.shape = shape;
    }

    public String getHref()
    {
        return this.href;
    }

    public void setHref(String href)
    {
        this.href = href;
    }

    public boolean isNohref()
    {
        return this.nohref;
    }

    public void setNohref(boolean nohref)
    {
        this.nohref = nohref;
    }

    public String getAlt()
    {
        return this.alt;
    }

    public void setAlt(String alt)
    {
        this.alt = alt;
    }
}
