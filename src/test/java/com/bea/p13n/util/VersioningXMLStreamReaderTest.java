/*
 * Wraps a StAX reader with a map from an old namespace URI to a new one, and checks that the
 * element name, its namespace, its attributes and the namespace context all report urn:new while
 * the document's prefix o stays.
 */
package com.bea.p13n.util;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class VersioningXMLStreamReaderTest {
  @Test
  public void readsOldVersionAsNew() throws Exception {
    XMLStreamReader source = XMLInputFactory.newInstance().createXMLStreamReader(
        new StringReader("<o:doc xmlns:o='urn:old' o:a='1'/>"));
    XMLStreamReader reader = new VersioningXMLStreamReader(source,
        Collections.singletonMap("urn:old", "urn:new"));
    reader.nextTag();
    reader.require(XMLStreamConstants.START_ELEMENT, "urn:new", "doc");
    assertEquals(new QName("urn:new", "doc"), reader.getName());
    assertEquals("o", reader.getName().getPrefix());
    assertEquals("urn:new", reader.getNamespaceURI());
    // The attribute is found under urn:new although the document declares only urn:old.
    assertEquals("1", reader.getAttributeValue("urn:new", "a"));
    assertEquals("urn:new", reader.getAttributeName(0).getNamespaceURI());
    assertEquals("o", reader.getNamespaceContext().getPrefix("urn:new"));
    assertEquals("urn:new", reader.getNamespaceContext().getNamespaceURI("o"));
  }
}
