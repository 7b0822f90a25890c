/*
 * Handles a JSP param tag: when its end tag is reached, it passes its name and value attributes to
 * the nearest enclosing BaseURLTag as a URL parameter. The JSP container sets both attributes
 * through the setters before doEndTag runs.
 */
package com.bea.portlet.container.tags;

import com.bea.netuix.l10n.NetUIxExceptionTextFormatter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * &lt;portlet:param name value&gt;, nested inside any URL tag: adds a parameter to the URL.
 */
public class ParamTag extends TagSupport
{
    private String name;
    private String value;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public int doEndTag()
        throws JspException
    {
        // findAncestorWithClass walks the whole parent chain, so the param may sit several tags
        // deep inside the URL tag; with no such ancestor the page fails with a JspTagException.
        Tag t = findAncestorWithClass(this, BaseURLTag.class);
        if (t == null)
            throw new JspTagException(new NetUIxExceptionTextFormatter().parameterOutsideTag());
        ((BaseURLTag) t).addParameter(name, value);
        return EVAL_PAGE;
    }

    public void release()
    {
        super.release();
        // Both attributes are cleared so a pooled handler carries no values into its next use.
        name = null;
        value = null;
    }
}
