package com.bea.portlet.compression;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.INetUIxLogger;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.util.ThrowServletException;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service GET requests with compressed URL by redirecting requests to the
 * appropriate target. Usage:
 * <pre>
 *   ...
 *   <servlet>
 *     <servlet-name>UrlCompressionServlet</servlet-name>
 *     <display-name>The URL Compression servlet</display-name>
 *     <servlet-class>com.bea.portlet.compression.UrlCompressionServlet</servlet-class>
 *     <init-param>
 *       <param-name>defaultPage</param-name>
 *       <param-value>/index.jsp</param-value>
 *     </init-param>
 *     <init-param>
 *       <param-name>errorPage</param-name>
 *       <param-value>/compressedUrlError.jsp</param-value>
 *     </init-param>
 *   </servlet>
 *
 *   <servlet-mapping>
 *     <servlet-name>UrlCompressionServlet</servlet-name>
 *     <url-pattern>/gotoPage</url-pattern >
 *   </servlet-mapping>
 *   ...
 * </pre>
 */
public class UrlCompressionServlet extends HttpServlet {
	
	/**
	 * The name of the request attribute containing a Throwable
	 * that was caught and is being used to report an error to the error
	 * page.
     */
    public static final String URL_COMPRESSION_ERROR = "url.compression.error";

    /**
     * A relative resource name, so it is looked up in this class's package.
     */
    private final static String PROP_FILE = "urlcompression.properties";
    /**
     * This key is read both as a servlet init-param name and as a key in the properties file.
     */
    private final static String PROP_COMPRESSION_IMPL = "implementation";
    private final static String PROP_COMPRESSED_URL_REQUEST_PARAM =
        "param";

    /** Default page to use if the compressed URL cannot be expanded. */
    private static final String INIT_PARAM_DEFAULT_PAGE = "defaultPage";
    /** Page to use to report errors. */
    private static final String INIT_PARAM_ERROR_PAGE = "errorPage";

    // debug facility for this class
    private static final Debug debug = Debug.getInstance(UrlCompressionServlet.class);
    
    /**
     * Set in init from the shared factory after the implementation has been chosen.
     */
    private IUrlCompression urlCompression = null;
    private String defaultPage = null;
    private String errorPage = null;
    /**
     * Stored without a leading slash; forward() searches target pages for this value.
     */
    private String urlPattern = null;
    private String compressedUrlRequestParameter = null;

    protected static final INetUIxLogger logger
            = NetUIxLoggerFactory.getLogger();
    protected static final INetUIxExceptionTextFormatter formatter
            = NetUIxExceptionTextFormatterFactory.getFormatter();


