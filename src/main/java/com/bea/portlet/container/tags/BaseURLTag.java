package com.bea.portlet.container.tags;

import com.bea.netuix.util.PortletParameters;
import com.bea.portlet.container.PortletResponseImpl;
import com.bea.portlet.container.WrapperUtil;
import com.bea.portlet.logging.IPortletContainerExceptionTextFormatter;
import com.bea.portlet.logging.PortletLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.portlet.BaseURL;
import javax.portlet.MimeResponse;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSecurityException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * BaseURLTag is the "bridge"-layer implementation of the BaseURLTag tag
 * as defined in the Portlet Specification version 2.0.
 * This class serves as the base for all portlet URL type tags for both
 * V1 and V2 tags.
 */
public abstract class BaseURLTag extends BodyTagSupport
{
    protected final static IPortletContainerExceptionTextFormatter formatter =
        PortletLoggerFactory.getContainerFormatter();
    private String var;
    private int scope;
    /**
     * Maps a parameter name to every value added for it, in the order added. Duplicates are
     * appended, not replaced.
     */
    protected HashMap<String, String[]> params;
    protected boolean isV2;
    /**
     * Records an explicit escapeXml attribute so that doEndTag does not overwrite it with a
     * default.
     */
    protected boolean setEscapeXml;
    /**
     * V2 only. Names given a null or empty value are removed from params just before the URL is
     * built. An empty value therefore cancels every value for that name, including values added
     * after it or copied from the current render parameters.
     */
    protected ArrayList<String> deadParams;

    public BaseURLTag(boolean isVersion2)
    {
        scope = PageContext.PAGE_SCOPE;
        params = new HashMap<String, String[]>();
        isV2 = isVersion2;
        setEscapeXml = false;
        deadParams = new ArrayList<String>();
    }

    protected abstract BaseURL getUrl();
    protected abstract void prepareUrl();

    public void setVar(String var)
    {
        this.var = var;
    }

    public void addParameter(String name, String value)
    {
        // For V2 tags, a null or empty value marks the parameter for
        // removal in doEndTag.
        if ((value == null || value.length() == 0) && isV2)
        {
            deadParams.add(name);
            return;
        }
        String values[] = params.get(name);
        if (values == null)
        {
            values = new String[1];
            values[0] = value;
            params.put(name, values);
        }
        else
        {
            // Grows the array by one; for example, ["a"] plus "b" gives ["a", "b"].
            String[] newVals = new String[values.length + 1];
            System.arraycopy(values, 0, newVals, 0, values.length);
            newVals[values.length] = value;
            params.put(name, newVals);
        }
    }

    protected void addProperty(String name, String value)
    {
        // Properties go straight onto the URL rather than being collected like parameters.
        getUrl().addProperty(name, value);
    }

    /*
     * Appends the given values to any values already set for the name.
     */
    protected void addParameters(String name, String[] values)
    {
        String[] oldValues = params.get(name);
        if (oldValues == null)
            params.put(name, values);
        else
            params.put(name, PortletParameters.appendArrays(oldValues, values));
    }

    public void setSecure(String secure) throws JspException
    {
        try
        {
            // Only the exact strings "true" and "false" are accepted. Anything else, including
            // null, throws IllegalArgumentException.
            if ("true".equals(secure))
                getUrl().setSecure(true);
            else if ("false".equals(secure))
                getUrl().setSecure(false);
            else
                throw new IllegalArgumentException(formatter.illegalArgument(secure));
        }
        catch (PortletSecurityException pse)
        {
            throw new JspException(pse);
        }
    }

    public void setEscapeXml(String escape) throws JspException
    {
        if ("true".equals(escape))
        {
            // "T" and "F" are stored as a URL property. doEndTag adds its own default only when
            // neither was set here.
            getUrl().setProperty("_escapeXml", "T");
            setEscapeXml = true;
        }
        else if ("false".equals(escape))
        {
            getUrl().setProperty("_escapeXml", "F");
            setEscapeXml = true;
        }
        else
        {
            throw new IllegalArgumentException(formatter.illegalArgument(escape));
        }

    }

    public int doStartTag() throws JspException
    {
        // Buffers the body so that nested param and property tags run before doEndTag builds the
        // URL.
        return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException
    {
        // we do any processing at the end tag
        // So implement this in the subclass.
        prepareUrl();

        // Gather all of the dead request params
        if (isV2)
        {
            // Runs after prepareUrl, so copied render parameters can be removed too.
            for (String name : deadParams)
                params.remove(name);
        }

        // Replaces the URL's parameters with the collected map.
        getUrl().setParameters(params);

        // V2 tags default escapeXml to "C" unless it was set. V1 tags get "T" under the owc168
        // compatibility mode and "D" otherwise.
        if (isV2)
        {
            // Set the escapeXml to "compatibility" if the tag did not
            // specify the escapeXml property.
            if (!setEscapeXml)
                getUrl().setProperty("_escapeXml", "C");
        }
        else
        {
            // Check to see if OWC compatibility mode is enabled.  If so, mark the URL
            // as needing to be text escaped.
            // If compatibility mode is not set, set the escapeXml mode to "DONT_CARE"
            PortletResponseImpl pri = WrapperUtil.getBasePortletResponse(getMimeResponse(""));
            if (pri.hasCompatibilityMode("owc168")){
                getUrl().setProperty("_escapeXml", "T");
            }
            else
            {
                getUrl().setProperty("_escapeXml","D");
            }
        }

        // The string is taken only after all parameters and properties are final.
        String urlStr = getUrl().toString();     
        if (var != null)
        {
            // When var is set, the URL is stored in the attribute instead of being written out.
            pageContext.setAttribute(var, urlStr, scope);
        }
        else
        {
            try
            {
                pageContext.getOut().print(urlStr);
            }
            catch(IOException ioe)
            {
                // Only the message is kept; the IOException is not attached as the cause.
                throw new JspTagException(ioe.getMessage());
            }
        }

        // Containers pool handlers without calling release() between uses.
        release();
        return EVAL_PAGE;
    }

    protected MimeResponse getMimeResponse(String tagName)
    {
        // Throws IllegalStateException when the page is not served by a portlet. It also throws
        // when the response cannot create URLs, as with action and event responses.
        Object o = pageContext.getRequest().getAttribute(
                        "javax.portlet.response");
        if (o == null)
            throw new IllegalStateException(formatter.notAPortletJsp(
                        "javax.portlet.response"));

        if (!(o instanceof MimeResponse))
        {
            throw new IllegalStateException(formatter.wrongLifecyclePhaseForTag(tagName,
                        getLifecycle()));
        }
        return (MimeResponse)o;
    }

    protected String getLifecycle()
    {
        String lifecycle = (String)pageContext.getRequest().getAttribute(
            PortletRequest.LIFECYCLE_PHASE);
        if (lifecycle == null)
        {
            // Used only in the error message when the phase attribute is missing.
            lifecycle = "UNKNOWN";
        }
        return lifecycle;
    }

    public void release()
    {
        // Clears the collected parameters and the escapeXml flag so the next use starts from the
        // defaults.
        params.clear();
        deadParams.clear();
        setEscapeXml = false;
    }
}
