package com.bea.wsrp.consumer.markup;

import com.bea.netuix.servlets.descriptor.WlpFrameworkCommonConfig;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.bind.IMarshallable;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.interceptor.InterceptorManager;
import com.bea.wsrp.consumer.interceptor.Status;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.consumer.util.WsrpRequestContext;
import com.bea.wsrp.cookie.util.HttpCookie;
import com.bea.wsrp.cookie.util.InvalidCookieException;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.logging.DefaultMessageLogger;
import com.bea.wsrp.logging.MessageLogger;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ProducerInfoProxy;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.transport.soap.MessageFactory;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * The <code>AbstractMarkupService</code> class is the base service class for all markup related
 * operations (markupService, performBlockingInteraction etc). This class handles common aspects
 * such as preprocessing, postprocessing, cookie handling etc.
 */
public abstract class AbstractMarkupService<Q extends BaseRequestContext, S extends BaseResponseContext> {

    protected static final Debug                DEBUG          =
                                                                   Debug.getInstance(AbstractMarkupService.class);

    private InterceptorManager                  interceptorManager;

    private static final MessageLogger          DEFAULT_LOGGER = new DefaultMessageLogger();

    /**
     * Invokes the operation, allowing one retry on a fault and one retry on an I/O failure if
     * the interceptors request it.
     * 
     * @param requestContext
     * 
     * @return S The response context
     */
    public final S invoke(Q requestContext) throws MessageException, IOException {
        // Both retries start enabled and each flag is cleared once its retry is used, so one call
        // here makes at most three attempts: the first, one fault retry and one I/O retry.
        return invoke(requestContext, true, true);
    }

    /**
     * An instance of a request context is passed into this method that holds all the pertinent
     * pieces of data from the request. We call preprocess (which creates the soap message and
     * adds the required headers) and then invoke the operation through the resulting proxy.
     * 
     * @param requestContext the request context
     * @param onFaultRetryFlag whether a retry on fault is still allowed
     * @param onIOFailureRetryFlag whether a retry on I/O failure is still allowed
     *
     * @return S The response context
     */
    public final S invoke(BaseRequestContext requestContext, boolean onFaultRetryFlag,
            boolean onIOFailureRetryFlag) throws MessageException, IOException {
        // preProcess builds a new SOAP message, so every retry through this overload starts from a
        // fresh message rather than the one that failed.
        MarkupService proxy = preProcess(requestContext);
        return invoke(proxy, requestContext, onFaultRetryFlag, onIOFailureRetryFlag);
    }