    /**
     * Create the servlet and get the implementation of URL compression to use
     * and the error page and default page specifications, as required.
     */
    public void init(ServletConfig config) throws ServletException {

        // Must run first; getServletContext() in service() relies on the config stored here.
        super.init(config);

        InputStream propsStream = null;

        try {
            String compressedUrlReqParam = config.getInitParameter(
                PROP_COMPRESSED_URL_REQUEST_PARAM);
            String implClass = config.getInitParameter(PROP_COMPRESSION_IMPL);
            // The parameter name comes from the init-params only when an implementation class is
            // also given there. Otherwise both values come from the properties file.
            if (implClass != null && implClass.length() > 0 ) {
                this.compressedUrlRequestParameter =
                    compressedUrlReqParam;
                UrlCompressionFactory.setImplementation(implClass);
            }
            else {
                // Read only when no implementation init-param is set. If the file is absent, the
                // no-op implementation is installed, with the parameter of the init-params.
                propsStream = this.getClass()
                    .getResourceAsStream(PROP_FILE);

                if ( propsStream != null ) {
                    Properties props = new Properties();
                    props.load(propsStream);
                    implClass = props.getProperty(PROP_COMPRESSION_IMPL);
                    this.compressedUrlRequestParameter = props.getProperty(
                        PROP_COMPRESSED_URL_REQUEST_PARAM);
                    UrlCompressionFactory.setImplementation(implClass);
                }
                else {
                    this.compressedUrlRequestParameter = compressedUrlReqParam;
                    UrlCompressionFactory.setImplementation(
                        new NoopUrlCompression());
                }
            }
        }
        catch ( UrlCompressionException e ) {
            // Both failure types are rethrown as a ServletException, so the servlet does not
            // start.
            ThrowServletException.throwServletException(e);
        }
        catch ( java.io.IOException e) {
            ThrowServletException.throwServletException(e);
        } finally {
            // A close failure is ignored; the properties have already been loaded or the load has
            // already failed.
            if ( propsStream != null ) {
                try {
                    propsStream.close();
                } catch ( Exception ex ) {
                    // ignored
                }
            }
        }

        // Fetched only after setImplementation, so it is the implementation chosen above.
        this.urlCompression = UrlCompressionFactory.getInstance();

        // Missing pages are only logged. Without defaultPage, service() answers 404; without
        // errorPage, handleException() rethrows.
        this.defaultPage = config.getInitParameter(INIT_PARAM_DEFAULT_PAGE);
        if (this.defaultPage == null) {
            logger.urlCompressionServletInitParamNotSet(INIT_PARAM_DEFAULT_PAGE);
        }
        this.errorPage = config.getInitParameter(INIT_PARAM_ERROR_PAGE);
        if (this.errorPage == null) {
            logger.urlCompressionServletInitParamNotSet(INIT_PARAM_ERROR_PAGE);
        }

        // Exactly one mapping is required. Several mappings, or a blank one, stop initialization.
        String[] urlPatterns = ApplicationHelper.getURLPatterns(
                config.getServletName(), config.getServletContext());

        if (urlPatterns.length != 1 || urlPatterns[0] == null ||
                urlPatterns[0].trim().length() == 0) {
            throw new ServletException(formatter.urlPatternIsRequired());
        }

        // url patterns are supposed to be slash prepended, we dont want the leading slash.
        this.urlPattern = urlPatterns[0].charAt(0) == '/'
                ? urlPatterns[0].substring(1) : urlPatterns[0];

        if (!isUrlPatternValid(this.urlPattern)) {
            throw new ServletException(
                    formatter.urlPatternIsRestricted(this.urlPattern));
        }

        // The implementation receives the pattern and the parameter name only after each has
        // passed validation.
        this.urlCompression.setUrlPattern(this.urlPattern);

        if (!isValidCompressedUrlRequestParameter(
                this.compressedUrlRequestParameter)) {
            throw new ServletException(formatter.urlParameterIsInvalid(
                this.compressedUrlRequestParameter));
        }

        this.urlCompression.setUrlCompressionRequestParameter(
            this.compressedUrlRequestParameter);

        

    }

