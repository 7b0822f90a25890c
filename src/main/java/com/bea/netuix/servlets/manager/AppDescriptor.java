package com.bea.netuix.servlets.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * The portal application's settings, read by the portal servlet from
 * /WEB-INF/netuix-config.properties; defaults where it has none.
 */
public class AppDescriptor {
    public static final String PATH = "/WEB-INF/netuix-config.properties";

    private static volatile AppDescriptor instance = new AppDescriptor(new Properties());

    private final Properties properties;

    private AppDescriptor(Properties properties) {
        this.properties = properties;
    }

    public static AppDescriptor getInstance() {
        return instance;
    }

    static void init(ServletContext servletContext) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = servletContext.getResourceAsStream(PATH)) {
            if (in != null) properties.load(in);
        }
        instance = new AppDescriptor(properties);
    }

    /**
     * @return the class of the ISecurityTokenManager used (securityTokenSpiClass)
     */
    public String getSecurityTokenSpiClass() {
        return properties.getProperty("securityTokenSpiClass", "com.bea.netuix.security.SecurityTokenManagerImpl");
    }

    /**
     * @return the name of the request parameter of the security token (securityTokenParameterName)
     */
    public String getSecurityTokenParameterName() {
        return properties.getProperty("securityTokenParameterName", "_st");
    }
}
