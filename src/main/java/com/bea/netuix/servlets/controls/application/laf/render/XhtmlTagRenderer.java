package com.bea.netuix.servlets.controls.application.laf.render;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * XML tag renderer that models XHTML semantics that may differ from XML semantics.
 * The primary difference being that non-empty script and style tags must always have an
 * end tag to render correctly on major browsers. In addition, the content of these
 * tags must be wrapped with a CDATA escape
 */
public class XhtmlTagRenderer extends XmlTagRenderer
{
    /**
     * Shared instance; it holds no per-instance state, since both tag sets are static and
     * unmodifiable.
     */
    public static final XhtmlTagRenderer INSTANCE = new XhtmlTagRenderer();

    /**
     * Tags with non textual data should be escaped with CDATA
     */
    private static final Set<String> tagsWithCdataContent;

    /**
     * This tag should render with an end tag even if empty
     */
    private static final Set<String> tagsWithRequiredEndTags;


    static
    {
        
        Set<String> set = new HashSet<String>();
        set.add("script");
        set.add("style");

        tagsWithCdataContent = Collections.unmodifiableSet(set);
        

        Set<String> endset = new HashSet<String>();
        endset.add("script");
        endset.add("style");
        endset.add("title");

        tagsWithRequiredEndTags = Collections.unmodifiableSet(endset);
    }


    @Override
    protected void attribute(String attrName, StringBuilder writer) throws IOException 
    {
        // XHTML does not allow minimized attributes, so a bare attribute is written with its own
        // name as the value, e.g. checked="checked".
        if (!suppressOnNullValue(attrName)) 
            attribute(attrName, attrName, writer);
    }

    @Override
    protected String escapeText(String tagName, String text) 
    {
        // wrap content in script and style tags with CDATA escape
        if (tagsWithCdataContent.contains(tagName))
            text = "<![CDATA[" + text + "]]>";

        // otherwise use super to escape remaining tags
        else
            text = super.escapeText(tagName, text);

        return text;
    }

    @Override
    protected boolean requiresEndTag(String tagName) 
    {
        // Only script, style and title force an end tag; every other empty tag is left to the XML
        // rendering.
        return tagsWithRequiredEndTags.contains(tagName);
    }
}