    /**
     * Contains the main work of the method above
     * 
     * @param proxy
     * @param requestContext
     * @param onFaultRetryFlag
     * @param onIOFailureRetryFlag
     */
    public final S invoke(MarkupService proxy, BaseRequestContext requestContext,
            boolean onFaultRetryFlag, boolean onIOFailureRetryFlag) throws MessageException,
            IOException {

        ServletContext servletContext = requestContext.getServletContext();
        // The namespace for this operation's body is stored on the request context before the
        // interceptors run, so they see it.
        WsrpRequestContext wsrpRequestContext = new WsrpRequestContext(proxy
                .getMaxNSforOperation(getBodyType().getLocalPart()));
        requestContext.setWsrpRequestContext(wsrpRequestContext);
        InterceptorManager interceptorManager = getInterceptorManager(servletContext);

        Status.PreInvoke preInvokeResult = interceptorManager.callPreInvoke(requestContext);

        S responseContext = null;
        // A skipped or expired request still gets an empty response context, which goes through
        // postInvoke, cookie and client-attribute handling below.
        if (preInvokeResult == Status.PreInvoke.SKIP_REQUEST_ABORT_CHAIN
                || !invocationRemainsValid(requestContext)) {
            // Short circuit and skip rest of chain if PreInvoke requested
            // Also, do not invoke if request has expired
            responseContext = createResponseContext(requestContext,
                    requestContext.getHttpServletResponse());
        } else {
            try {
                // do the normal processing
                addBodyContent(proxy, requestContext);
                // The body is marshalled only on this path, so a skipped request never writes the
                // request object.
                responseContext = invoke(proxy, requestContext);
            } catch (TransportException e) {
                // A fresh response context is given to the fault interceptors; on HANDLED it is
                // returned directly, and postInvoke and cookie handling below do not run.
                responseContext = createResponseContext(requestContext,
                        requestContext.getHttpServletResponse());
                Status.OnFault onFaultInterceptorResult = interceptorManager.callOnFault(requestContext,
                        responseContext, e);
                // RETRY with the fault flag already cleared is neither a retry nor HANDLED, so the
                // fault is rethrown.
                if (onFaultInterceptorResult == Status.OnFault.RETRY && onFaultRetryFlag) {
                    // recursive call, set flag to prevent infinite recursion
                    return invoke(requestContext, false, onIOFailureRetryFlag);
                } else if (onFaultInterceptorResult == Status.OnFault.HANDLED) {
                    // responseContext is already set, and onFaultInterceptorResult with the tag OnFault.HANDLED
                    // indicates that the problem was handled.
                    return responseContext;
                } else {
                    // default behavior, just rethrow
                    throw e;
                }
            } catch (IOException e) {
                responseContext = createResponseContext(requestContext,
                        requestContext.getHttpServletResponse());
                Status.OnIOFailure onIOFailureInterceptorResult = interceptorManager.callOnIOFailure(
                        requestContext, responseContext, e);
                // The fault flag is passed through unchanged, so a fault retry is still available
                // after an I/O retry.
                if (onIOFailureInterceptorResult == Status.OnIOFailure.RETRY
                        && onIOFailureRetryFlag) {
                    // return with this same method call
                    // recursive call, set flag to prevent infinite recursion
                    return invoke(requestContext, onFaultRetryFlag, false);
                } else if (onIOFailureInterceptorResult == Status.OnIOFailure.HANDLED) {
                    // responseContext is already set, and onIOFailureInterceptorResult with the tag OnIOFailure.HANDLED
                    // indicates that the problem was handled.
                    return responseContext;
                } else {
                    // default behavior, just rethrow
                    throw e;
                }
            }
        }

        // Reached only after a successful call or a skipped one; handled or retried failures
        // return earlier.
        interceptorManager.callPostInvoke(requestContext, responseContext);

        addResponseCookies(proxy, requestContext, responseContext);

        // processClientAttributes casts the request to GetMarkupRequestContext, so a
        // MimeResponseContext must come with that request type.
        if (responseContext instanceof MimeResponseContext) {
            processClientAttributes(proxy, requestContext, (MimeResponseContext) responseContext);
        }
        return responseContext;
    }

    /**
     * Subclasses can override this to skip the remote call, for example when the request has
     * expired.
     */
    protected boolean invocationRemainsValid(BaseRequestContext requestContext) {
        // By default, do not abort invocation before it is even started
        return true;
    }

    /**
     * Called when the original invoke call returned an invalid cookie result. The message
     * headers are stripped (if the message can be reused), the cookie manager is asked to retry
     * and the invoke call is made one more time.
     * 
     * @param requestContext the request context
     *
     * @return S the result of a bonus invoke call
     */
    protected S handleInvalidCookie(Q requestContext) throws MessageException, IOException {
        // canUpdateMessage is false here by default, so unless a subclass overrides it the else
        // branch runs and a new message is built. Both branches re-enable both retries for the
        // extra call.
        if (canUpdateMessage()) {
            // strip off everything except the Content-Type header
            removeAllHeaders(requestContext);
            CookieManager.getInstance(requestContext.getHttpServletRequest()).retry(
                    requestContext.getHttpServletRequest(), requestContext.getHttpServletResponse(),
                    requestContext.getServletContext(),
                    requestContext.getProducerInfo().getProducerHandle(),
                    requestContext.getGroupId(), requestContext.getPortletInstanceLabel(),
                    requestContext.getProducerInfo().getCookieProtocolVal(),
                    requestContext.getConnectionEstablishmentTimeoutMSecs(),
                    requestContext.getConnectionTimeoutMSecs());
            // preProcess0 skips prepare and message creation, so the stripped message is reused
            // and the new cookies are added to it.
            MarkupService proxy = preProcess0(requestContext);
            // carry on and do the 'safety' invoke call
            return invoke(proxy, requestContext, true, true);
        } else {
            CookieManager.getInstance(requestContext.getHttpServletRequest()).retry(
                    requestContext.getHttpServletRequest(), requestContext.getHttpServletResponse(),
                    requestContext.getServletContext(),
                    requestContext.getProducerInfo().getProducerHandle(),
                    requestContext.getGroupId(), requestContext.getPortletInstanceLabel(),
                    requestContext.getProducerInfo().getCookieProtocolVal(),
                    requestContext.getConnectionEstablishmentTimeoutMSecs(),
                    requestContext.getConnectionTimeoutMSecs());
            // carry on and do the 'safety' invoke call
            return invoke(requestContext);
        }
    }

