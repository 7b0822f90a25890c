/*
 * Static entry point that sends each WSRP markup operation to the singleton service for its
 * request type: GetMarkup, GetRenderDependencies, BlockingInteraction, GetResource and
 * HandleEvents, chosen by overloading on the request context class. The handleInvalidCookie and
 * handleInvalidSession variants first remove the request's producer session ID from SessionManager
 * and then hand recovery to the same service. Cookie operations delegate to the CookieManager
 * obtained for the current HTTP request. rewriteUrls builds a RewritingReader over the response
 * markup, or over a logged no-markup message when the response has none, and writes the result to
 * a Writer or an OutputStream.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.faults.AccessDeniedException;
import com.bea.wsrp.faults.InvalidRegistrationException;
import com.bea.wsrp.faults.OperationFailedException;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Façade for use by the NetUI WSRP framework for all WSRP markup interface-related operations.
 *
 */
public class MarkupServicesFacade {

    /**
     * Only static members are offered, so no instance is ever created.
     */
    private MarkupServicesFacade() {
    }
    /**
     * Calls WSRP GetMarkup via this portlet's Producer or the HTTP endpoint specified on the Producer.
     * The Producer information and the request details should be specified in a GetMarkupRequestContext
     * which is passed to this call.  The result of this call is a GetMarkupResponseContext.
     *
     * @param requestContext The request information, specified in a GetMarkupRequestContext.
     * @return a GetMarkupResponseContext
     * @throws MessageException
     * @throws IOException
     * @throws TransportException
     *
     */
    public static GetMarkupResponseContext invoke(final GetMarkupRequestContext requestContext) throws
            TransportException, IOException, MessageException {
        // Overload resolution uses the compile-time type of the argument, so the declared type of
        // the context decides which service handles it; exceptions from the service propagate
        // unchanged.
        return GetMarkupService.getInstance().invoke(requestContext);
    }

    public static GetRenderDependenciesResponseContext invoke(final GetRenderDependenciesRequestContext requestContext) throws MessageException, TransportException, IOException {
        return GetRenderDependenciesService.getInstance().invoke(requestContext);
    }

    public static GetMarkupResponseContext handleInvalidCookie(final GetMarkupRequestContext requestContext) throws
            MessageException, TransportException, IOException {
        // Deregistration runs before the service is asked to handle the invalid cookie, so by then
        // the session ID is no longer registered with SessionManager for this producer.
        deregisterSessionID(requestContext);
        return GetMarkupService.getInstance().handleInvalidCookie(requestContext);
    }

    private static void deregisterSessionID(GetMarkupRequestContext requestContext) {
        // Takes a GetMarkupRequestContext yet is also called with render-dependencies,
        // blocking-interaction and handle-events contexts, which compiles only because those types
        // are assignable to it; the entry is keyed by HTTP request, producer handle and session
        // ID.
        SessionManager.getInstance().deregisterSessionID(requestContext.getHttpServletRequest(),
                                                         requestContext.getProducerInfo().getProducerHandle(),
                                                         requestContext.getSessionID());
    }

    public static GetMarkupResponseContext handleInvalidSession(final GetMarkupRequestContext requestContext) throws
            MessageException, TransportException, IOException {
        // Same order as the invalid-cookie path: the session ID is dropped first, then the service
        // handles the invalid session.
        deregisterSessionID(requestContext);
        return GetMarkupService.getInstance().handleInvalidSession(requestContext);
    }

    public static GetRenderDependenciesResponseContext handleInvalidCookie(GetRenderDependenciesRequestContext requestContext) throws MessageException, TransportException, IOException {
        // Render-dependencies recovery follows the same deregister-then-delegate pattern as
        // GetMarkup.
        deregisterSessionID(requestContext);
        return GetRenderDependenciesService.getInstance().handleInvalidCookie(requestContext);
    }

    public static GetRenderDependenciesResponseContext handleInvalidSession(GetRenderDependenciesRequestContext requestContext) throws MessageException, TransportException, IOException {
        deregisterSessionID(requestContext);
        return GetRenderDependenciesService.getInstance().handleInvalidSession(requestContext);
    }

    public static BlockingInteractionResponseContext invoke(final BlockingInteractionRequestContext requestContext) throws
            IOException, MessageException {
        // Unlike the GetMarkup path, this overload declares no TransportException, so callers only
        // see IOException and MessageException.
        return BlockingInteractionService.getInstance().invoke(requestContext);
    }

