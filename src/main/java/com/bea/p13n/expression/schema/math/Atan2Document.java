/*
 * Binds an XML document whose root element holds an atan2 call to a typed Java interface through
 * Apache XmlBeans. The type constant is resolved once from the compiled schema. Each Factory
 * method hands it to the context type loader, so created or parsed documents come back as this
 * interface. The call is held as a BinaryOperator, reached through the three accessors.
 */
package com.bea.p13n.expression.schema.math;

import com.bea.p13n.expression.schema.BinaryOperator;
import com.bea.p13n.expression.schema.MethodDocument;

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
 * XML representation of java.lang.Math.atan2(double, double).
 */
public interface Atan2Document extends MethodDocument {
    /**
     * Resolved through the class loader that loaded this interface, so the compiled schema
     * metadata must be reachable from that loader; the handle picks this document type out of that
     * type system. As an interface constant it is computed once and shared by every Factory call.
     */
    public static final SchemaType type =
            (SchemaType)XmlBeans.typeSystemForClassLoader(Atan2Document.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("atan248ecdoctype");

    /**
     * Typed as BinaryOperator, while the single-argument atan, ceil and cos documents use
     * UnaryOperator.
     */
    BinaryOperator getAtan2();
    void setAtan2(BinaryOperator atan2);
    /**
     * Creates an empty child under the root and returns it for filling in place, whereas setAtan2
     * takes an operator built elsewhere.
     */
    BinaryOperator addNewAtan2();

    /**
     * A factory class with methods for creating and parsing
     * Atan2 instances. This class should not be instantiated
     * directly, but rather the
     * XmlBeans.getContextTypeLoader() method should be used
     * to retrieve an instance.
     */
    public final class Factory {
        /**
         * Starts an empty document; the atan2 child is added afterwards, for example with
         * addNewAtan2.
         */
        public static Atan2Document newInstance() {
            return (Atan2Document)XmlBeans.getContextTypeLoader().newInstance( Atan2Document.type, null );
        }

        /**
         * Passing null for options, as the no-argument form does, makes XmlBeans use its defaults.
         */
        public static Atan2Document newInstance(XmlOptions options) {
            return (Atan2Document)XmlBeans.getContextTypeLoader().newInstance( Atan2Document.type, options);
        }

        /** @param xmlAsString the string value to parse */
        public static Atan2Document parse(String xmlAsString)
                throws XmlException {
            // Parses the whole string as one document; malformed XML raises XmlException, and the
            // cast relies on the loader returning the requested type.
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( xmlAsString, Atan2Document.type, null );
        }

        public static Atan2Document parse(String xmlAsString, XmlOptions options)
                throws XmlException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( xmlAsString, Atan2Document.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static Atan2Document parse(File file)
                throws XmlException, IOException {
            // File-system failures surface as IOException, XML errors as XmlException.
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( file, Atan2Document.type, null );
        }

        public static Atan2Document parse(File file, XmlOptions options)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( file, Atan2Document.type, options );
        }

        /**
         * Fetches the content behind the URL before parsing, so connection errors appear as
         * IOException.
         */
        public static Atan2Document parse(URL u)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( u, Atan2Document.type, null );
        }

        public static Atan2Document parse(URL u, XmlOptions options)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( u, Atan2Document.type, options );
        }

        /**
         * Takes raw bytes and leaves character decoding to the XML parser, unlike the Reader
         * overloads, which receive characters that are already decoded.
         */
        public static Atan2Document parse(InputStream is)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( is, Atan2Document.type, null );
        }

        public static Atan2Document parse(InputStream is, XmlOptions options)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( is, Atan2Document.type, options );
        }

        public static Atan2Document parse(Reader r)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( r, Atan2Document.type, null );
        }

        public static Atan2Document parse(Reader r, XmlOptions options)
                throws XmlException, IOException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( r, Atan2Document.type, options );
        }

        /**
         * Builds from the events of a StAX reader rather than from text, so only XmlException is
         * declared.
         */
        public static Atan2Document parse(XMLStreamReader sr)
                throws XmlException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( sr, Atan2Document.type, null );
        }

        public static Atan2Document parse(XMLStreamReader sr, XmlOptions options)
                throws XmlException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( sr, Atan2Document.type, options );
        }

        public static Atan2Document parse(Node node)
                throws XmlException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( node, Atan2Document.type, null );
        }

        public static Atan2Document parse(Node node, XmlOptions options)
                throws XmlException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( node, Atan2Document.type, options );
        }

        public static Atan2Document parse(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( xis, Atan2Document.type, null );
        }

        public static Atan2Document parse(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return (Atan2Document)XmlBeans.getContextTypeLoader().parse( xis, Atan2Document.type, options );
        }

        /**
         * Wraps xis so that events read through the returned stream are checked against this
         * document type, without building a document.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, Atan2Document.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, Atan2Document.type, options );
        }

        /**
         * Keeps Factory a holder of static methods only.
         */
        private Factory() { } // No instance of this class allowed
    }
}
