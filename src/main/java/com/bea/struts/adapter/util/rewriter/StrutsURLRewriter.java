package com.bea.struts.adapter.util.rewriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.PageContext;

/**
 * Rewrites the URLs Struts writes into its pages, e.g. into postback URLs of a portal window.
 */
public interface StrutsURLRewriter {

    String rewriteURL(ServletContext servletContext, ServletRequest request, ServletResponse response, String url, String outputFormat);

    String createActionURL(PageContext pageContext, String action, String outputFormat);

    boolean isStandAloneForward();

    String rewriteName(ServletContext servletContext, ServletRequest request, String name);
}
