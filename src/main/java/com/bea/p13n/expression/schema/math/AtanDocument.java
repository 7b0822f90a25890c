/*
 * Maps an XML document whose root element wraps a one-argument atan call, held as a UnaryOperator,
 * onto a typed XmlBeans interface. The type constant pins the compiled schema type. Factory
 * forwards every creation, parse and validation request to the context type loader together with
 * that constant, then casts the result back to this interface. A caller first creates or parses a
 * document through Factory, then reads or builds its operand with the accessors.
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
 * XML representation of java.lang.Math.atan(double).
 */
public interface AtanDocument extends MethodDocument {
    /**
     * Taken from the same compiled type system as the other documents in this package, located
     * through this interface's class loader. The handle picks out this document's type, and the
     * value is fixed once the interface is initialized.
     */
    public static final SchemaType type =
            (SchemaType)XmlBeans.typeSystemForClassLoader(AtanDocument.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("atan34ccdoctype");

    /**
     * Reads the root's only child, a UnaryOperator because atan takes a single argument.
     */
    UnaryOperator getAtan();
    void setAtan(UnaryOperator atan);
    /**
     * Appends a fresh, empty child and returns it so the caller fills it in place; setAtan instead
     * installs an operator the caller already built.
     */
    UnaryOperator addNewAtan();

    /**
     * A factory class with methods for creating and parsing
     * Atan instances. This class should not be instantiated
     * directly, but rather the
     * XmlBeans.getContextTypeLoader() method should be used
     * to retrieve an instance.
     */
    public final class Factory {
        /**
         * Creates a document with no content yet; its atan child has to be added afterwards.
         */
        public static AtanDocument newInstance() {
            return (AtanDocument)XmlBeans.getContextTypeLoader().newInstance( AtanDocument.type, null );
        }

        public static AtanDocument newInstance(XmlOptions options) {
            return (AtanDocument)XmlBeans.getContextTypeLoader().newInstance( AtanDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static AtanDocument parse(String xmlAsString)
                throws XmlException {
            // Parses the string as a complete document and casts it; invalid XML is reported as
            // XmlException.
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, AtanDocument.type, null );
        }

        public static AtanDocument parse(String xmlAsString, XmlOptions options)
                throws XmlException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, AtanDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static AtanDocument parse(File file)
                throws XmlException, IOException {
            // Reading problems raise IOException, parse problems XmlException.
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( file, AtanDocument.type, null );
        }

        public static AtanDocument parse(File file, XmlOptions options)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( file, AtanDocument.type, options );
        }

        public static AtanDocument parse(URL u)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( u, AtanDocument.type, null );
        }

        public static AtanDocument parse(URL u, XmlOptions options)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( u, AtanDocument.type, options );
        }

        public static AtanDocument parse(InputStream is)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( is, AtanDocument.type, null );
        }

        public static AtanDocument parse(InputStream is, XmlOptions options)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( is, AtanDocument.type, options );
        }

        /**
         * Receives characters already decoded by the Reader, unlike the InputStream overloads,
         * which hand raw bytes to the parser.
         */
        public static AtanDocument parse(Reader r)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( r, AtanDocument.type, null );
        }

        public static AtanDocument parse(Reader r, XmlOptions options)
                throws XmlException, IOException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( r, AtanDocument.type, options );
        }

        /**
         * Takes a StAX reader as its source instead of text, so only XmlException is declared.
         */
        public static AtanDocument parse(XMLStreamReader sr)
                throws XmlException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( sr, AtanDocument.type, null );
        }

        public static AtanDocument parse(XMLStreamReader sr, XmlOptions options)
                throws XmlException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( sr, AtanDocument.type, options );
        }

        /**
         * Builds the document from a DOM node instead of from text.
         */
        public static AtanDocument parse(Node node)
                throws XmlException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( node, AtanDocument.type, null );
        }

        public static AtanDocument parse(Node node, XmlOptions options)
                throws XmlException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( node, AtanDocument.type, options );
        }

        /**
         * Uses the XmlBeans XMLInputStream event API, hence the extra XMLStreamException.
         */
        public static AtanDocument parse(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( xis, AtanDocument.type, null );
        }

        public static AtanDocument parse(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return (AtanDocument)XmlBeans.getContextTypeLoader().parse( xis, AtanDocument.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, AtanDocument.type, null );
        }

        /**
         * Options form of the validating wrapper; events read from the returned stream are checked
         * against this document type.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, AtanDocument.type, options );
        }

        /**
         * Blocks instantiation, since all of Factory is static.
         */
        private Factory() { } // No instance of this class allowed
    }
}
