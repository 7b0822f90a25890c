/*
 * Splits a resource address into an immutable part, a mutable part and a parameter string,
 * returned together in a RewritableResourceURLContext. init must run first, because the rewrite
 * path reads ctxPath. On the producer side ctxPath is the servlet context path, and on the
 * consumer side it is empty. createRewritableResourceURLContext picks one of two cases through
 * isGetResourceOperation. In the getResource case it splits the resource id at its last character
 * that is unsafe in a path (lastIndexOfUnsafePathChar). In the rewrite case it parses the request
 * URL and strips the context path or the first path segment.
 */
package com.bea.wsrp.resource;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

/**
 * self-aware that it's being run in the producer or consumer side
 * 
 */
public class DefaultRewritableResourceURLStrategy
    implements IRewritableResourceUrlStrategy
{
    /**
     * Set by init and cleared by destroy; within this class only init reads it, to get the context
     * path.
     */
    private ServletContext ctx;
    /**
     * Leading path segment to strip from rewritten URLs: the servlet context path on the producer
     * side, an empty string on the consumer side.
     */
    private String ctxPath;

    public RewritableResourceURLContext createRewritableResourceURLContext(String requestUrl,
                                                                           String resourceId, String params)
    {
        // The result of this test is also stored in the returned context, so callers can tell
        // which branch built it.
        boolean isGetResourceOperation = isGetResourceOperation(requestUrl, resourceId);

        String immutableUri;
        String mutableUri;
        String mutableParameter;


        if (isGetResourceOperation)
        {
            // getResource case

            if (resourceId == null) resourceId = "";
            // Null inputs become empty strings, so the split below and the returned parameter are
            // never null.
            if (params == null) params = "";

            // find the last character that is not safe in a path
            int lastBadCharIndex = lastIndexOfUnsafePathChar(resourceId);

            // if none of the resourceId characters are bad,
            // then basically we assign just the mutableUri section
            if (lastBadCharIndex == -1)
            {
                immutableUri = "";
                mutableUri = resourceId;
            }
            else if (lastBadCharIndex == resourceId.length() - 1)
            {
                // if the last character is bad, then
                // basically it's only the immutableUri section
                immutableUri = resourceId;
                mutableUri = "";
            }
            else
            {
                // For "/res?ource/id" the last unsafe character is '?' at index 4, giving
                // immutableUri "/res?" and mutableUri "ource/id".
                immutableUri = resourceId.substring(0, lastBadCharIndex + 1);
                mutableUri = resourceId.substring(lastBadCharIndex + 1);
            }
            mutableParameter = params;
        }
        else
        {
            // rewrite case
            try
            {
                // The rewrite case is reached only when requestUrl is non-empty and resourceId is
                // null or empty.
                URL origURL = new URL(requestUrl);
                String resPath = origURL.getPath();

                String portletPath = ctxPath;
                if (!ctxPath.isEmpty())
                {
                    // The length/slash test keeps "/producerX/a" from matching context
                    // "/producer"; "/producer/images/foo.gif" becomes "/images/foo.gif" with
                    // portletPath "/producer".
                    if (resPath.startsWith(ctxPath) && (resPath.length() == ctxPath.length() || resPath.charAt(ctxPath.length()) == '/')) {
                        resPath = resPath.substring(ctxPath.length());
                    }
                    else {
                        // The path is outside this context, so its first segment is treated as the
                        // portlet path: "/other/images/foo.gif" gives "/other" and
                        // "/images/foo.gif"; with no second slash nothing is split.
                        int idx = resPath.indexOf('/', 1);
                        if (idx != -1) {
                            portletPath = resPath.substring(0, idx);
                            resPath = resPath.substring(idx);
                        }
                    }
                }
                else {
                    // On the consumer side there is no known context, so the first path segment is
                    // always taken as the portlet path when a second slash exists.
                    int idx = resPath.indexOf('/', 1);
                    if (idx != -1) {
                        portletPath = resPath.substring(0, idx);
                        resPath = resPath.substring(idx);
                    }
                }

                String query = origURL.getQuery();
                mutableParameter = (query == null ? "" : query);
                // getPort returns -1 when the URL names no port, and passing -1 back builds a URL
                // without one; the query is dropped here because it travels separately as
                // mutableParameter.
                URL immutableUrl = new URL(origURL.getProtocol(), origURL.getHost(),
                                           origURL.getPort(),  portletPath);
                immutableUri = immutableUrl.toExternalForm();
                mutableUri = resPath;
            }
            catch (MalformedURLException e)
            {
                // An unparsable requestUrl yields a context flagged false, with all three parts
                // null.
                return new RewritableResourceURLContext(false, null, null, null, isGetResourceOperation);
            }
        }

        return new RewritableResourceURLContext(true, immutableUri, mutableUri, mutableParameter, isGetResourceOperation);
    }


    /**
     * Returns false only when uri is non-empty and resourceId is null or empty; a null or empty
     * uri always means getResource, whatever resourceId holds.
     */
    protected boolean isGetResourceOperation(String uri, String resourceId)
    {
        return uri == null || uri.isEmpty() ? true :
            (resourceId == null || resourceId.isEmpty() ? false : true);
    }

    public void destroy()
    {
        ctx = null;
        ctxPath = null;
    }

    public void init(ServletContext servletContext, boolean isProducer)
    {
        ctx = servletContext;
        // Producer mode takes the path from the servlet context, so servletContext must be
        // non-null then; consumer mode never reads it.
        ctxPath = (isProducer) ? ctx.getContextPath() : "";
    }

    protected int lastIndexOfUnsafePathChar(String s)
    {
        // Scans from the end because only the last unsafe character matters. The safe characters
        // are ASCII letters, digits, '/', '.', '_', '*' and '-'.
        for (int i = s.length()-1; i >= 0; i--)
        {
            char c = s.charAt(i);
            if ((c < 'A' || c > 'Z') && (c < 'a' || c > 'z') &&
                (c < '0' || c > '9') && c != '/' && c != '.' && c != '_' &&
                c != '*' && c != '-')
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs the strategy against sample inputs as a producer under "/producer", then as a consumer,
     * printing each resulting context.
     */
    public static void main(String[] args)
    {
        DefaultRewritableResourceURLStrategy s = new DefaultRewritableResourceURLStrategy();
        // A dynamic proxy stands in for the servlet context; it answers getContextPath with
        // "/producer" and every other call with null.
        s.init((ServletContext) java.lang.reflect.Proxy.newProxyInstance(ServletContext.class.getClassLoader(), new Class<?>[] {ServletContext.class},
            (proxy, method, arguments) -> "getContextPath".equals(method.getName()) ? "/producer" : null), true);

        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/producer/images/foo.gif?this=that", null, null));
        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/producer/images/foo.gif?this=that", "", null));
        System.out.println(s.createRewritableResourceURLContext(null, "/resource/id", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext("", "/resource/id", null));
        System.out.println(s.createRewritableResourceURLContext("", "/resource/id", ""));
        System.out.println(s.createRewritableResourceURLContext("", "/resource/id", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/producer/images/foo.gif?this=that", "/resource/id", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "/res?ource/id", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "/resource/id?", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "?/resource/id", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "?", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "", "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, null, "this=that2&foo=bar"));
        System.out.println(s.createRewritableResourceURLContext(null, "", ""));
        System.out.println(s.createRewritableResourceURLContext(null, null, ""));
        System.out.println(s.createRewritableResourceURLContext(null, "", null));
        System.out.println(s.createRewritableResourceURLContext(null, null, null));

        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/other/images/foo.gif?this=that", null, null));

        s.destroy();
        // Re-initialised in consumer mode, so the null context is never read and ctxPath becomes
        // empty.
        s.init(null, false);

        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/other/images/foo.gif?this=that", null, null));
        System.out.println(s.createRewritableResourceURLContext("http://producer:7001/producer/images/foo.gif?this=that", null, null));

    }
}
