/*
 * Static helpers for reading and building DOM trees and for classifying Java types for JAXB
 * binding. The child-element lookups walk only direct children, from getFirstChild through
 * getNextSibling, and match element nodes by local name and, in some overloads, by namespace. The
 * text, boolean and QName readers build on getTextContent, and QName resolution climbs parent
 * elements to find namespace declarations. The static type sets are filled once at class load and
 * back isJAXBPrimitiveType.
 */
package com.bea.p13n.util;

import java.awt.Image;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.transform.Source;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DomUtils {
  public static final String XML_SCHEMA_INSTANCE_NS_URI =
          "http://www.w3.org/2001/XMLSchema-instance";
  /**
   * Namespace in which a namespace-aware DOM places xmlns declaration attributes; getQNameContent
   * looks prefixes up in it.
   */
  public static final String XMLNS_NS_URI = "http://www.w3.org/2000/xmlns/";
  public static final String XMLNS_NS_PREFIX = "xmlns";

  /**
   * Types that isJAXBPrimitiveType matches only by exact class.
   */
  private static final HashSet<Class> JAXB_FINAL_PRIMITIVE_TYPES = new HashSet<Class>();
  /**
   * Types whose subclasses also count, since isJAXBPrimitiveType tests them with isAssignableFrom.
   */
  private static final HashSet<Class> JAXB_EXTENSIBLE_PRIMITIVE_TYPES = new HashSet<Class>();
  private static final HashSet<Class> JAXB_PRIMITIVE_TYPES = new HashSet<Class>();

  static {
    JAXB_FINAL_PRIMITIVE_TYPES.add(Boolean.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Byte.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Short.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Integer.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Long.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Float.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(Double.class);
    JAXB_FINAL_PRIMITIVE_TYPES.add(String.class);

    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(BigInteger.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(BigDecimal.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Calendar.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Date.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(QName.class);

    JAXB_FINAL_PRIMITIVE_TYPES.add(URI.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(XMLGregorianCalendar.class);
    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Duration.class);

    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Image.class);
    // DataHandler is loaded by name so the class still initializes when that type is not on the
    // class path; in that case it is simply left out of the set.
    try {
      JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Class.forName("javax.activation.DataHandler"));
    } catch (Exception ignored) {
    }

    JAXB_EXTENSIBLE_PRIMITIVE_TYPES.add(Source.class);

    JAXB_FINAL_PRIMITIVE_TYPES.add(UUID.class);

    JAXB_PRIMITIVE_TYPES.addAll(JAXB_EXTENSIBLE_PRIMITIVE_TYPES);
    JAXB_PRIMITIVE_TYPES.addAll(JAXB_FINAL_PRIMITIVE_TYPES);
  }

  private static final Class[] JAXB_ELEMENT_ANNOTATIONS =
          { XmlElement.class, XmlRootElement.class, XmlJavaTypeAdapter.class,
                  XmlJavaTypeAdapters.class };

  private DomUtils() {
  }

  /**
   * Get the first direct child element with the given local name.
   *
   * @param parent    The parent
   * @param localName The local name of the child
   * @return The child element if found null if not
   */
  public static Element getChildElement(Element parent, String localName) {
    // Unlike findFirstChildElement, a null parent yields null. The match is on local name only, in
    // any namespace.
    if (parent == null)
      return null;

    Node node = parent.getFirstChild();
    while (node != null) {
      if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName()))
        return (Element) node;

      node = node.getNextSibling();
    }

    return null;
  }

  /**
   * Get the first direct child element that matches the name.
   */
  public static Element findFirstChildElement(Element parent, String localName) {
    // Same search as getChildElement, but here the parent must not be null.
    Node node = parent.getFirstChild();
    while (node != null) {
      if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName()))
        return (Element) node;

      node = node.getNextSibling();
    }

    return null;
  }

  public static Element getFirstChildElement(Element parent, String namespaceUri, String localName) {
    return getFirstChildElement(parent, namespaceUri, localName, false);
  }

  public static List<Element> findAllChildElements(Element parent, String localName) {
    // A null parent gives an empty immutable list. Otherwise a new list is returned in document
    // order, empty if nothing matches.
    if (parent == null)
      return Collections.emptyList();
    List<Element> elements = new ArrayList<Element>(5);
    Node node = parent.getFirstChild();
    while (node != null) {
      if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName())) {
        elements.add((Element) node);
      }
      node = node.getNextSibling();
    }
    return elements;
  }

  public static List<Element> findAllChildElements(Element parent, String localName,
                                                   String namespaceURI) {
    // Both local name and namespace must match, so a child with no namespace never matches because
    // namespaceURI.equals(null) is false.
    List<Element> elements = new ArrayList<Element>(5);
    Node node = parent.getFirstChild();
    while (node != null) {
      if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName())
              && namespaceURI.equals(node.getNamespaceURI())) {
        elements.add((Element) node);
      }
      node = node.getNextSibling();
    }
    return elements;
  }

  public static boolean isChildNil(Element parent, String localName) {
    Element node = getChildElement(parent, localName);
    // A missing child counts as nil.
    if (node == null)
      return true;
    return isNil(node);
  }

  public static boolean isNil(Element element) {
    assert (element != null);
    // getAttributeNS returns an empty string when the attribute is absent, so an element without
    // xsi:nil is not nil.
    String value = element.getAttributeNS(XML_SCHEMA_INSTANCE_NS_URI, "nil");
    return getBooleanValue(value);
  }

  public static boolean getBooleanValue(Element element) {
    String textContent = (element == null ? null : getTextContent(element));
    return getBooleanValue(textContent);
  }

  public static boolean getBooleanValue(String textValue) {
    // Only the exact strings true and 1 count; TRUE, padded text and null all give false.
    return "true".equals(textValue) || "1".equals(textValue);
  }

  public static String getTextContent(Element element) {
    if (element == null) {
      return null;
    }

    // No children at all gives null, but children that contribute no text give an empty string.
    Node node = element.getFirstChild();
    if (node == null) {
      return null;
    }

    StringBuilder builder = new StringBuilder(1024);
    while (node != null) {
      switch (node.getNodeType()) {
        // Direct text, CDATA, processing instructions and comments contribute. Text inside child
        // elements is skipped.
        case Node.ELEMENT_NODE:
          break;

        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE: {
          builder.append(node.getNodeValue());
          break;
        }
        case Node.PROCESSING_INSTRUCTION_NODE: {
          // A processing instruction is written back in markup form: target x with data y becomes
          // <?x y?>.
          builder.append("<?").append(node.getNodeName()).append(' ')
                  .append(node.getNodeValue()).append("?>");
          break;
        }
        case Node.COMMENT_NODE: {
          builder.append("<!--").append(node.getNodeValue()).append("-->");
          break;
        }
      }

      node = node.getNextSibling();
    }

    return builder.toString();
  }

  public static String getLocalName(String qualifiedName) {
    // Returns the text after the first colon, so a:b gives b. Without a colon, QName.valueOf
    // parses the string, giving local for {uri}local and the whole string otherwise.
    int i = qualifiedName.indexOf(':');
    if (i > -1) {
      return qualifiedName.substring(i+1);
    }
    return QName.valueOf(qualifiedName).getLocalPart();
  }

  public static QName getQNameContent(Element element) {
    return getQNameContent(element, getTextContent(element));
  }

  public static QName getQNameContent(Element element, String text) {
    if (text != null) {
      // Calculate if the QName is qualified
      QName qname;
      int i = text.indexOf(':');
      if (i == -1) {
        String localName = text;
        String namespaceUri = null;

        // Climbs from the element through its ancestors until one carries a plain xmlns attribute,
        // the default namespace; reaching the document or another non-element node stops the
        // climb. An xmlns="" declaration yields an empty namespace and also stops it.
        while (namespaceUri == null) {
          if (element.hasAttribute(XMLNS_NS_PREFIX))
            namespaceUri = element.getAttribute(XMLNS_NS_PREFIX);

          Node node = element.getParentNode();
          if (node instanceof Element) {
            element = (Element) node;
          } else {
            break;
          }
        }

        // With no default namespace in scope, the name gets no namespace.
        if (namespaceUri == null) {
          qname = new QName(localName);
        } else {
          qname = new QName(namespaceUri, localName);
        }

        return qname;
      } else {
        // Example: tns:Order gives prefix tns and local name Order.
        String localName = text.substring(i + 1);
        String prefix = text.substring(0, i);
        // The prefix xml is bound by definition and never declared.
        String namespaceUri = XMLConstants.XML_NS_PREFIX.equals(prefix) ? XMLConstants.XML_NS_URI : null;

        Node node = element;
        // Reads xmlns:prefix on each element from this one upward. An absent declaration reads as
        // an empty string, so the climb continues until it finds a non-empty URI or reaches a
        // non-element node.
        while ((namespaceUri == null || namespaceUri.length() == 0) && node != null) {
          if (node instanceof Element) {
            namespaceUri = ((Element) node).getAttributeNS(XMLNS_NS_URI, prefix);
            node = node.getParentNode();
          } else
            break;
        }
        // An unresolvable prefix is an error, not a name without a namespace.
        if (namespaceUri == null || namespaceUri.length() == 0) {
          throw new IllegalArgumentException("Prefix " + prefix
                  + " could not be resolved to any namespace");
        }

        return new QName(namespaceUri, localName, prefix);
      }
    } else
      return null;
  }

  public static Element getFirstChildElement(Element parent, String namespaceUri, String localName,
                                             boolean createElement) {
    Node child = null;
    for (child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        String childNs = child.getNamespaceURI();
        // A null namespaceUri matches only children that have no namespace.
        if ((namespaceUri == null ? childNs == null : namespaceUri.equals(childNs))
                && (localName.equals(child.getLocalName()))) {
          break;
        }
      }
    }

    // When nothing matches and creation is requested, a new element is appended as the last child
    // of parent. Otherwise the loop leaves child null and null is returned.
    if (createElement && child == null) {
      child = parent.getOwnerDocument().createElementNS(namespaceUri, localName);
      parent.appendChild(child);
    }

    return (Element) child;
  }

  public static boolean isJAXBTypeIntance(Object o) {
    if (o == null) {
      return true;
    }

    return isJAXBType(o.getClass());
  }

  public static boolean isJAXBType(Class c) {
    // A class counts if it carries @XmlRootElement or is JAXBElement or a subclass of it.
    if (c.isAnnotationPresent(XmlRootElement.class)) {
      return true;
    }

    if (JAXBElement.class.isAssignableFrom(c)) {
      return true;
    }

    return false;
  }
  

  public static boolean isJAXBPrimitiveType(Class c) {
    if (JAXB_PRIMITIVE_TYPES.contains(c)) {
      return true;
    }

    // Subtypes of the extensible types also qualify, e.g. a GregorianCalendar matches through
    // Calendar; final types need the exact match above.
    for (Class supportedType : JAXB_EXTENSIBLE_PRIMITIVE_TYPES) {
      if (supportedType.isAssignableFrom(c)) {
        return true;
      }
    }

    return false;
  }
}