    public static BlockingInteractionResponseContext handleInvalidCookie(final BlockingInteractionRequestContext requestContext) throws
            IOException, MessageException {
        deregisterSessionID(requestContext);
        // The session ID is deregistered before the blocking-interaction service handles the
        // invalid cookie.
        return BlockingInteractionService.getInstance().handleInvalidCookie(requestContext);
    }

    public static BlockingInteractionResponseContext handleInvalidSession(final BlockingInteractionRequestContext requestContext) throws
            IOException, MessageException {
        deregisterSessionID(requestContext);
        // The session ID is deregistered before the blocking-interaction service handles the
        // invalid session.
        return BlockingInteractionService.getInstance().handleInvalidSession(requestContext);
    }

    public static GetMarkupResponseContext invoke(final GetResourceRequestContext requestContext) throws
            IOException, MessageException {
        // Resource requests produce a GetMarkupResponseContext, so callers handle them like markup
        // responses; there is no invalid cookie or session variant for resources here.
        return GetResourceService.getInstance().invoke(requestContext);
    }

    public static HandleEventsResponseContext invoke(final HandleEventsRequestContext requestContext) throws IOException, MessageException {
        // Event delivery goes through the HandleEventsService singleton; exceptions propagate
        // unchanged.
        return HandleEventsService.getInstance().invoke(requestContext);
    }

    public static HandleEventsResponseContext handleInvalidCookie(final HandleEventsRequestContext requestContext) throws IOException, MessageException {
        deregisterSessionID(requestContext);
        // The session ID is deregistered before the handle-events service handles the invalid
        // cookie.
        return HandleEventsService.getInstance().handleInvalidCookie(requestContext);
    }

    public static HandleEventsResponseContext handleInvalidSession(final HandleEventsRequestContext requestContext) throws IOException, MessageException {
        deregisterSessionID(requestContext);
        // The session ID is deregistered before the handle-events service handles the invalid
        // session.
        return HandleEventsService.getInstance().handleInvalidSession(requestContext);
    }

    /**
     * Returns the initialization cookies as an array of String tokens to be set on the client.
     *
     * @return initialization cookies as an array of Strings
     */
    public static String[] getSetCookies(HttpServletRequest httpServletRequest,
                                         String producerHandle,
                                         IServiceDescription.CookieProtocol cookieScope,
                                         String groupId,
                                         String portletInstanceLabel,
                                         URL redirectURL) {
        // The CookieManager is looked up from the request and the same request is passed again to
        // the call, so both lookup and cookie computation see the same request.
        return CookieManager.getInstance(httpServletRequest).getSetCookies(producerHandle,
                                                                           cookieScope,
                                                                           groupId,
                                                                           portletInstanceLabel, redirectURL, httpServletRequest);
    }

    public static void registerCookieContext(HttpServletRequest httpServletRequest,
                                             String producerHandle,
                                             IServiceDescription.CookieProtocol cookieScope,
                                             String groupId,
                                             String portletInstanceLabel) {
        // Records the cookie scope, group and portlet instance label for this producer with the
        // request's CookieManager, without contacting the producer.
        CookieManager.getInstance(httpServletRequest).register(producerHandle,
                                                               cookieScope,
                                                               groupId,
                                                               portletInstanceLabel,
                                                               httpServletRequest);
    }

    public static void ensureInitCookies(HttpServletRequest request,
                                         HttpServletResponse response,
                                         ServletContext servletContext,
                                         String producerHandle,
                                         String groupId,
                                         String portletInstanceLabel,
                                         IServiceDescription.CookieProtocol cookieScope,
                                         int connectionEstablishmentTimeout,
                                         int connectionTimeout)
            throws AccessDeniedException, InvalidRegistrationException, OperationFailedException, TransportException,
            IOException, MessageException {
        // Delegates to CookieManager, which may contact the producer within the two timeouts;
        // fault, transport and message exceptions from that call propagate to the caller.
        CookieManager.getInstance(request).ensureInitCookies(request, response, servletContext,
                                                             producerHandle,
                                                             groupId,
                                                             portletInstanceLabel,
                                                             cookieScope,
                                                             connectionEstablishmentTimeout,
                                                             connectionTimeout);
    }


