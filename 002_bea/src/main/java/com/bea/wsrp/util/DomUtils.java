package com.bea.wsrp.util;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOM helpers of the WSRP code.
 */
public class DomUtils
{
    public static String getTextContent(Element element)
    {
        return element.getTextContent();
    }

    /**
     * The first child element with the given namespace and local name, or null.
     */
    public static Element getFirstChildElement(Element parent, String ns, String local)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(n.getLocalName())
                    && ns.equals(n.getNamespaceURI()))
            {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Follows a path of direct children, one namespace and local name per step; null when a step
     * is missing.
     */
    public static Element findFirstElement(Element start, String[] nsPath, String[] localPath)
    {
        Element element = start;
        for (int i = 0; element != null && i < localPath.length; i++)
        {
            element = getFirstChildElement(element, nsPath[i], localPath[i]);
        }
        return element;
    }

    /**
     * Rebuilds an element parsed without namespaces into the document, every element in the given
     * namespace and prefix; namespace declarations are dropped, other attributes kept without one.
     */
    public static Node importAndAssignNS(Document doc, Element source, String ns, String prefix)
    {
        String name = source.getNodeName();
        Element copy = doc.createElementNS(ns, prefix + ":" + name.substring(name.indexOf(':') + 1));
        NamedNodeMap attrs = source.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Attr attr = (Attr) attrs.item(i);
            if (!attr.getName().equals("xmlns") && !attr.getName().startsWith("xmlns:"))
            {
                copy.setAttributeNS(null, attr.getName(), attr.getValue());
            }
        }
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
            {
                copy.appendChild(importAndAssignNS(doc, (Element) n, ns, prefix));
            }
            else if (n.getNodeType() == Node.TEXT_NODE)
            {
                copy.appendChild(doc.createTextNode(n.getNodeValue()));
            }
        }
        return copy;
    }
}
