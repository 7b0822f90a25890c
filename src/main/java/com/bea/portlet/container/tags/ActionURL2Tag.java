package com.bea.portlet.container.tags;

/**
 * ActionURL2Tag is the implementation of the ActionURL2Tag tag as defined in
 * the Portlet Specification version 2.0.
 */
public class ActionURL2Tag extends ActionURLTag
{
    /**
     * Passes true so the base tags apply the version 2.0 rules for empty parameter values and
     * escapeXml.
     */
    public ActionURL2Tag()
    {
        super(true);
    }
}
