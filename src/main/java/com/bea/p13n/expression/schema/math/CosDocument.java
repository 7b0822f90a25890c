/*
 * Binds the XML document for a one-argument cos call to a typed interface through Apache XmlBeans.
 * The type constant is resolved once from the shared compiled type system and supplied to every
 * Factory call. As a result, newInstance, each parse overload and the validating wrapper all
 * produce or check documents of this exact type. After creation or parsing, the caller works with
 * the UnaryOperator under the root through the get, set and addNew accessors.
 */
package com.bea.p13n.expression.schema.math;

import com.bea.p13n.expression.schema.MethodDocument;
import com.bea.p13n.expression.schema.UnaryOperator;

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
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * XML representation of java.lang.Math.cos(double).
 */
public interface CosDocument extends MethodDocument {
    /**
     * Computed once at interface initialization from the type system found through this
     * interface's class loader. The same type-system name appears in the atan, atan2 and ceil
     * documents, and the handle selects the cos document type.
     */
    public static final SchemaType type =
            (SchemaType)XmlBeans.typeSystemForClassLoader(CosDocument.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("cos8f61doctype");

    /**
     * Reads the UnaryOperator under the root; cos takes one argument, so a BinaryOperator as in
     * atan2 is not used.
     */
    UnaryOperator getCos();
    void setCos(UnaryOperator cos);
    /**
     * Creates the child in place and returns it for filling; setCos instead installs an operator
     * the caller already holds.
     */
    UnaryOperator addNewCos();

    /**
     * A factory class with methods for creating and parsing
     * Cos instances. This class should not be instantiated
     * directly, but rather the
     * XmlBeans.getContextTypeLoader() method should be used
     * to retrieve an instance.
     */
    public final class Factory {
        /**
         * Returns an empty document, to which the cos child is added afterwards.
         */
        public static CosDocument newInstance() {
            return (CosDocument)XmlBeans.getContextTypeLoader().newInstance( CosDocument.type, null );
        }

        public static CosDocument newInstance(XmlOptions options) {
            return (CosDocument)XmlBeans.getContextTypeLoader().newInstance( CosDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static CosDocument parse(String xmlAsString)
                throws XmlException {
            // Parses the complete string; XML syntax errors are reported as XmlException.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, CosDocument.type, null );
        }

        public static CosDocument parse(String xmlAsString, XmlOptions options)
                throws XmlException {
            // Options may adjust parsing; the one-argument overloads pass null, which XmlBeans
            // takes as defaults.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, CosDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static CosDocument parse(File file)
                throws XmlException, IOException {
            // Reads the file before parsing; file access errors appear as IOException.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( file, CosDocument.type, null );
        }

        public static CosDocument parse(File file, XmlOptions options)
                throws XmlException, IOException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( file, CosDocument.type, options );
        }

        public static CosDocument parse(URL u)
                throws XmlException, IOException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( u, CosDocument.type, null );
        }

        public static CosDocument parse(URL u, XmlOptions options)
                throws XmlException, IOException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( u, CosDocument.type, options );
        }

        public static CosDocument parse(InputStream is)
                throws XmlException, IOException {
            // Takes bytes, so decoding is left to the parser, in contrast to the Reader overloads.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( is, CosDocument.type, null );
        }

        public static CosDocument parse(InputStream is, XmlOptions options)
                throws XmlException, IOException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( is, CosDocument.type, options );
        }

        public static CosDocument parse(Reader r)
                throws XmlException, IOException {
            // Takes characters already decoded by the Reader.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( r, CosDocument.type, null );
        }

        public static CosDocument parse(Reader r, XmlOptions options)
                throws XmlException, IOException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( r, CosDocument.type, options );
        }

        public static CosDocument parse(XMLStreamReader sr)
                throws XmlException {
            // Pulls events from the StAX reader rather than parsing text, so only XmlException is
            // declared.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( sr, CosDocument.type, null );
        }

        public static CosDocument parse(XMLStreamReader sr, XmlOptions options)
                throws XmlException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( sr, CosDocument.type, options );
        }

        public static CosDocument parse(Node node)
                throws XmlException {
            // Starts from an existing DOM node instead of text.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( node, CosDocument.type, null );
        }

        public static CosDocument parse(Node node, XmlOptions options)
                throws XmlException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( node, CosDocument.type, options );
        }

        public static CosDocument parse(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            // Reads XmlBeans XMLInputStream events, hence XMLStreamException besides XmlException.
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( xis, CosDocument.type, null );
        }

        public static CosDocument parse(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return (CosDocument)XmlBeans.getContextTypeLoader().parse( xis, CosDocument.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            // Wraps xis so events read through the result are checked against the cos document
            // type; it does not build a document.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CosDocument.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CosDocument.type, options );
        }

        /**
         * Private so Factory is only ever used through its static methods.
         */
        private Factory() { } // No instance of this class allowed
    }
}
