package com.bea.wsrp.consumer.markup;

import com.bea.netuix.urltemplates.URLTemplate;
import com.bea.netuix.util.PortletParameters;
import com.bea.netuix.util.URLEncoder;
import com.bea.p13n.management.ServerConfiguration;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.GenericURL;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.util.Constants;
import com.bea.wsrp.util.HttpUtils;
import com.bea.wsrp.util.QueryString;

import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;

/**
 * This class handles the following pattern: wsrp-rewrite?url={wsrp-urlType}&secureURL={wsrp-secureURL}&{Additional Params}
 * Params may include any number of optional params.
 *
 */
public class WsrpPatternRewriter implements PatternRewriter {
    
    private static final String ORACLE_IMMUTABLE_URI_BRACKETS = "{oracle:immutableURI}";
    private static final String ORACLE_MUTABLE_URI_BRACKETS = "{oracle:mutableURI}";
    private static final String ORACLE_MUTABLE_PARAMETER_BRACKETS = "{oracle:mutableParameters}";
    private static final String WSRP_URL_TOKEN_BRACKETS = "{wsrp-url}";
    private static final String WSRP_RESOURCE_ID_BRACKETS = "{wsrp-resourceID}";
    private static final String WSRP_RESOURCE_STATE_BRACKETS = "{wsrp-resourceState}";
    private static final String ORACLE_RESOURCE_STATE_FOR_REWRITE_BRACKETS = "{oracle:resourceStateForRewrite}";

    private static final Debug debug = Debug.getInstance(WsrpPatternRewriter.class);

    final ServletContext servletContext;
    final HttpServletRequest httpRequest;
    final HttpServletResponse httpResponse;
    final String windowLabel;
    final String namespacePrefix;
    final boolean encodeSession;
    final Boolean forceAmpersand;
    final boolean iframeUnwrapped;
    final boolean honorWsrpAmpExtension;
    final String encoding;

    /**
     * Kernel identity fetched once when the class loads; used only to read the server's listen
     * ports.
     */
    private static final AuthenticatedSubject kernelId = (AuthenticatedSubject) AccessController.doPrivileged(PrivilegedActions.getKernelIdentityAction());
    
    public WsrpPatternRewriter(ServletContext servletContext, HttpServletRequest httpRequest,
                               HttpServletResponse httpResponse, String windowLabel, String namespacePrefix, boolean encodeSession,
                               Boolean forceAmpersand, boolean iframeUnwrapped, String encoding, boolean honorWsrpAmpExtension) {
        this.servletContext = servletContext;
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
        this.windowLabel = windowLabel;
        this.namespacePrefix = namespacePrefix;
        this.encodeSession = encodeSession;
        this.forceAmpersand = forceAmpersand;
        this.iframeUnwrapped = iframeUnwrapped;
        // A null encoding falls back to UTF-8.
        this.encoding = (null == encoding) ? "UTF-8" : encoding;
        this.honorWsrpAmpExtension = honorWsrpAmpExtension;
    }

