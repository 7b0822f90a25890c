/*
 * Wraps an XML stream reader so that namespace URIs listed as keys in a version map are reported
 * as their mapped values, letting consumers see one namespace while the document uses another.
 * Methods that return namespaces pass them through transform. Methods that take a namespace from
 * the caller pass it through reverseTransform, so it matches what the underlying stream holds. The
 * namespace context is wrapped the same way.
 */
package com.bea.p13n.util;

import com.bea.p13n.util.debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * {@code VersioningXMLStreamReader} {@code XMLStreamReader} that reports a
 * different set of namespaces as defined in a version mapping.
 */
public class VersioningXMLStreamReader extends StreamReaderDelegate {
  private static final Debug debug = Debug.getInstance(VersioningXMLStreamReader.class);
  private Map<String, String> versionMap;
  private Map<String, String> reverseMap;

  public VersioningXMLStreamReader(XMLStreamReader source, Map<String, String> versionMap) {
    super(source);
    assert versionMap != null;

    this.versionMap = versionMap;
    // Inverse of versionMap; when two keys map to the same value, the key put last wins.
    this.reverseMap = new HashMap<String, String>(versionMap.size());
    for (String namespace : versionMap.keySet()) {
      reverseMap.put(versionMap.get(namespace), namespace);
    }
  }

  @Override
  public QName getAttributeName(int index) {
    return transform(super.getAttributeName(index));
  }

  @Override
  public String getAttributeNamespace(int index) {
    return transform(super.getAttributeNamespace(index));
  }

  @Override
  public String getAttributeValue(String namespaceUri, String localName) {
    // The caller asks with the reported namespace, so it is mapped back, e.g. urn:b to urn:a,
    // before the lookup.
    return super.getAttributeValue(reverseTransform(namespaceUri), localName);
  }

  @Override
  public void require(int type, String namespaceUri, String localName) throws XMLStreamException {
    super.require(type, reverseTransform(namespaceUri), localName);
  }

  @Override
  public QName getName() {
    return transform(super.getName());
  }

  @Override
  public String getNamespaceURI() {
    return transform(super.getNamespaceURI());
  }

  @Override
  public String getNamespaceURI(int index) {
    return transform(super.getNamespaceURI(index));
  }

  @Override
  public String getNamespaceURI(String prefix) {
    return transform(super.getNamespaceURI(prefix));
  }

  @Override
  public NamespaceContext getNamespaceContext() {
    // Each call makes a new wrapper around the underlying reader's current context.
    return new TransformedContext(super.getNamespaceContext());
  }

  private QName transform(QName name) {
    // Only the namespace changes; the local part and prefix are kept.
    return new QName(transform(name.getNamespaceURI()), name.getLocalPart(), name.getPrefix());
  }

  private String transform(String uri) {
    // URIs not in the map pass through unchanged. Example: with urn:a mapped to urn:b, urn:a is
    // reported as urn:b.
    String current = uri;
    if (versionMap.containsKey(uri)) {
      current = versionMap.get(uri);

      if (debug.ON) {
        debug.out("Got " + uri + " - Reporting " + current);
      }
    }

    return current;
  }

  private String reverseTransform(String uri) {
    String current = uri;
    if (reverseMap.containsKey(uri)) {
      current = reverseMap.get(uri);

      if (debug.ON) {
        debug.out("Got " + uri + " - Looking for " + current);
      }
    }

    return current;
  }

  class TransformedContext implements NamespaceContext {
    private NamespaceContext source;

    TransformedContext(NamespaceContext source) {
      this.source = source;
    }

    @Override
    public String getNamespaceURI(String prefix) {
      return transform(source.getNamespaceURI(prefix));
    }

    @Override
    public String getPrefix(String namespaceURI) {
      // Prefix lookups go the other way: the caller's namespace is mapped back before the source
      // is asked.
      return source.getPrefix(reverseTransform(namespaceURI));
    }

    @Override
    public Iterator getPrefixes(String namespaceURI) {
      return source.getPrefixes(reverseTransform(namespaceURI));
    }
  }
}
