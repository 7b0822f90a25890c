package com.bea.portlet.container.tags;

/**
 * RenderURL2Tag is the implementation of the RenderURL2Tag tag as defined in 
 * the Portlet Specification version 2.0.
 */
public class RenderURL2Tag extends RenderURLTag
{
    public RenderURL2Tag()
    {
        // true selects the version 2.0 handling of empty parameters and escapeXml.
        super(true);    
    }
}