    /**
     * Handles two patterns. "wsrp_rewrite?" rebuilds contents as a consumer URL, and
     * "wsrp_rewrite_" returns the namespace prefix. Any other pattern is rejected.
     */
    @Override
    public String rewritePattern(String pattern, String contents, Boolean overrideForceAmpersand)
        throws IllegalArgumentException {

        Boolean urlAmpEntityValue = null;
        if (pattern.equals("wsrp_rewrite?")) {
            if (contents == null) {
                throw new IllegalArgumentException(
                    ConsumerExceptionTextFormatter.getInstance().nullArgument("contents", "rewritePattern", WsrpPatternRewriter.class));
            }
            
            // Need wsrp-rewrite?url={wsrp-urlType}&secureURL=true&wsrp-windowState={wsrp-windowState}&param1=value1&param2=value2

            // Strip out the HTML anchor (#url) if it exists
            PortletParameters params = PortletParameters.createPortletParametersFromXmlEscapedQueryString(QueryString.stripFragment(contents));

            // Explicitly grab urlType and secureURL only once. We know these params will not be multi-valued.
            String urlType = params.getFirstValue("wsrp-urlType");
            String secureUrl = params.getFirstValue("wsrp-secureURL");

            if (debug.ON) {
                debug.out("urlType: " + urlType + "     secureUrl: " + secureUrl);
            }

            // Only the exact lowercase string "true" selects a secure URL; "TRUE" or a missing
            // parameter gives false.
            boolean isSecure = "true".equals(secureUrl);  // Will be false if not present

            // Check if the request is a namespace-only rendered producer
            if (urlType == null || urlType.equals("namespace")) {
                // Without a urlType, or for "namespace", contents is returned unchanged and no
                // template is built.
                return contents;
            }

            // Get the url from the ProducerRegistry for the requested urlType, while the request temporarily
            // carries our own template factory so that the template it creates can be substituted below
            InternalURLTemplate urlTemplate = new InternalURLTemplate();
            // Installs our own template factory on the request so the template the registry builds
            // is the same object as urlTemplate, which lets the substitutions below reach the
            // generated URL.
            GenericURL.URLTemplateFactory savedURLTemplateFactory = setURLTemplateFactory(httpRequest, urlTemplate);
            GenericURL url;
            try {
                url = ProducerRegistry.getInstance(servletContext).getUrlTemplate(urlType, isSecure,
                    httpRequest, httpResponse, iframeUnwrapped);
            } finally {
                // Restored in finally so the request never keeps our factory, even when
                // getUrlTemplate throws; a null saved factory removes the attribute again.
                setURLTemplateFactory(httpRequest, savedURLTemplateFactory);
            }

            // The window label is added before any parameter taken from contents.
            if (windowLabel != null) {
                url.addParameter("_windowLabel", windowLabel);
            }

            // Need to create a HashMap to track parameters that require substitution and insertion into the
            // previously generated template.
            Map<String, String> tokens = new HashMap<String,String>();

            for (String name : params.keySet()) {
                if ("wsrp-urlType".equals(name)) {
                    // Substitute the UTF-8 encoded urlType directly into the template.
                    String value = HttpUtils.encodeString(urlType, "UTF-8");
                    // The urlType is substituted at once instead of through the tokens map, so it
                    // is never encoded a second time by params.encode.
                    urlTemplate.substitute('{' + name + '}', value);
                } else if (isWsrpUrlToken(name)) {  // Check if name is a token of the form wsrp-*
                    if ("wsrp-extensions".equals(name)) {
                        // If the name is wsrp-extensions, we must handle the oracle urltoken extensions
                        // and then add everything else into the template

                        String extensions = params.getFirstValue("wsrp-extensions");
                        // With an empty or missing wsrp-extensions value, {wsrp-extensions} is
                        // left unsubstituted in the template.
                        if (extensions != null && extensions.length() > 0) {
                            try {
                                PortletParameters extParams = new PortletParameters(extensions);
                                // Get the commonly used wsrp-extensions
                                String ampParam = extParams.getFirstValue("oracle:escape-xml");
                                for (Map.Entry<String,List<String>> param : extParams.getParameterMapList().entrySet()) {
                                    List<String> extValues = param.getValue();
                                    String extValue = null;
                                    String extName = param.getKey();
                                    if (extValues != null && !extValues.isEmpty()) {
                                        extValue = extValues.get(0);

                                        // The values of the immutable URI and resource state for rewrite extensions
                                        // need to be encoded.
                                        if (extValue != null && ("oracle:immutableURI".equals(extName) ||
                                                "oracle:resourceStateForRewrite".equals(extName))) {
                                            // Only these two extension values are URL-encoded; all
                                            // other extension values go into the tokens as given.
                                            extValue = URLEncoder.encode(extValue, "UTF-8");
                                        }
                                    }
                                    if (extValue != null) {
                                        // Each extension becomes a braced token, e.g.
                                        // oracle:mutableURI becomes "{oracle:mutableURI}", which
                                        // the client-rewritable check below looks up.
                                        tokens.put('{' + extName + '}', extValue);
                                    }
                                }
                                
                                // parseBoolean yields true only for "true" in any case; any other
                                // non-empty value such as "yes" yields false.
                                if (honorWsrpAmpExtension && ampParam != null && ampParam.length() > 0) {
                                    urlAmpEntityValue = Boolean.parseBoolean(ampParam);
                                }

                                // Remove the commonly used extensions, leaving the rest in the extParams object
                                extParams.remove("oracle:escape-xml");

                                urlTemplate.substitute("{wsrp-extensions}",  extParams.getAsString());
                            } catch (UnsupportedEncodingException e) {
                                throw new IllegalArgumentException("Unsupported Encoding!",e);
                            }
                        }

                    } else {
                        // Name is one of the tokens that should be added to be substituted into the url template later.  Examples:
                        // wsrp-url, wsrp-interactionState, wsrp-mode, wsrp-resourceCacheability, etc.
                        tokens.put('{' + name + '}', params.encode(params.getFirstValue(name)));
                    }

                } else if ("wlp-passthru".equals(name)) {
                    // For parameters added with the "wlp-passthru" request parameter, we also want to
                    // add them to the regenerate URL, but we first have to break down the name-value pair
                    // using the PortletParameters class.
                    for (String value : params.getValues(name)) {
                        // Each wlp-passthru value is itself a query string; every name and every
                        // value in it is added to the URL, so multi-valued entries are kept.
                        PortletParameters passthruParams = PortletParameters.createPortletParametersFromXmlEscapedQueryString(value);
                        for (String ptName : passthruParams.keySet()) {
                            for (String ptValue : passthruParams.getValues(ptName)) {
                                url.addParameter(ptName, ptValue);
                            }
                        }
                    }
                } else {
                    // Name is NOT one of the special wsrp parameters and should just be added to the url.
                    // These are the application defined parameters.
                    for (String value : params.getValues(name)) {
                        // All values of an application parameter are added, so multi-valued
                        // parameters survive the rewrite.
                        url.addParameter(name, value);
                    }
                }
            }

            boolean rewritableTokens = (!isEmpty(tokens.get(ORACLE_IMMUTABLE_URI_BRACKETS)) || !isEmpty(tokens.get(ORACLE_MUTABLE_URI_BRACKETS)));
            boolean clientRewritableURL;
            
            // A URL is client rewritable only when the template holds all three oracle
            // placeholders; missing any one of them keeps the normal wsrp-url form.
            if (rewritableTokens) {
                String urlTemplateStr = url.getTemplate();
                clientRewritableURL = (urlTemplateStr.contains(ORACLE_IMMUTABLE_URI_BRACKETS) && urlTemplateStr.contains(ORACLE_MUTABLE_URI_BRACKETS)
                        && urlTemplateStr.contains(ORACLE_MUTABLE_PARAMETER_BRACKETS));
            } else {
                clientRewritableURL = false;
            }

            // Strip from the urlTemplate if URL is a client rewritable URL request
            if (clientRewritableURL) {
                // Blanks the producer URL and resource ID so that only the oracle immutable and
                // mutable parts describe the target.
                tokens.put(WSRP_URL_TOKEN_BRACKETS, "");
                tokens.put(WSRP_RESOURCE_ID_BRACKETS, "");

                // For a client rewritable URL, we need to full-fill it by substituting the {oracle:resourceStateForRewrite}
                // into {wsrp-resourceState},  {oracle:immutableURI} & {oracle:mutableURI} are just passed through.
                tokens.put(WSRP_RESOURCE_STATE_BRACKETS, tokens.get(ORACLE_RESOURCE_STATE_FOR_REWRITE_BRACKETS));
            }

            // So now we have the tokens to substitute into the template.
            // After this call, the urlTemplate object is fully substituted and ready to print.
            urlTemplate.substitute(tokens);

            url.setEncodeSession(encodeSession);

            // Port and scheme come from the server configuration, not from the incoming request,
            // so a secure URL always uses the SSL listen port.
            if (isSecure) {
                url.setSecurePort(ServerConfiguration.getServer(kernelId).getSSL().getListenPort());
                url.setScheme("https");
            } else {
                url.setPort(ServerConfiguration.getServer(kernelId).getListenPort());
                url.setScheme("http");
            }

            // Precedence is the escape-xml extension first, then the per-call override, then the
            // constructor option. If all three are unset, the URL keeps its own ampersand form.
            if (honorWsrpAmpExtension && urlAmpEntityValue != null) {
                // Use the ampersand as entity based on 'ampersand as entity' caller option if retquested
                url.setForcedAmpForm(urlAmpEntityValue);
            } else if (overrideForceAmpersand != null) {
                // Use the ampersand form based on current tag instead of caller option
                url.setForcedAmpForm(overrideForceAmpersand);
            } else if (forceAmpersand != null) {
                // Use the ampersand as entity if caller option has indicated this
                url.setForcedAmpForm(forceAmpersand);
            }

            String urlUnencoded = url.toString();
            String encoded = null;

            // Encode apostrophes, which aren't allowed inside of HTML attributes on a link.
            encoded = urlUnencoded.replaceAll("'", "%27");

            if (debug.ON) {
                debug.out("urlUnencoded: " + urlUnencoded );
                debug.out("encoded: " + encoded);
            }

            return encoded;
        } else if (pattern.equals("wsrp_rewrite_")) {
            // The contents argument is ignored for this pattern.
            return namespacePrefix;
        } else {
            throw new IllegalArgumentException(ConsumerExceptionTextFormatter.getInstance().consumerUrlRewriterUnknownPattern(pattern));
        }
    }

