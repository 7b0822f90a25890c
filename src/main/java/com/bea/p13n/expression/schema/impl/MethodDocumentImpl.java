/*
 * Backs an XMLBeans document type whose single root element is a method-call element, read and
 * written through the XML store held by the base class. Reads match the root against a set of
 * substitute element names drawn from the string, math, collection and rule-extension namespaces.
 * New elements are created under the plain method name only. Every accessor takes the store's
 * monitor and checks that this object is still attached before touching the store, so calls from
 * several threads on one document run one at a time.
 */
package com.bea.p13n.expression.schema.impl;

import com.bea.p13n.expression.schema.Method;
import com.bea.p13n.expression.schema.MethodDocument;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.QNameSet;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.XmlComplexContentImpl;

/**
 * A document containing one method(@http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1) element.
 *
 * This is a complex type.
 */
public class MethodDocumentImpl extends XmlComplexContentImpl implements MethodDocument {
  /**
   * Fixed serialization version; changing it stops instances serialized under the old value from
   * being read back.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The schema type passed here, held by the base class, decides which element names and content
   * this object accepts; the constructor does no other setup.
   */
  public MethodDocumentImpl(SchemaType sType) {
    super(sType);
  }

  /**
   * Used only when a new element has to be created, in setMethod when nothing matches and in
   * addNewMethod; lookups use the wider name set below.
   */
  private static final QName METHOD_QNAME = new QName(
      "http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1", "method");
  // all element names that may stand in for method (its substitution group)
  private static final QNameSet METHOD_QNAME_SET = QNameSet.forArray(new QName[]{
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "contains"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "to-radians"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "to-degrees"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "get-property"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1", "static-method"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1", "new-instance"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "log"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "rint"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "equals-ignore-case"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "exp"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "compare-to-ignore-case"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "maximum"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "floor"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "tan"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "substring"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/collection/1.0.1", "contains-all"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "pow"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "atan"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1", "method"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "like"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "cos"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "round"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "ieee-remainder"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "abs"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "shopping-cart-get-total"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "char-at"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "get-role"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "get-event-type"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "sqrt"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "multiply"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "divide"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "starts-with"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "shopping-cart-get-product-item-category-quantity"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "add-content-selector-object"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "length"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/collection/1.0.1", "contains"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "subtract"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "sin"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "trim"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/expressions/2.1.1", "instance-method"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "to-upper-case"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "shopping-cart-get-product-item-quantity"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "ceil"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "minimum"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "concat"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "asin"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/rules/extensions/2.1.1", "get-classification"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "add"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "to-lower-case"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "atan2"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "ends-with"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "random-number"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/string/1.0.1", "replace"),
      new QName(
          "http://www.bea.com/servers/p13n/xsd/expression/math/1.0.1", "acos")});

  /**
   * Gets the "method" element
   */
  @Override
  public Method getMethod() {
    // The lock is shared with every other accessor on the same store, so a concurrent change to
    // the document cannot interleave with this lookup.
    synchronized (monitor()) {
      // Fails before the store is read if this object has been detached from its document.
      check_orphaned();
      // Index 0 takes the first child whose name is in the substitution set, so a root named math
      // "sqrt" or string "trim" is also returned as a Method; the result is null when no child
      // matches.
      return (Method) get_store().find_element_user(METHOD_QNAME_SET, 0);
    }
  }

  /**
   * Sets the "method" element
   */
  @Override
  public void setMethod(Method method) {
    synchronized (monitor()) {
      check_orphaned();
      // Searching the whole set means an existing substitute element is reused. For example, a
      // document whose root is collection "contains" keeps that element name, and only its content
      // is replaced.
      Method target = (Method) get_store().find_element_user(METHOD_QNAME_SET, 0);
      if (target == null) {
        // Only when nothing matches is a plain "method" element appended. Calling setMethod on an
        // empty document therefore creates one root, and later calls keep updating that same
        // element instead of adding more.
        target = (Method) get_store().add_element_user(METHOD_QNAME);
      }
      // Replaces the stored element's content with that of the argument, while the stored element
      // keeps its own name and place in the document.
      target.set(method);
    }
  }

  /**
   * Appends and returns a new empty "method" element
   */
  @Override
  public Method addNewMethod() {
    synchronized (monitor()) {
      check_orphaned();
      // Unlike setMethod, this appends without looking for an existing element. If a root is
      // already present, the document then holds two children, and getMethod still returns the
      // first one. The returned element starts empty and is the live object in the store, so the
      // caller fills it in after this call.
      return (Method) get_store().add_element_user(METHOD_QNAME);
    }
  }
}
