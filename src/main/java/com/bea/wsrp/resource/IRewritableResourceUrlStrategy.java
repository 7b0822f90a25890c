package com.bea.wsrp.resource;

import javax.servlet.ServletContext;

/**
 * Splits a resource URL into the parts a rewritable resource URL is made of.
 */
public interface IRewritableResourceUrlStrategy
{
    void init(ServletContext servletContext, boolean isProducer);

    void destroy();

    /**
     * @param requestUrl the resource URL, or null/empty for the getResource operation
     * @param resourceId the resource ID of the getResource operation
     * @param params     the resource parameters of the getResource operation
     */
    RewritableResourceURLContext createRewritableResourceURLContext(String requestUrl, String resourceId, String params);
}
