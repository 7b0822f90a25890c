/*
 * Adds one property to the nearest enclosing URL tag when its end tag is reached, taking the value
 * from the value attribute or, if that is absent, from the tag body.
 */
package com.bea.portlet.container.tags;

import com.bea.netuix.l10n.NetUIxExceptionTextFormatter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * PropertyTag is the "bridge"-layer implementation of the PropertyTag tag
 * as defined in the Portlet Specification version 2.0.
 */
public class PropertyTag extends BodyTagSupport
{
    private String name;
    private String value;

    public PropertyTag()
    {
        value = null;
        name = null;
    }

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
        Tag t = findAncestorWithClass(this, BaseURLTag.class);
        if (t == null)
            throw new JspTagException( new NetUIxExceptionTextFormatter().parameterOutsideTag());
        
        // A property with no name is skipped without error.
        if (name == null || name.equals(""))
            return EVAL_PAGE;
        
        BaseURLTag parent = (BaseURLTag)t;
        // With neither a value attribute nor body text, the property is added with an empty
        // string.
        if (value == null && (bodyContent == null || bodyContent.getString() == null))
            value = "";
        else if (value == null)
            value = bodyContent.getString();
        parent.addProperty(name, value);
        // Clearing value lets a reused handler take its body text next time unless value is set
        // again.
        value = null;
        return EVAL_PAGE;
    }

    public void release()
    {
        name = null;
        value = null;
    }
    
}