    /**
     * Returns true if the token is one of Constants.UrlTokens.values
     * @param token the token to consider
     * @return whether or not the token is one of the defined WSRP url tokens.
     */
    private boolean isWsrpUrlToken(String token) {
        return Constants.UrlTokens.values.contains(token);
    }

    /**
     * Sets or, when given null, removes the factory request attribute, and returns whatever
     * factory was there before so the caller can restore it.
     */
    private static GenericURL.URLTemplateFactory setURLTemplateFactory(HttpServletRequest request, GenericURL.URLTemplateFactory urlTemplateFactory) {

        GenericURL.URLTemplateFactory savedURLTemplateFactory = (GenericURL.URLTemplateFactory) request.getAttribute("com.bea.portlet.GenericURL#urlTemplateFactory");
        if (urlTemplateFactory == null) {
            request.removeAttribute("com.bea.portlet.GenericURL#urlTemplateFactory");
        } else {
            request.setAttribute("com.bea.portlet.GenericURL#urlTemplateFactory", urlTemplateFactory);
        }

        return savedURLTemplateFactory;
    }

    /**
     * Acts as its own factory. Every template created while it is installed is this one instance,
     * and each createURLTemplate call replaces the template text set by the previous one.
     */
    private static final class InternalURLTemplate extends URLTemplate implements GenericURL.URLTemplateFactory {
        private static final long serialVersionUID = -7199671214143824839L;

        InternalURLTemplate() {
            // Placeholder text, held only until the registry calls createURLTemplate.
            super("<null>");
        }

        @Override
        public URLTemplate createURLTemplate(String template) {
            setTemplate(template);
            return this;
        }
    }

    /**
     * Treats null and "" alike.
     */
    protected static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
    

    public static void main(String[] args) throws Exception {
        PortletParameters params = new PortletParameters(URLEncoder.decode("oracle%253Aescape-xml%3Dfalse%26oracle%253AimmutableURI%3Dhttp%253A%252F%252Flocalhost%253A7001%252FjavaPortletProducer%26oracle%253AmutableURI%3D%252Fresource%252FqueryString%26oracle%253AmutableParameters%3Dp1%253Dv1%2526p2%253Dv2%2526p3%253DHello%252BWorld%26oracle%253AresourceStateForRewrite"));
        System.out.println(params.getParameterMapList().get("oracle:mutableParameters"));
    }
}
