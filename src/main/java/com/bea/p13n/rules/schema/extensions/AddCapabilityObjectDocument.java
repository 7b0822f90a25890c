/*
 * Binds one XML document whose root element describes a capability action carrying a name and a
 * value, and exposes it through XMLBeans interfaces. The document interface and its nested element
 * interface each resolve their own SchemaType once, from the same named type system, when first
 * initialized. Callers get instances only through the two Factory classes: the outer one creates
 * or parses whole documents, and the inner one creates bare elements. Every Factory method hands
 * the work to the thread's context type loader and passes the resolved type, so the loader knows
 * what to build or expect.
 */
package com.bea.p13n.rules.schema.extensions;

import com.bea.p13n.rules.schema.Action;
import com.bea.p13n.rules.schema.ActionDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface AddCapabilityObjectDocument extends ActionDocument {
   /**
    * The lookup goes through this interface's own class loader, but the factories below work
    * through the context type loader. Both loaders must therefore see the same type system. If the
    * named system cannot be found, the failure shows up when the interface is first initialized,
    * not at a later call.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(
               AddCapabilityObjectDocument.class.getClassLoader(),
               "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("addcapabilityobjectc859doctype");

   /**
    * A document made by Factory.newInstance starts with no root element. Call
    * addNewAddCapabilityObject or setAddCapabilityObject before relying on this getter.
    */
   AddCapabilityObjectDocument.AddCapabilityObject getAddCapabilityObject();

   void setAddCapabilityObject(AddCapabilityObjectDocument.AddCapabilityObject addCapabilityObject);

   /**
    * Creates the root element inside this document and returns it so it can be filled in. This is
    * the usual way to build a document after Factory.newInstance.
    */
   AddCapabilityObjectDocument.AddCapabilityObject addNewAddCapabilityObject();

   /**
    * The content of the root element. Because it extends Action, it can be handled wherever the
    * rules schema expects an action, while name and value are specific to this kind.
    */
   public interface AddCapabilityObject extends Action {
      SchemaType type = (SchemaType)XmlBeans.
         typeSystemForClassLoader(
            AddCapabilityObjectDocument.AddCapabilityObject.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E")
            .resolveHandle("addcapabilityobjectda05elemtype");

      /**
       * The plain getter and setter convert to and from a Java String. The x-prefixed pair works
       * on the schema-typed XmlString form of the same value.
       */
      String getName();

      XmlString xgetName();

      /**
       * Name and value have no isSet or unset methods, unlike the optional fields of the catalog
       * query action, so they cannot be cleared through this interface.
       */
      void setName(String name);

      void xsetName(XmlString name);

      /**
       * Value follows the same four-method pattern as name: a String form and an XmlString form,
       * each with a getter and a setter.
       */
      String getValue();

      XmlString xgetValue();

      void setValue(String value);

      void xsetValue(XmlString value);

      /**
       * Builds a standalone element of this type that belongs to no document. The nested interface
       * has no parse methods, so XML is read through the outer Factory and then
       * getAddCapabilityObject.
       */
      public static final class Factory {
         public static AddCapabilityObjectDocument.AddCapabilityObject newInstance() {
            return (AddCapabilityObjectDocument.AddCapabilityObject) XmlBeans.
               getContextTypeLoader().newInstance(
                              AddCapabilityObjectDocument.AddCapabilityObject.type,
                              null);
         }

         /**
          * The options go to the loader unchanged. The no-argument form above passes null, which
          * means the loader's defaults.
          */
         public static AddCapabilityObjectDocument.AddCapabilityObject newInstance(
            XmlOptions options) {
            return (AddCapabilityObjectDocument.AddCapabilityObject) XmlBeans.
               getContextTypeLoader().newInstance(
                              AddCapabilityObjectDocument.AddCapabilityObject.type,
                              options);
         }

         /**
          * Private so that the class only holds static methods and cannot be instantiated.
          */
         private Factory() {
         }
      }
   }

   /**
    * Every method here is a one-line delegation. The methods differ only in the input source and
    * in whether caller options are passed on; null options mean the loader's defaults.
    */
   public static final class Factory {
      public static AddCapabilityObjectDocument newInstance() {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().newInstance(
            AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument newInstance(XmlOptions options) {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().newInstance(
            AddCapabilityObjectDocument.type, options);
      }

      /**
       * The cast assumes the loader returned an instance of this document type. Malformed XML is
       * reported as XmlException.
       */
      public static AddCapabilityObjectDocument parse(String xmlAsString)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xmlAsString, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(String xmlAsString,
                                                      XmlOptions options)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xmlAsString, AddCapabilityObjectDocument.type, options);
      }

      /**
       * The File and URL forms also declare IOException, because the content is read from the file
       * or the address.
       */
      public static AddCapabilityObjectDocument parse(File file)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(file, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(File file,
                                                      XmlOptions options)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(file, AddCapabilityObjectDocument.type, options);
      }

      public static AddCapabilityObjectDocument parse(URL u)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(u, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(URL u,
                                                      XmlOptions options)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(u, AddCapabilityObjectDocument.type, options);
      }

      /**
       * With an InputStream the XML declaration can decide the encoding. The Reader form below
       * supplies characters that are already decoded.
       */
      public static AddCapabilityObjectDocument parse(InputStream is)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(is, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(InputStream is,
                                                      XmlOptions options)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(is, AddCapabilityObjectDocument.type, options);
      }

      public static AddCapabilityObjectDocument parse(Reader r)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(r, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(Reader r,
                                                      XmlOptions options)
         throws XmlException, IOException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(r, AddCapabilityObjectDocument.type, options);
      }

      /**
       * The StAX and DOM forms declare only XmlException, because their input arrives through
       * already-open XML APIs rather than files or raw byte streams.
       */
      public static AddCapabilityObjectDocument parse(XMLStreamReader sr)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(sr, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(XMLStreamReader sr,
                                                      XmlOptions options)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(sr, AddCapabilityObjectDocument.type, options);
      }

      /**
       * The DOM node itself is the input and is read into this document type.
       */
      public static AddCapabilityObjectDocument parse(Node node)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(node, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(Node node,
                                                      XmlOptions options)
         throws XmlException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(node, AddCapabilityObjectDocument.type, options);
      }

      /**
       * XMLInputStream belongs to the older XMLBeans streaming API, so the XMLStreamException
       * thrown here comes from that package, not from javax.xml.stream.
       */
      public static AddCapabilityObjectDocument parse(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xis, AddCapabilityObjectDocument.type, null);
      }

      public static AddCapabilityObjectDocument parse(XMLInputStream xis,
                                                      XmlOptions options)
         throws XmlException, XMLStreamException {
         return (AddCapabilityObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xis, AddCapabilityObjectDocument.type, options);
      }

      /**
       * Builds no document. It wraps the given stream so that its events are checked against this
       * document's type as the caller reads them.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddCapabilityObjectDocument.type, null);
      }

      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis,
                                                               XmlOptions options)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddCapabilityObjectDocument.type, options);
      }

      /**
       * Private so that no instance of this static holder can be created.
       */
      private Factory() {
      }
   }
}
