/*
 * Binds one XML document whose root element describes a classification action identified only by a
 * name, and exposes it through XMLBeans interfaces. The document interface extends ActionDocument
 * and its element interface extends Action, so both can stand in for the general action types of
 * the rules schema. Each interface resolves its SchemaType from one shared named type system the
 * first time it is initialized. The outer Factory creates or parses whole documents and the inner
 * Factory creates bare elements. Both work through the thread's context type loader, with the
 * resolved type passed in.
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

public interface AddClassificationObjectDocument extends ActionDocument {
   /**
    * The type system is found through this interface's class loader, while the factories use the
    * context type loader. Both must reach the same system, and if the name cannot be found,
    * initializing this interface fails.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(
               AddClassificationObjectDocument.class.getClassLoader(),
               "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("addclassificationobject5127doctype");

   /**
    * A fresh document from Factory.newInstance has no root element. Add one with
    * addNewAddClassificationObject or set one before reading it here.
    */
   AddClassificationObjectDocument.AddClassificationObject getAddClassificationObject();

   /**
    * Replaces the document's root element with the given classification element.
    */
   void setAddClassificationObject(AddClassificationObjectDocument.AddClassificationObject addClassificationObject);

   /**
    * Creates the root element inside this document and returns it, ready for setName.
    */
   AddClassificationObjectDocument.AddClassificationObject addNewAddClassificationObject();

   /**
    * The root element's content. Name is the only field that this interface adds to Action.
    */
   public interface AddClassificationObject extends Action {
      /**
       * This resolves a different handle from the document type above. Element and document are
       * distinct schema types, even though they share one type system.
       */
      SchemaType type = (SchemaType)XmlBeans.
         typeSystemForClassLoader(
            AddClassificationObjectDocument.AddClassificationObject.class
               .getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E")
            .resolveHandle("addclassificationobject2d21elemtype");

      /**
       * Returns the name as a Java String. xgetName returns the schema-typed XmlString form of the
       * same value.
       */
      String getName();

      XmlString xgetName();

      /**
       * There is no isSet or unset method for name, so this interface can replace the name but
       * cannot mark it absent.
       */
      void setName(String name);

      /**
       * Takes the XmlString form, which keeps the value as an XMLBeans object instead of a plain
       * string.
       */
      void xsetName(XmlString name);

      /**
       * Builds a classification element that belongs to no document. Parsing is offered only by
       * the outer Factory, which returns the whole document; call getAddClassificationObject on it
       * to reach the element.
       */
      public static final class Factory {
         public static AddClassificationObjectDocument.
                AddClassificationObject newInstance() {
            return (AddClassificationObjectDocument.
                    AddClassificationObject) XmlBeans.getContextTypeLoader().
               newInstance(AddClassificationObjectDocument.
                              AddClassificationObject.type, null);
         }

         /**
          * Forwards the caller's options to the loader. The overload above passes null, which
          * means the loader's defaults.
          */
         public static AddClassificationObjectDocument.
                AddClassificationObject newInstance(XmlOptions options) {
            return (AddClassificationObjectDocument.
                    AddClassificationObject) XmlBeans.getContextTypeLoader().
               newInstance(AddClassificationObjectDocument.
                              AddClassificationObject.type, options);
         }

         /**
          * Private so that the Factory is used only through its static methods.
          */
         private Factory() {
         }
      }
   }

   /**
    * Every method below is a single delegation to the context type loader, with this document's
    * type as the expected type. Each input source has one overload without options and one with
    * them.
    */
   public static final class Factory {
      public static AddClassificationObjectDocument newInstance() {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().newInstance(AddClassificationObjectDocument.type,
                                  null);
      }

      public static AddClassificationObjectDocument newInstance(XmlOptions options) {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().newInstance(AddClassificationObjectDocument.type,
                                  options);
      }

      /**
       * The cast relies on the loader returning this document type. XML that cannot be parsed is
       * reported as XmlException.
       */
      public static AddClassificationObjectDocument parse(String xmlAsString)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(xmlAsString, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(String xmlAsString,
                                                          XmlOptions options)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(xmlAsString, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * File and URL input is read by the loader, so IOException is declared as well as
       * XmlException.
       */
      public static AddClassificationObjectDocument parse(File file)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(file, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(File file,
                                                          XmlOptions options)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(file, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * The document is read from the resource the URL refers to.
       */
      public static AddClassificationObjectDocument parse(URL u)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(u, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(URL u,
                                                          XmlOptions options)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(u, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * The InputStream form leaves the choice of encoding to the XML declaration. The Reader form
       * below receives text that the caller has already decoded.
       */
      public static AddClassificationObjectDocument parse(InputStream is)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(is, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(InputStream is,
                                                          XmlOptions options)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(is, AddClassificationObjectDocument.type,
                            options);
      }

      public static AddClassificationObjectDocument parse(Reader r)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(r, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(Reader r,
                                                          XmlOptions options)
         throws XmlException, IOException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(r, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * The StAX reader and DOM node forms declare only XmlException, because they draw on XML
       * APIs the caller has already opened.
       */
      public static AddClassificationObjectDocument parse(XMLStreamReader sr)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(sr, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(XMLStreamReader sr,
                                                          XmlOptions options)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(sr, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * The given DOM node is the input and is read into this document type.
       */
      public static AddClassificationObjectDocument parse(Node node)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(node, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(Node node,
                                                          XmlOptions options)
         throws XmlException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(node, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * Accepts the XMLBeans streaming interface, whose XMLStreamException comes from the XMLBeans
       * stream package rather than from javax.xml.stream.
       */
      public static AddClassificationObjectDocument parse(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(xis, AddClassificationObjectDocument.type,
                            null);
      }

      public static AddClassificationObjectDocument parse(XMLInputStream xis,
                                                          XmlOptions options)
         throws XmlException, XMLStreamException {
         return (AddClassificationObjectDocument) XmlBeans.
            getContextTypeLoader().parse(xis, AddClassificationObjectDocument.type,
                            options);
      }

      /**
       * Returns no document. It returns a wrapper around the caller's stream that checks events
       * against this document's type as they are read.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddClassificationObjectDocument.type, null);
      }

      /**
       * The same validating wrapper as above, with caller options passed to the loader.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis,
                                                               XmlOptions options)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddClassificationObjectDocument.type, options);
      }

      /**
       * Private so that this holder of static methods cannot be instantiated.
       */
      private Factory() {
      }
   }
}
