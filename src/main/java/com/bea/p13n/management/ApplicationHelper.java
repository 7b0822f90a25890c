package com.bea.p13n.management;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

/**
 * Facts about the web application.
 */
public class ApplicationHelper {
    public static String getWebAppName(ServletContext servletContext) {
        String path = servletContext == null ? null : servletContext.getContextPath();
        return path == null || path.isEmpty() ? "/" : path;
    }

    /** The url-patterns the named servlet is mapped to in this web application; none if unknown. */
    public static String[] getURLPatterns(String servletName, ServletContext context) {
        ServletRegistration registration = context.getServletRegistration(servletName);
        return registration == null ? new String[0] : registration.getMappings().toArray(new String[0]);
    }
}