    /**
     * Called when the original invoke call returned an invalid session result. The message
     * headers are stripped (if the message can be reused) and the invoke call is made one more
     * time.
     * 
     * @param requestContext
     * @return S the result of a bonus invoke call
     */
    protected S handleInvalidSession(Q requestContext) throws MessageException, IOException {
        if (canUpdateMessage()) {
            // strip off everything except the Content-Type header
            removeAllHeaders(requestContext);
            // carry on and do the 'safety' invoke call
            MarkupService proxy = preProcess0(requestContext);
            return invoke(proxy, requestContext, true, true);
        } else {
            // carry on and do the 'safety' invoke call
            return invoke(requestContext);
        }
    }

    /**
     * This method creates the soap message and configures it with the appropriate cookie headers.
     * This assumes that the request context being passed in has been filled in with the current
     * information (groupid, requesthandle etc)
     *
     * @param requestContext the request context
     * @return a markup service proxy
     */
    protected MarkupService preProcess(BaseRequestContext requestContext) throws MessageException,
            IOException {
        // The message must be set on the context before preProcess0, because the cookie and
        // Content-Type steps write into it.
        requestContext.prepare();
        MessageFactory fac = MessageFactory.getInstance();
        Message message = fac.createSoapMessage();
        requestContext.setSoapMessage(message);
        return preProcess0(requestContext);
    }

    /**
     * This method creates the markup service proxy, adds the cookies to the request (along with
     * client attributes) and returns the proxy.
     * 
     * @param requestContext
     * @return a markup service proxy
     */
    protected MarkupService preProcess0(BaseRequestContext requestContext) throws MessageException,
            IOException {
        // get proxy
        MarkupService proxy = createMarkupServiceProxy(requestContext);

        addCookiesToRequest(proxy, requestContext);

        // if this is GetMarkup call, then add client attributes too
        if (requestContext instanceof GetMarkupRequestContext) {
            addClientAttributes((GetMarkupRequestContext) requestContext, proxy);
        }
        return proxy;
    }

    /**
     * This method will strip off all of the mime headers of the soap message except Content-Type.
     * 
     * @param requestContext
     */
    protected void removeAllHeaders(Q requestContext) {
        Message message = requestContext.getSoapMessage();
        Map<String, List<String>> mimeHeaders = message.getMimeHeaders();
        // A null or empty header map leaves the message unchanged.
        if (mimeHeaders != null && !mimeHeaders.isEmpty()) {
            Set<String> names = mimeHeaders.keySet();
            for (String name : names) {
                // Content-Type is kept because it may carry the charset set when the proxy was
                // created. The name comparison ignores case.
                if (!"Content-Type".equalsIgnoreCase(name)) {
                    message.removeMimeHeader(name);
                }
            }
        }
    }

    /**
     * With false, handleInvalidCookie and handleInvalidSession go through invoke(requestContext),
     * which builds a new message.
     */
    protected boolean canUpdateMessage() {
        return false;
    }

    /**
     * Creates the body content element for the operation named by getBodyType, using the highest
     * namespace the proxy supports, and marshals the request object into it.
     * 
     * @param proxy
     * @param requestContext the request context
     */
    public void addBodyContent(ServiceBase proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        // This is the same namespace invoke stores in the WsrpRequestContext, since both come from
        // getMaxNSforOperation for the same local part.
        String namespaceUri = proxy.getMaxNSforOperation(getBodyType().getLocalPart());
        Element root = createBodyContentElement(requestContext.getSoapMessage(), namespaceUri,
                getBodyType().getLocalPart());
        // The request object must implement IMarshallable; prepareForMarshalling has to run before
        // it is written.
        requestContext.prepareForMarshalling();
        ((IMarshallable) requestContext.getRequestObj()).writeTo(root);
    }

