/*
 * Builds a resource URL on top of the shared URL tag logic, adding cacheability and a resource ID;
 * version 2 rules always apply.
 */
package com.bea.portlet.container.tags;

import java.util.HashMap;
import java.util.Map;

import javax.portlet.ResourceURL;
import javax.servlet.jsp.JspException;

/**
 * ResourceURLTag is the implementation of the ResourceURLTag tag
 * as defined in the Portlet Specification version 2.0.
 */
public class ResourceURLTag extends BaseURLTag
{
    private ResourceURL url;

    /**
     * Maps the accepted cacheability attribute values to the strings passed to
     * ResourceURL.setCacheability; keys are uppercase and lookups are exact.
     */
    private static Map<String, String> CACHEABILITY_MAP = new HashMap<String, String>(3);

    static
    {
        CACHEABILITY_MAP.put("FULL", "cacheLevelFull");
        CACHEABILITY_MAP.put("PORTLET", "cacheLevelPortlet");
        CACHEABILITY_MAP.put("PAGE", "cacheLevelPage");
    }

    public ResourceURLTag()
    {
        super(true);
        url = null;
    }

    public void setCacheability(String cacheability) throws JspException
    {
        String cacheLevel = CACHEABILITY_MAP.get(cacheability);
        // Any other value, for example "full" in lowercase, is rejected.
        if (cacheLevel == null) {
            throw new IllegalArgumentException(formatter.invalidResourceUrlTagCacheability(cacheability));
        }

        getUrl().setCacheability(cacheLevel);
    }

    protected ResourceURL getUrl()
    {
         if (url == null)
         {
          // Create the URL on first use
          url = getMimeResponse("resourceURL").createResourceURL();
         }
         return url;
    }

    public void release()
    {
        super.release();
        url = null;
    }

    protected void prepareUrl()
    {
        // The tag's id attribute, when present, becomes the resource ID; BaseURLTag.doEndTag calls
        // this before setting parameters.
        if (getId() != null)
            getUrl().setResourceID(getId());
        
    }
}
