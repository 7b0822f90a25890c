/*
 * Gives the XML form of a one-argument ceil call a typed Java interface through Apache XmlBeans. A
 * static schema type, resolved once from the compiled type system, ties the interface to its
 * schema. Each Factory method passes that type and optional XmlOptions to the context type loader,
 * then casts the returned object to this interface. The accessors expose the UnaryOperator held
 * under the root element.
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
 * XML representation of java.lang.Math.ceil(double).
 */
public interface CeilDocument extends MethodDocument {
    /**
     * Computed once when the interface is initialized; the type-system name is resolved through
     * this interface's class loader, and the handle selects the ceil document type inside it.
     */
    public static final SchemaType type =
            (SchemaType)XmlBeans.typeSystemForClassLoader(CeilDocument.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.s0FF044449CACAB91BB73E6A5C149FE1E").resolveHandle("ceil6df1doctype");

    /**
     * Returns the UnaryOperator held under the root element.
     */
    UnaryOperator getCeil();
    /**
     * Installs an operator built elsewhere as the root's child, whereas addNewCeil creates one in
     * place.
     */
    void setCeil(UnaryOperator ceil);
    UnaryOperator addNewCeil();

    /**
     * A factory class with methods for creating and parsing
     * Ceil instances. This class should not be instantiated
     * directly, but rather the
     * XmlBeans.getContextTypeLoader() method should be used
     * to retrieve an instance.
     */
    public final class Factory {
        /**
         * Yields an empty document whose ceil child still needs to be created, for example via
         * addNewCeil.
         */
        public static CeilDocument newInstance() {
            return (CeilDocument)XmlBeans.getContextTypeLoader().newInstance( CeilDocument.type, null );
        }

        /**
         * A null options argument, as passed by newInstance(), means XmlBeans defaults.
         */
        public static CeilDocument newInstance(XmlOptions options) {
            return (CeilDocument)XmlBeans.getContextTypeLoader().newInstance( CeilDocument.type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static CeilDocument parse(String xmlAsString)
                throws XmlException {
            // Parses the string as one whole document; malformed input raises XmlException.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, CeilDocument.type, null );
        }

        public static CeilDocument parse(String xmlAsString, XmlOptions options)
                throws XmlException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( xmlAsString, CeilDocument.type, options );
        }

        /** @param file the file from which to load an xml document */
        public static CeilDocument parse(File file)
                throws XmlException, IOException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( file, CeilDocument.type, null );
        }

        public static CeilDocument parse(File file, XmlOptions options)
                throws XmlException, IOException {
            // Options tune the parse; the overloads without them pass null, meaning defaults.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( file, CeilDocument.type, options );
        }

        public static CeilDocument parse(URL u)
                throws XmlException, IOException {
            // Fetches the URL's content first, so connection failures surface as IOException.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( u, CeilDocument.type, null );
        }

        public static CeilDocument parse(URL u, XmlOptions options)
                throws XmlException, IOException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( u, CeilDocument.type, options );
        }

        public static CeilDocument parse(InputStream is)
                throws XmlException, IOException {
            // Hands raw bytes to the parser, which then works out the character encoding itself.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( is, CeilDocument.type, null );
        }

        public static CeilDocument parse(InputStream is, XmlOptions options)
                throws XmlException, IOException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( is, CeilDocument.type, options );
        }

        public static CeilDocument parse(Reader r)
                throws XmlException, IOException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( r, CeilDocument.type, null );
        }

        public static CeilDocument parse(Reader r, XmlOptions options)
                throws XmlException, IOException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( r, CeilDocument.type, options );
        }

        public static CeilDocument parse(XMLStreamReader sr)
                throws XmlException {
            // Reads from an XMLStreamReader rather than from text, so only XmlException is
            // declared.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( sr, CeilDocument.type, null );
        }

        public static CeilDocument parse(XMLStreamReader sr, XmlOptions options)
                throws XmlException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( sr, CeilDocument.type, options );
        }

        public static CeilDocument parse(Node node)
                throws XmlException {
            // Builds the document from an existing DOM node rather than from serialized text.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( node, CeilDocument.type, null );
        }

        public static CeilDocument parse(Node node, XmlOptions options)
                throws XmlException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( node, CeilDocument.type, options );
        }

        public static CeilDocument parse(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            // XMLInputStream is XmlBeans' own event stream type, which brings XMLStreamException
            // with it.
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( xis, CeilDocument.type, null );
        }

        public static CeilDocument parse(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return (CeilDocument)XmlBeans.getContextTypeLoader().parse( xis, CeilDocument.type, options );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis)
                throws XmlException, XMLStreamException {
            // Returns a wrapper that checks events read through it against the ceil document type;
            // no document object is built.
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CeilDocument.type, null );
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options)
                throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, CeilDocument.type, options );
        }

        /**
         * The private constructor keeps Factory a static-only holder.
         */
        private Factory() { } // No instance of this class allowed
    }
}