    /**
     * Returns the qualified name of the body element of the operation.
     *
     * @return the body type
     */
    protected abstract QName getBodyType();

    /**
     * Returns the body type qualified with the highest namespace the proxy supports for the
     * operation.
     * 
     * @param proxy
     * @return body type
     */
    protected QName getBodyType(ServiceBase proxy) throws IOException {
        QName bodyType = getBodyType();
        String ns = proxy.getMaxNSforOperation(bodyType.getLocalPart());
        // The QName is rebuilt only when the proxy's highest namespace differs. The local part
        // stays the same and the prefix comes from DomUtils.
        if (!ns.equals(bodyType.getNamespaceURI())) {
            bodyType = new QName(ns, bodyType.getLocalPart(), DomUtils.getPrefixForNamespace(ns));
        }
        return bodyType;
    }

    /**
     * Subclasses need to implement this method, which will allow them to process the message by the
     * proxy and then fill in the returned response context with the wsrp markup pieces of
     * the operation
     * 
     * @param proxy
     * @param requestContext the request context
     * @return S the responsecontext
     */
    protected abstract S invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException;

    /**
     * This method should be overridden by a subclass in order to return a subclass of base response
     * context (which subclass will depend on which of the markupService operations is being invoked).
     * 
     * @param requestContext
     * @param response
     * @return S
     */
    protected abstract S createResponseContext(BaseRequestContext requestContext,
            HttpServletResponse response);

    /**
     * This checks the response context and sees if it indeed has response cookies set. The
     * response cookie headers are grabbed and then added to the cookie manager so the cookies can
     * now be used on subsequent invocations.
     * 
     * @param proxy the proxy
     * @param requestContext the request context
     * @param responseContext the response context.
     */
    protected void addResponseCookies(MarkupService proxy, BaseRequestContext requestContext,
            BaseResponseContext responseContext) throws IOException {
        if (responseContext == null) {
            return;
        }
        List<String> responseCookiesList = responseContext.getResponseCookies();
        // With no response cookies the cookie manager is not touched.
        if (responseCookiesList == null || responseCookiesList.size() == 0) {
            return;
        }

        String[] responseCookies = responseCookiesList
                .toArray(new String[responseCookiesList.size()]);

        // insert/update response cookies into Cookie Manager
        ProducerInfo producerInfo = requestContext.getProducerInfo();
        CookieManager cookieManager = CookieManager.getInstance(requestContext
                .getHttpServletRequest());
        // Cookies are stored per producer handle, group id and instance label, against the
        // endpoint URL for this operation.
        cookieManager.addCookies(producerInfo.getProducerHandle(),
                producerInfo.getCookieProtocolVal(), requestContext.getGroupId(),
                requestContext.getPortletInstanceLabel(), responseCookies, new URL(proxy
                        .getEndpointAddress(getBodyType(proxy))), requestContext
                        .getHttpServletRequest());
    }