    /**
     * Check that we are not allowing a value for the url compression request parameter
     * that is not valid.  The request parameter must start with a letter or
     * an underscore and is limited to letters, digits and underscores.
     */
    protected boolean isValidCompressedUrlRequestParameter(String reqParam) {
        // Null or empty fails. Examples: "_u1" and "url" pass; "1u" and "u-1" fail.
        // Character.isLetter also accepts non-ASCII letters.
        boolean isValid = false;

        if (reqParam != null && reqParam.length() > 0) {
             if ( Character.isLetter(reqParam.charAt(0)) ||
                  reqParam.charAt(0) == '_' ) {

                isValid = true;
                char[] charsToCheck = reqParam.toCharArray();
                for ( int i = 0; i < charsToCheck.length; i++ ) {
                    final char c = charsToCheck[i];
                    if ( !Character.isLetterOrDigit(c) && c != '_' ) {
                        isValid = false;
                        break;
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Check that we are not allowing a wildcard mapping for the url
     * pattern.  It must be an exact mapping
     */
    protected boolean isUrlPatternValid(String pattern) {
        // Only letters, digits, '_' and '.' are allowed. "gotoPage" and "go.do" pass; "*.do" and
        // "a/b" fail.
        boolean isValid = true;
        if (pattern == null || pattern.trim().length() == 0) {
            return false;
        }
        char[] charsToCheck = pattern.toCharArray();
        for (int i = 0; i < charsToCheck.length; i++) {
            final char c = charsToCheck[i];
            if ( !Character.isLetterOrDigit(c) && c != '_' && c != '.' ) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Redirect to the appropriate page
     */
    public void service(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        try {

            // getParameter returns null when the parameter is absent; that null is passed on to
            // the implementation as is.
            String url = this.urlCompression.getExpandedUrlFor(
                getServletContext(), request,
                request.getParameter(this.compressedUrlRequestParameter));

            if (url != null) {
                forward(url, request, response);
            }
            else {
                // there was a problem using this URL.  If we have a default
                // page to go to, use that, otherwise to a 404
                if (this.defaultPage != null) {
                    forward(this.defaultPage, request, response);
                }
                else {
                    response.sendError(HttpServletResponse.SC_NOT_FOUND);
                }
            }
        }
        catch ( UrlCompressionException e ) {
            // Only these two types reach handleException. IOException and ServletException from
            // forward() propagate unchanged.
            handleException(request, response, e);
        }
        catch(RuntimeException re) {
            handleException(request, response, re);
        }
    }

    /**
     * If there is an errorPage direct the user there
     * otherwise rethrow the exceptions.
     */
    protected void handleException(HttpServletRequest req,
        HttpServletResponse resp, Exception e) throws IOException, ServletException {
        // The error page reads the exception from the request attribute URL_COMPRESSION_ERROR.
        if (this.errorPage != null) {
            // putting it in the request attribute is a simpler way of passing
            // than in the session.
            req.setAttribute(URL_COMPRESSION_ERROR, e);
            // The error page also passes through the cyclic-forward check.
            forward(errorPage, req, resp);
        }
        else {
            // we only allow the exceptions listed here to be thrown
            if(e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            else if(e instanceof IOException) {
                throw (IOException) e;
            }
            else if(e instanceof ServletException) {
                throw (ServletException) e;
            }
            else {
                // Any other checked exception is wrapped in a ServletException.
                ThrowServletException.throwServletException(e);
            }
        }
    }

    /**
     * Do the forward to the desired page.
     * Disallow the forwarding to our UrlCompressionServlet by checking if the
     * next character after the url pattern in the url to forward to is a letter
     * or a digit, which indicates a longer URI rather than the url pattern
     * itself.
     */
    private void forward(String page, HttpServletRequest request,
                         HttpServletResponse response) throws IOException,
                                                              ServletException {
        // Checked only when the first match is at index 0 or 1, as in "/gotoPage" for pattern
        // "gotoPage". Here after = 1 + 8 = 9. "/gotoPage" (length 9) and "/gotoPage?x=1" are
        // rejected. "/gotoPageTwo.jsp" is allowed because 'T' follows.
        int index = page.indexOf(this.urlPattern);
        if ( index == 0 || index == 1) {
            int after = index + this.urlPattern.length();
            if ( page.length() <= after  ||
                 !Character.isLetterOrDigit(page.charAt(after))) {
                throw new ServletException(
                    formatter.cyclicUrlCompression(page));
            }
        }

        // A null dispatcher is reported as a ServletException instead of failing later.
        RequestDispatcher rd = request.getRequestDispatcher(page);
        if (rd != null) {
            if(debug.ON){ 
                debug.out("forwarding to: ", page);
            }
            rd.forward(request, response);
        }
        else {
            throw new ServletException(
                formatter.requestDispatcherIsNull(page));
        }

    }

    public void destroy() {
        // Clears the implementation set on the shared factory, so the next init chooses one again.
        UrlCompressionFactory.reset();
        super.destroy();
    }
}
