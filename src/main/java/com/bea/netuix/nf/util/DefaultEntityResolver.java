package com.bea.netuix.nf.util;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Resolves entities (such as DTDs) by loading them from the classpath, below
 * the package given at construction.
 */
public class DefaultEntityResolver implements EntityResolver
{
    private static final Debug   DEBUG         = Debug.getInstance(DefaultEntityResolver.class);
    private static final char    FORWARD_SLASH = '/';

    private StringBuilder _packageName;

    /**
     * Creates a new instance for the given package.
     * @param packageName package name where the resolved files are located
     */
    public DefaultEntityResolver(String packageName) {
        super();

        if (null != packageName && 0 != packageName.length()) {
            packageName = packageName.replace('.', FORWARD_SLASH);
            _packageName = new StringBuilder(packageName);
            _packageName.append(FORWARD_SLASH);
        } else {
            INetUIxExceptionTextFormatter messageCatalog = NetUIxExceptionTextFormatterFactory
                    .getFormatter();
            throw new IllegalArgumentException(messageCatalog.invalidPackageName(packageName));
        }
    }

    /**
     * Loads the referenced file from the classpath, below the configured package.
     * @param publicId public reference id
     * @param systemId system reference id
     * @return  a stream for the resource resolved, or null if it was not found
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException,
                                                                      IOException {
        if (DEBUG.ON) {
            DEBUG.out("The publicId is : " + publicId + " and the systemId is : " + systemId);
        }

        if (null == systemId) return null;

        String file = _packageName.toString() + getFileName(systemId);

        if (DEBUG.ON) {
            DEBUG.out("The qualified file name is : " + file);
        }

        ClassLoader classLoader = getClass().getClassLoader();

        URL url = classLoader.getResource(file);
        if (DEBUG.ON) {
            DEBUG.out("The file : " + file + " loaded and the url is : " + url);
        }

        if (null != url) return (new InputSource(url.openStream()));

        return null;
    }

    /*
    * Returns the base filename of the given file name.
    */
    private String getFileName(String systemId) {
        String fileName = systemId;

        int index = systemId.lastIndexOf(FORWARD_SLASH);

        if (index >= 0) {
            fileName = systemId.substring(index + 1);
        }

        return fileName;
    }
}