    /**
     * This checks the response context and sees if it indeed has any client attributes set. For
     * each client attribute value (it is returned as a list) the header is set on the http
     * response. Set-Cookie values are only passed on if they are not the consumer session cookie
     * and may be sent to the client; Location values are rewritten.
     * 
     * @param proxy the proxy
     * @param requestContext the request context
     * @param responseContext the response context
     */
    protected void processClientAttributes(MarkupService proxy, BaseRequestContext requestContext,
            MimeResponseContext responseContext) throws IOException {
        // The request must be a GetMarkupRequestContext; the cast below throws ClassCastException
        // for any other type.
        if (responseContext == null) {
            return;
        }
        LinkedHashMap<String, List<String>> clientAttributes = responseContext.getClientAttributes();
        if (clientAttributes == null) {
            return;
        }
        // determine if communication is encrypted to client
        boolean isSecureClient = ((GetMarkupRequestContext) requestContext)
                .isSecureClientCommunicationOn();

        HttpServletResponse httpResponse = requestContext.getHttpServletResponse();
        URL producerUrl = new URL(proxy.getEndpointAddress(getBodyType(proxy)));
        String consumerSessionCookieName = WlpFrameworkCommonConfig.getInstance()
                .getSessionCookieName();
        for (Map.Entry<String, List<String>> clientAttr : clientAttributes.entrySet()) {
            String key = clientAttr.getKey();
            List<String> attributes = clientAttr.getValue();
            // The key must match "Set-Cookie" exactly; any other spelling goes through the generic
            // branch unfiltered.
            if ("Set-Cookie".equals(key)) {
                for (String attribute : attributes) {
                    try {
                        // do not send the consumer sessioncookie; otherwise we might break it
                        // do not set cookie if its attributes imply that it should not be sent
                        HttpCookie cookie = HttpCookie.parse(producerUrl, attribute);
                        // The consumer's own session cookie is never forwarded, and a cookie is
                        // forwarded only if its attributes allow sending it for the producer URL
                        // over the client connection.
                        if (!cookie.getName().equals(consumerSessionCookieName)
                                && cookie.isAllowedToSend(producerUrl, isSecureClient)) {
                            httpResponse.addHeader(key, attribute);
                        }
                    } catch (InvalidCookieException ce) {
                        if (DEBUG.ON) {
                            DEBUG.out("ProcessClientAttributes threw exception while parsing setCookie value ["
                                    + attribute + "]");
                            DEBUG.out(ce);
                        }
                        // An unparsable cookie is logged and dropped, and the loop continues with
                        // the next value.
                        ConsumerLogger.invalidCookie(attribute, producerUrl.toString(), ce
                                .getMessage());
                    }
                }
            }

            else {
                for (String attribute : attributes) {
                    if (DEBUG.ON) {
                        DEBUG.out("processClientAttribute Header: " + key + ": " + attribute);
                    }
                    // Location values are passed through the WSRP rewriter before being set; all
                    // other headers are copied unchanged.
                    if ("Location".equals(key)) {
                        WsrpRewritingReader rewritingReader = RewritingReaderFactory
                                .getWsrpRewriter(attribute, requestContext.getServletContext(),
                                        requestContext.getHttpServletRequest(), requestContext
                                                .getHttpServletResponse(), requestContext
                                                .getWindowLabel(), Boolean.valueOf(false), Boolean
                                                .valueOf(false), requestContext.isIFrameUnwrapped());
                        attribute = rewritingReader.getAsString();
                    }
                    // addHeader is used, so a key with several values produces several headers
                    // rather than one replacing another.
                    httpResponse.addHeader(key, attribute);
                }
            }
        }
    }

    /**
     * This method is used from preProcess0 in order to add the client attributes to the
     * GetMarkupRequestContext.
     * 
     * @param requestContext The request context
     * @param proxy The markup service proxy
     */
    protected void addClientAttributes(GetMarkupRequestContext requestContext, MarkupService proxy)
            throws MessageException, IOException {
        HttpServletRequest httpServletRequest = requestContext.getHttpServletRequest();
        LinkedHashMap<String, List<String>> clientAttributesMap = RequestHeaderFilter
                .getFilteredHeaders(httpServletRequest);

        String sessionCookieName = WlpFrameworkCommonConfig.getInstance().getSessionCookieName();
        URL producerURL = new URL(proxy.getEndpointAddress(getBodyType(proxy)));
        // putAll lets filtered cookie entries replace any header entry with the same key.
        clientAttributesMap.putAll(RequestHeaderFilter.getFilteredCookies(httpServletRequest,
                sessionCookieName, producerURL));

        requestContext.setClientAttributes(clientAttributesMap);
    }

