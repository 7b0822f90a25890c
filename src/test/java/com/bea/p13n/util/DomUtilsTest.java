/*
 * Checks DomUtils on small DOM trees built by parse: finding children by tag, namespace and local
 * name, creating a missing child, reading text and xsi:nil, turning prefixed text into QNames
 * through the namespaces in scope, and telling JAXB-bound objects from other values.
 */
package com.bea.p13n.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class DomUtilsTest {
  @XmlRootElement
  static class Bound {
  }

  /**
   * The namespaceAware flag decides whether the DOM carries namespace URIs and local names, which
   * the namespace and local-name lookups rely on.
   */
  static Element parse(String xml, boolean namespaceAware) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(namespaceAware);
    return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
  }

  @Test
  public void findsChildrenByNameAndNamespace() throws Exception {
    Element root = parse("<r xmlns:p='urn:p'><a/><p:b/><b/></r>", true);
    assertEquals("a", DomUtils.getChildElement(root, "a").getTagName());
    // Both b and p:b have local name b; a null namespace picks only the undeclared b, and "urn:p"
    // only p:b.
    assertEquals("b", DomUtils.getFirstChildElement(root, null, "b").getTagName());
    assertEquals("p:b", DomUtils.getFirstChildElement(root, "urn:p", "b").getTagName());
    // The trailing true makes a missing child get created under root instead of coming back null.
    Element created = DomUtils.getFirstChildElement(root, "urn:q", "c", true);
    assertSame(root, created.getParentNode());
    // Both b and p:b count here, so this lookup matches the name across namespaces.
    assertEquals(2, DomUtils.findAllChildElements(root, "b").size());
    // a DOM built without namespaces has no local names
    Element plain = parse("<r><a/></r>", false);
    assertNull(DomUtils.findFirstChildElement(plain, "a"));
    assertNull(DomUtils.getFirstChildElement(plain, null, "a"));
  }

  @Test
  public void readsTextAndNil() throws Exception {
    Element root = parse("<r xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>"
        + "<t>x<!--c--><![CDATA[<y>]]><i>skip</i></t><n xsi:nil='true'/><e/></r>", true);
    // The expected value keeps the text, the comment as markup and the CDATA content unescaped,
    // and leaves out the nested element i.
    assertEquals("x<!--c--><y>", DomUtils.getTextContent(DomUtils.getChildElement(root, "t")));
    // An element with no content gives null rather than an empty string.
    assertNull(DomUtils.getTextContent(DomUtils.getChildElement(root, "e")));
    assertTrue(DomUtils.isChildNil(root, "n"));
    // A missing child counts as nil, while an empty one without xsi:nil does not.
    assertTrue(DomUtils.isChildNil(root, "missing"));
    assertFalse(DomUtils.isChildNil(root, "e"));
  }

  @Test
  public void resolvesQNameContent() throws Exception {
    Element root = parse("<r xmlns='urn:d' xmlns:p='urn:p'><a><v>p:x</v><w>y</w><u>q:z</u></a></r>", true);
    Element a = DomUtils.getChildElement(root, "a");
    assertEquals(new QName("urn:p", "x"), DomUtils.getQNameContent(DomUtils.getChildElement(a, "v")));
    // Unprefixed text takes the default namespace urn:d, and the xml prefix is bound by the XML
    // namespaces rules without any declaration.
    assertEquals(new QName("urn:d", "y"), DomUtils.getQNameContent(DomUtils.getChildElement(a, "w")));
    assertEquals(new QName("http://www.w3.org/XML/1998/namespace", "lang"), DomUtils.getQNameContent(a, "xml:lang"));
    try {
      // No q prefix is declared in scope, so the call must throw IllegalArgumentException; the
      // AssertionError is an Error and passes through the catch.
      DomUtils.getQNameContent(DomUtils.getChildElement(a, "u"));
      throw new AssertionError("undeclared prefix resolved");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void tellsJaxbTypes() {
    // An @XmlRootElement instance and a JAXBElement both qualify and a String value does not,
    // while String.class still counts as a JAXB primitive type.
    assertTrue(DomUtils.isJAXBTypeIntance(new Bound()));
    assertTrue(DomUtils.isJAXBTypeIntance(new JAXBElement<String>(new QName("e"), String.class, "v")));
    assertFalse(DomUtils.isJAXBTypeIntance("plain"));
    assertTrue(DomUtils.isJAXBPrimitiveType(String.class));
  }
}
