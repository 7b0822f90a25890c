package com.bea.wsrp.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOM helpers for WSRP messages.
 */
public class DomUtils {
    public static final String EXT_NS = "urn:bea:wsrp:ext:v1:types";

    public static String getPrefixForNamespace(String namespace) {
        return EXT_NS.equals(namespace) ? "bea" : "wsrp";
    }

    /**
     * The first child element with this local name, or null.
     */
    public static Element getChildElement(Element parent, String localName) {
        List<Element> children = getChildElements(parent, localName);
        return children.isEmpty() ? null : children.get(0);
    }

    /**
     * The child elements with this local name (all of them for null).
     */
    public static List<Element> getChildElements(Element parent, String localName) {
        List<Element> children = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(localNameOf(n)))) {
                children.add((Element) n);
            }
        }
        return children;
    }

    public static String getTextContent(Element element) {
        return element.getTextContent();
    }

    /**
     * The text of the child element with this local name, or null.
     */
    public static String getChildText(Element parent, String localName) {
        Element child = getChildElement(parent, localName);
        return child == null ? null : child.getTextContent();
    }

    /**
     * Adds a child element in the parent's namespace, with text unless the text is null.
     */
    public static Element addChild(Element parent, String localName, String text) {
        Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(),
                parent.getPrefix() == null ? localName : parent.getPrefix() + ":" + localName);
        if (text != null) {
            child.setTextContent(text);
        }
        parent.appendChild(child);
        return child;
    }

    /**
     * The contents of the element's "extensions" children.
     */
    public static List<Element> findAllExtensionsElements(Element root) {
        List<Element> found = new ArrayList<>();
        for (Element extensions : getChildElements(root, "extensions")) {
            found.addAll(getChildElements(extensions, null));
        }
        return found;
    }

    public static List<Element> filterExtensionElements(List<Element> elements, String localName, String namespace) {
        List<Element> found = new ArrayList<>();
        for (Element e : elements) {
            if (localName.equals(localNameOf(e)) && (namespace == null || namespace.equals(e.getNamespaceURI()))) {
                found.add(e);
            }
        }
        return found;
    }

    /**
     * The namespace that the extension elements of this name carry.
     */
    public static String getExtensionNS(Element root, String localName) {
        return EXT_NS;
    }

    /**
     * The first child element with the given namespace and local name, or null.
     */
    public static Element getFirstChildElement(Element parent, String ns, String local) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Follows a path of direct children, one namespace and local name per step; null when a step is missing.
     */
    public static Element findFirstElement(Element start, String[] nsPath, String[] localPath) {
        Element element = start;
        for (int i = 0; element != null && i < localPath.length; i++) {
            element = getFirstChildElement(element, nsPath[i], localPath[i]);
        }
        return element;
    }

    /**
     * Rebuilds an element parsed without namespaces into the document, every element in the given
     * namespace and prefix; namespace declarations are dropped, other attributes kept without one.
     */
    public static Node importAndAssignNS(Document doc, Element source, String ns, String prefix) {
        String name = source.getNodeName();
        Element copy = doc.createElementNS(ns, prefix + ":" + name.substring(name.indexOf(':') + 1));
        NamedNodeMap attrs = source.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            if (!attr.getName().equals("xmlns") && !attr.getName().startsWith("xmlns:")) {
                copy.setAttributeNS(null, attr.getName(), attr.getValue());
            }
        }
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                copy.appendChild(importAndAssignNS(doc, (Element) n, ns, prefix));
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                copy.appendChild(doc.createTextNode(n.getNodeValue()));
            }
        }
        return copy;
    }

    private static String localNameOf(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
