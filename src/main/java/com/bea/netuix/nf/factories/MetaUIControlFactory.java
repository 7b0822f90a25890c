/*
 * Builds a MetaUIControl tree from markup with a SAX parser. startElement strips any namespace
 * prefix, looks the tag up in controls.properties to find a class, and creates a node under the
 * current one. endElement steps back to the parent, so current always tracks the innermost open
 * element, and the first element becomes the root that parse returns. A UIControlException raised
 * inside the callbacks travels wrapped in a SAXException, and parse unwraps it so the caller sees
 * the original.
 */
package com.bea.netuix.nf.factories;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.util.DefaultEntityResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads .portal markup into a MetaUIControl tree. An element's name, without its prefix, names its
 * control class in controls.properties beside this class (a TagClassStandin there chooses the
 * class); the DTDs the markup names are read from this package.
 */
public class MetaUIControlFactory extends DefaultHandler {
    private static final Properties TAGS = new Properties();

    static {
        // An IOException while reading the mappings aborts class initialization, so no parse can
        // run without them.
        try (InputStream in = MetaUIControlFactory.class.getResourceAsStream("controls.properties")) {
            TAGS.load(in);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Parser state for one document; parse makes a new factory on each call, so two parses never
     * share these fields.
     */
    private MetaUIControl current;
    private MetaUIControl root;

    public static MetaUIControl parse(InputStream in, String systemId) throws IOException, UIControlException {
        MetaUIControlFactory factory = new MetaUIControlFactory();
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(factory);
            reader.setEntityResolver(new DefaultEntityResolver(MetaUIControlFactory.class.getPackage().getName()));
            InputSource source = new InputSource(in);
            source.setSystemId(systemId);
            reader.parse(source);
        } catch (SAXException | ParserConfigurationException e) {
            // Unwrapping lets unknown-tag and class-loading errors reach the caller as their own
            // UIControlException, not a generic parse error.
            if (e.getCause() instanceof UIControlException) throw (UIControlException) e.getCause();
            throw new UIControlException(systemId + ": " + e.getMessage(), e);
        }
        return factory.root;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // indexOf gives -1 when there is no prefix, so substring(0) keeps the whole name; for
        // example, netuix:book becomes book.
        String tag = qName.substring(qName.indexOf(':') + 1);
        try {
            current = new MetaUIControl(tag, getTagClass(tag), current);
        } catch (UIControlException e) {
            throw new SAXException(e);
        }
        if (root == null) root = current;
        for (int i = 0; i < attributes.getLength(); i++) {
            // Attribute qualified names become the property names as written, and the values stay
            // strings until MetaUIControl converts them.
            current.addProperty(new UIControlProperty(attributes.getQName(i), attributes.getValue(i)));
        }
    }

    public void endElement(String uri, String localName, String qName) {
        current = current.getParent();
    }

    static Class getTagClass(String tag) throws UIControlException {
        String className = TAGS.getProperty(tag);
        if (className == null) {
            throw new UIControlException(NetUIxExceptionTextFormatterFactory.getFormatter().unknownControlTag(tag));
        }
        try {
            Class c = Class.forName(className);
            // A class registered as a TagClassStandin is made with its no-arg constructor and
            // asked for the control class, so one tag can map to a class chosen at run time.
            return TagClassStandin.class.isAssignableFrom(c)
                    ? ((TagClassStandin) c.getDeclaredConstructor().newInstance()).getTagClass() : c;
        } catch (ReflectiveOperationException e) {
            throw new UIControlException(tag + ": " + className, e);
        }
    }
}
