package com.bea.netuix.urltemplates.urls;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Rewrites the URLs and names a framework writes into the markup of a portal window.
 */
public abstract class URLRewriter {

    public abstract String getNamePrefix(ServletContext servletContext, ServletRequest request, String name);

    public abstract void rewriteURL(ServletContext servletContext, ServletRequest request, ServletResponse response,
                                    MutableURI url, URLType type, boolean secure);
}
