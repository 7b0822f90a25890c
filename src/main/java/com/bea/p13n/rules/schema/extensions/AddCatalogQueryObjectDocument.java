/*
 * Binds one XML document whose root element describes a catalog query action, and exposes it
 * through XMLBeans interfaces. The query element carries three optional parts (a keyword, an
 * expression and a maximum result count) plus a catalog manager name. Optional parts are tracked
 * by presence as well as value through isSet and unset methods. Both interfaces resolve their
 * SchemaType from one shared named type system when first initialized. The two Factory classes
 * create or parse instances by passing that type to the thread's context type loader.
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
import org.apache.xmlbeans.XmlInt;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface AddCatalogQueryObjectDocument extends ActionDocument {
   /**
    * This interface's class loader must be able to find the named type system, and the context
    * loader used by the factories must resolve it too. A missing system surfaces when the
    * interface is first initialized.
    */
   SchemaType type = (SchemaType)XmlBeans.typeSystemForClassLoader(
               AddCatalogQueryObjectDocument.class.getClassLoader(),
               "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("addcatalogqueryobject0bebdoctype");

   /**
    * A document made by Factory.newInstance has no root element yet. Create one with
    * addNewAddCatalogQueryObject or supply one with setAddCatalogQueryObject.
    */
   AddCatalogQueryObjectDocument.AddCatalogQueryObject getAddCatalogQueryObject();

   void setAddCatalogQueryObject(AddCatalogQueryObjectDocument.AddCatalogQueryObject addCatalogQueryObject);

   /**
    * Creates the root element inside this document and returns it for filling in.
    */
   AddCatalogQueryObjectDocument.AddCatalogQueryObject addNewAddCatalogQueryObject();

   /**
    * The query element's content, usable wherever an Action is expected. The handle string passed
    * to resolveHandle differs from the document's handle, so the element type and the document
    * type are two separate schema types.
    */
   public interface AddCatalogQueryObject extends Action {
      SchemaType type = (SchemaType)XmlBeans.
         typeSystemForClassLoader(
            AddCatalogQueryObjectDocument.AddCatalogQueryObject.class
               .getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E")
            .resolveHandle("addcatalogqueryobject8b4belemtype");

      /**
       * Keyword is optional. isSetKeyword reports whether it is present at all, which a getter
       * alone cannot show. unsetKeyword removes it rather than setting it to an empty string.
       */
      String getKeyword();

      XmlString xgetKeyword();

      boolean isSetKeyword();

      /**
       * For example, setKeyword followed by isSetKeyword gives true, and a later unsetKeyword
       * turns that back to false.
       */
      void setKeyword(String keyword);

      void xsetKeyword(XmlString keyword);

      void unsetKeyword();

      /**
       * Expression has the same optional contract as keyword. The interface itself does not
       * require either one to be present, so callers that need one must check with isSet.
       */
      String getExpression();

      XmlString xgetExpression();

      boolean isSetExpression();

      void setExpression(String expression);

      void xsetExpression(XmlString expression);

      void unsetExpression();

      /**
       * The count is read as a primitive int, so it cannot show absence. Check isSetMaxResults
       * before treating the returned number as a limit the author chose.
       */
      int getMaxResults();

      /**
       * The XmlInt form carries the schema-typed value. Use it when the value has to be validated
       * or passed on as an XMLBeans object.
       */
      XmlInt xgetMaxResults();

      boolean isSetMaxResults();

      /**
       * For example, setMaxResults(25) makes isSetMaxResults true with a value of 25.
       * unsetMaxResults drops the element again, and isSetMaxResults becomes false.
       */
      void setMaxResults(int maxResults);

      void xsetMaxResults(XmlInt maxResults);

      void unsetMaxResults();

      /**
       * Catalog manager name has no isSet or unset pair, so this interface cannot mark it absent.
       * Only a new value can replace it.
       */
      String getCatalogManagerName();

      XmlString xgetCatalogManagerName();

      void setCatalogManagerName(String catalogManagerName);

      void xsetCatalogManagerName(XmlString catalogManagerName);

      /**
       * Creates a bare query element that belongs to no document. There are no parse methods here;
       * parse a whole document through the outer Factory and read its root.
       */
      public static final class Factory {
         public static AddCatalogQueryObjectDocument.AddCatalogQueryObject newInstance() {
            return (AddCatalogQueryObjectDocument.
                    AddCatalogQueryObject) XmlBeans.getContextTypeLoader().
               newInstance(AddCatalogQueryObjectDocument.
                              AddCatalogQueryObject.type, null);
         }

         /**
          * The options are passed to the loader as they are. The first overload passes null, which
          * means defaults.
          */
         public static AddCatalogQueryObjectDocument.AddCatalogQueryObject newInstance(
            XmlOptions options) {
            return (AddCatalogQueryObjectDocument.
                    AddCatalogQueryObject) XmlBeans.getContextTypeLoader().
               newInstance(AddCatalogQueryObjectDocument.
                              AddCatalogQueryObject.type, options);
         }

         /**
          * Private so that the Factory is used only through its static methods.
          */
         private Factory() {
         }
      }
   }

   /**
    * Each method forwards to the context type loader with this document's type. Overloads come in
    * pairs, with and without caller options.
    */
   public static final class Factory {
      public static AddCatalogQueryObjectDocument newInstance() {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            newInstance(AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument newInstance(XmlOptions options) {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            newInstance(AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * The loader must produce this document type for the cast to hold. Badly formed input is
       * reported as XmlException.
       */
      public static AddCatalogQueryObjectDocument parse(String xmlAsString)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xmlAsString, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(String xmlAsString,
                                                        XmlOptions options)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xmlAsString, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * Reading a file or a URL can fail for I/O reasons, so IOException is declared alongside
       * XmlException.
       */
      public static AddCatalogQueryObjectDocument parse(File file)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(file, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(File file,
                                                        XmlOptions options)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(file, AddCatalogQueryObjectDocument.type, options);
      }

      public static AddCatalogQueryObjectDocument parse(URL u)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(u, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(URL u,
                                                        XmlOptions options)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(u, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * With an InputStream the XML declaration can choose the encoding. With the Reader form
       * below, the characters have already been decoded by the caller.
       */
      public static AddCatalogQueryObjectDocument parse(InputStream is)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(is, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(InputStream is,
                                                        XmlOptions options)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(is, AddCatalogQueryObjectDocument.type, options);
      }

      public static AddCatalogQueryObjectDocument parse(Reader r)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(r, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(Reader r,
                                                        XmlOptions options)
         throws XmlException, IOException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(r, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * The StAX reader and DOM node forms declare only XmlException, because they take input from
       * XML APIs the caller has already set up.
       */
      public static AddCatalogQueryObjectDocument parse(XMLStreamReader sr)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(sr, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(XMLStreamReader sr,
                                                        XmlOptions options)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(sr, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * The DOM node is the input, read into this document type.
       */
      public static AddCatalogQueryObjectDocument parse(Node node)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(node, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(Node node,
                                                        XmlOptions options)
         throws XmlException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(node, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * Takes the XMLBeans streaming interface rather than StAX, which is why its
       * XMLStreamException is the one from the XMLBeans stream package.
       */
      public static AddCatalogQueryObjectDocument parse(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xis, AddCatalogQueryObjectDocument.type, null);
      }

      public static AddCatalogQueryObjectDocument parse(XMLInputStream xis,
                                                        XmlOptions options)
         throws XmlException, XMLStreamException {
         return (AddCatalogQueryObjectDocument) XmlBeans.getContextTypeLoader().
            parse(xis, AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * Returns a wrapper around the caller's stream instead of a document. Events are checked
       * against this document's type as they are pulled through it.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddCatalogQueryObjectDocument.type, null);
      }

      /**
       * The same wrapper as above, with caller options for the loader.
       */
      public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis,
                                                               XmlOptions options)
         throws XmlException, XMLStreamException {
         return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                         AddCatalogQueryObjectDocument.type, options);
      }

      /**
       * Private so that no instance of this holder class can be created.
       */
      private Factory() {
      }
   }
}
