package com.bea.netuix.servlets.controls.application.laf.render;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes an element as XML: its attributes (one with an empty value minimized to its name), its
 * text escaped, and an end tag only when it has text or its tag requires one.
 */
public class XmlTagRenderer
{
    public static final XmlTagRenderer INSTANCE = new XmlTagRenderer();

    public String render(Element element) throws IOException
    {
        String tagName = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        StringBuilder writer = new StringBuilder("<").append(tagName);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
        {
            Node attr = attributes.item(i);
            if (attr.getNodeName().startsWith("xmlns"))
                continue;
            if (attr.getNodeValue().isEmpty())
                attribute(attr.getNodeName(), writer);
            else
                attribute(attr.getNodeName(), attr.getNodeValue(), writer);
        }
        String text = element.getTextContent();
        if (text.isEmpty() && !requiresEndTag(tagName))
            return writer.append("/>").toString();
        return writer.append('>').append(text.isEmpty() ? "" : escapeText(tagName, text)).append("</").append(tagName)
                .append('>').toString();
    }

    /** Writes an attribute without a value, minimized. */
    protected void attribute(String attrName, StringBuilder writer) throws IOException
    {
        if (!suppressOnNullValue(attrName))
            writer.append(' ').append(attrName);
    }

    protected void attribute(String attrName, String value, StringBuilder writer)
    {
        writer.append(' ').append(attrName).append("=\"").append(escape(value).replace("\"", "&quot;")).append('"');
    }

    /** Whether an attribute without a value is left out; none is here. */
    protected boolean suppressOnNullValue(String attrName)
    {
        return false;
    }

    protected String escapeText(String tagName, String text)
    {
        return escape(text);
    }

    protected boolean requiresEndTag(String tagName)
    {
        return false;
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