    /**
     * This method creates an instance of the <code>MarkupService</code> proxy.
     * 
     * @param requestContext
     * @return an instance of the <code>MarkupService</code>
     */
    protected final MarkupService createMarkupServiceProxy(BaseRequestContext requestContext) {
        HttpServletRequest httpServletRequest = requestContext.getHttpServletRequest();
        ServletContext servletContext = requestContext.getServletContext();
        MarkupService proxy = MarkupService.Factory.getInstance(new ProducerInfoProxy(requestContext
                .getProducerInfo()), httpServletRequest, requestContext
                .getHttpServletResponse(), servletContext, ProducerRegistry.getInstance(
                servletContext).isLocalProxyEnabled(), ProducerRegistry.getInstance(servletContext)
                .getOfferExtensions(), getBodyType());

        // Both timeouts are in milliseconds.
        proxy.setConnectionEstablishmentTimeout(requestContext
                .getConnectionEstablishmentTimeoutMSecs());
        proxy.setConnectionTimeout(requestContext.getConnectionTimeoutMSecs());

        // Recorded before the message is touched, so the rest of the call can tell a local proxy
        // from a remote one.
        requestContext.setLocal(proxy.isLocal());
        if (servletContext != null) {

            // The attribute must be the String "true"; a Boolean.TRUE attribute does not equal it
            // and leaves logging off.
            if ("true".equals(servletContext.getAttribute("enableSoapMessageLogging"))) {
                proxy.enableLogging(servletContext.getContextPath(), DEFAULT_LOGGER);
            }
        }
        // The request encoding wins and the response encoding is the fallback. With neither, the
        // Content-Type header is left as is.
        String requestCharacterEncoding = ((httpServletRequest == null) ? null : httpServletRequest
                .getCharacterEncoding());
        if (requestCharacterEncoding == null) {
            requestCharacterEncoding = (requestContext.getHttpServletResponse() == null) ? null
                    : requestContext.getHttpServletResponse().getCharacterEncoding();
        }
        if (requestCharacterEncoding != null) {
            proxy.setResponseCharacterEncoding(requestCharacterEncoding);
            try {
                List<String> values = requestContext.getSoapMessage().getMimeHeaders(
                        "Content-Type");
                // Only the first Content-Type value is rewritten, with its charset parameter set
                // or replaced. For example, "text/xml" with UTF-8 becomes "text/xml;
                // charset=UTF-8".
                if (values != null && values.size() > 0) {
                    String firstValue = values.get(0);
                    ContentType contentType = new ContentType(firstValue);
                    contentType.setParameter("charset", requestCharacterEncoding);
                    requestContext.getSoapMessage().setMimeHeader("Content-Type",
                            contentType.toString());
                }
            } catch (ParseException e) {
                // A Content-Type that cannot be parsed is left unchanged; the error is only
                // written to debug output.
                if (DEBUG.ON) {
                    DEBUG.out(e);
                }
            }
        }
        return proxy;
    }

    /**
     * Retrieves the current cookies for the portlet (indicated by info in the RequestContext) and
     * adds them to the soap message of the RequestContext.
     * 
     * @param proxy The proxy used for invoking remote service
     * @param requestContext The request context for the call being made
     */
    private void addCookiesToRequest(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {

        CookieManager cookieManager = CookieManager.getInstance(requestContext
                .getHttpServletRequest());

        // Cookies are read from the same keys addResponseCookies stores them under, against the
        // endpoint URL for this operation.
        cookieManager.addCookiesToRequest(requestContext.getSoapMessage(), requestContext
                .getHttpServletRequest(), requestContext.getProducerInfo().getProducerHandle(),
                requestContext.getGroupId(), requestContext.getPortletInstanceLabel(), requestContext
                        .getProducerInfo().getCookieProtocolVal(), new URL(proxy
                        .getEndpointAddress(getBodyType(proxy))));
    }

    protected static Element createBodyContentElement(Message message, String namespaceUri,
            String localPart) throws MessageException {
        try {
            return message.getSoapPart().createBodyContent(localPart, namespaceUri);
        } catch (MessageException e) {
            if (DEBUG.ON)
                DEBUG.out(e);
            // The exception is rethrown unchanged after debug logging.
            throw e;
        }
    }

    /**
     * The manager is looked up on the first call and then reused, so the servlet context passed on
     * later calls is ignored.
     */
    private InterceptorManager getInterceptorManager(ServletContext servletContext) {
        if (interceptorManager == null) {
            interceptorManager = InterceptorManager.getInstance(servletContext);
        }
        return interceptorManager;
    }
}
