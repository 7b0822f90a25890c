package com.bea.wsrp.util;

import com.bea.p13n.management.ApplicationHelper;

import javax.servlet.ServletContext;

/**
 * Facts about the server hosting the consumer.
 */
public class ServerAdapter {
    public static String getWebAppName(ServletContext servletContext) {
        return ApplicationHelper.getWebAppName(servletContext);
    }
}