    public static void retryInitCookie(HttpServletRequest request,
                                       HttpServletResponse response,
                                       ServletContext servletContext,
                                       String producerHandle,
                                       String groupId,
                                       String portletInstanceLabel,
                                       IServiceDescription.CookieProtocol cookieScope,
                                       int connectionEstablishmentTimeout,
                                       int connectionTimeout)
            throws AccessDeniedException, InvalidRegistrationException, OperationFailedException, TransportException,
            IOException, MessageException {
        // Same parameters as ensureInitCookies but calls retry, for use after an earlier cookie
        // initialization attempt.
        CookieManager.getInstance(request).retry(request, response, servletContext,
                                                 producerHandle,
                                                 groupId,
                                                 portletInstanceLabel, cookieScope,
                                                 connectionEstablishmentTimeout,
                                                 connectionTimeout);
    }

    /**
     * Returns the cookies as an array of String tokens that are to be set in a request to this Producer.
     */
    public static String[] getCookies(HttpServletRequest httpServletRequest,
                                      String instanceLabel,
                                      URL url) {
        // Cookies to send to the producer for the given instance label and target URL, as opposed
        // to getSetCookies, which returns cookies to set on the client.
        return CookieManager.getInstance(httpServletRequest).getCookies(instanceLabel, url, httpServletRequest);
    }

    /**
     * Returns the cookies for the given instance label and URL as an array of String tokens to be set on the client.
     */
    public static String[] getSetCookies(HttpServletRequest httpServletRequest,
                                         String instanceLabel,
                                         URL url) {
        // Instance-label variant of getSetCookies; unlike the overload above it takes no producer
        // handle, scope or group.
        return CookieManager.getInstance(httpServletRequest).getSetCookies(instanceLabel, url, httpServletRequest);
    }

    public static void rewriteUrls(GetMarkupRequestContext requestContext,
                                   MimeResponseContext responseContext,
                                   Writer writer,
                                   String windowLabel) throws IOException {
        // The Writer variant passes null for both entity flags, leaving them to the
        // RewritingReaderFactory defaults.
        getReaderToRewriteUrls(requestContext, responseContext, windowLabel,
                null, null).writeToWriter(writer);
    }

    public static void rewriteUrls(GetMarkupRequestContext requestContext,
                                   MimeResponseContext responseContext,
                                   OutputStream outputStream,
                                   String windowLabel,
                                   Boolean forceAmpEntities,
                                   Boolean cdataAmpEntity) throws IOException {
        // Caller-supplied entity flags are passed through; the reader is written straight to the
        // stream.
        getReaderToRewriteUrls(requestContext, responseContext, windowLabel,
                forceAmpEntities, cdataAmpEntity)
                .writeToStream(outputStream);
    }

    private static RewritingReader getReaderToRewriteUrls(GetMarkupRequestContext requestContext,
                                                          MimeResponseContext responseContext,
                                                          String windowLabel,
                                                          Boolean forceAmpEntities,
                                                          Boolean cdataAmpEntity)
            throws IOException {
        RewritingReader reader;
        // getMarkupData may build the stream from a SOAP attachment or from the stored item on
        // first call and returns the cached stream afterwards, so the second call below yields the
        // same stream; a null result, including a failed attachment read, selects the fallback
        // branch.
        if (responseContext.getMarkupData() != null) {
            // The character set is read after getMarkupData, which may have rewritten the MIME
            // type's charset to match the loaded markup.
            reader =
                    RewritingReaderFactory.getGetFormAndWsrpRewriter(responseContext.getMarkupData(),
                            responseContext.getMarkupCharacterSet(),
                            requestContext.getServletContext(),
                            requestContext.getHttpServletRequest(),
                            requestContext.getHttpServletResponse(),
                            windowLabel, forceAmpEntities, cdataAmpEntity,
                            requestContext.isIFrameUnwrapped());
        } else {
            // Without markup, the localized no-markup message becomes the markup to rewrite; the
            // request context must carry a producer info and a portlet context, or this throws
            // NullPointerException.
            String markup = ConsumerLogger.logNoMarkupReceivedLoggable(requestContext.getProducerInfo().getProducerHandle(),
                    requestContext.getPortletContext().getPortletHandle()).getMessage();
            // The string overload is used here because there is no stream and no separate
            // character set to supply.
            reader =
                    RewritingReaderFactory.getGetFormAndWsrpRewriter(markup,
                            requestContext.getServletContext(),
                            requestContext.getHttpServletRequest(),
                            requestContext.getHttpServletResponse(),
                            windowLabel, forceAmpEntities, cdataAmpEntity,
                            requestContext.isIFrameUnwrapped());
        }
        return reader;
    }
}
