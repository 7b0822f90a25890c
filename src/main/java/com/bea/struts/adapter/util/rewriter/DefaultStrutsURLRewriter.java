/*
 * Implements the rewriter for Struts running on its own: rewriteURL and rewriteName return their
 * input unchanged, createActionURL only prefixes the context path, and isStandAloneForward reports
 * true.
 */
package com.bea.struts.adapter.util.rewriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * The rewriter of Struts running on its own: URLs and names are left as Struts made them.
 */
public class DefaultStrutsURLRewriter implements StrutsURLRewriter {

    public String rewriteURL(ServletContext servletContext, ServletRequest request, ServletResponse response, String url, String outputFormat) {
        return url;
    }

    public String createActionURL(PageContext pageContext, String action, String outputFormat) {
        // For context path /shop and action /login.do the result is /shop/login.do; the action is
        // appended as is, so it needs its own leading slash, and the output format is ignored.
        return ((HttpServletRequest) pageContext.getRequest()).getContextPath() + action;
    }

    public boolean isStandAloneForward() {
        return true;
    }

    public String rewriteName(ServletContext servletContext, ServletRequest request, String name) {
        return name;
    }
}
