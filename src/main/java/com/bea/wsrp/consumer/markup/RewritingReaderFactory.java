/*
 * Builds reader chains that rewrite markup for WSRP as it is read. Each WSRP variant wraps the
 * input in a WsrpRewritingReader driven by a WsrpPatternRewriter, and each combined variant wraps
 * that reader in a GetFormRewritingReader, so the GET form pass reads output the WSRP pass has
 * already rewritten. Stream variants take the response's character encoding when none is given,
 * while String variants and rewriteUrlParams pass a null encoding to the pattern rewriter. Every
 * pattern rewriter here receives the window label for both label arguments, the fixed value true,
 * and an ampersand extension flag looked up for the current request.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.servlets.descriptor.WlpFrameworkCommonConfig;
import com.bea.wsrp.consumer.controls.ProxyPortletPresentationContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class provides factory methods to generate a kind of
 * RewritingReader for WSRP URL rewriting.
 */
public class RewritingReaderFactory
{

    /**
     * This method generates a RewritingReader that chains the WSRP
     * rewriter and the GET form rewriter.
     *
     * @param is - the InputStream that contains the content to be
     *             piped.
     * @param servletContext - the ServletContext associated with this
     *             HTTP request.
     * @param request - the HttpServletRequest associated with this
     *             this stream.
     * @param response - the HttpServletResponse associated with this
     *             request.
     * @param windowLabel - the window label used for rewriting.
     */
    public static RewritingReader getGetFormAndWsrpRewriter
        (InputStream is, ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        // Defaults the encoding to the response's character encoding and delegates to the overload
        // that takes it explicitly.
        return getGetFormAndWsrpRewriter
            (is, response.getCharacterEncoding(), servletContext,
             request, response, windowLabel, forceAmpersand,
             cdataAmpEntity, iframeUnwrapped);
    }

    public static RewritingReader getGetFormAndWsrpRewriter
        (InputStream is, String charEncoding,
         ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        // The WSRP reader decodes the raw stream; the GET form reader below only ever sees its
        // character output.
        WsrpRewritingReader wsrpReader = getWsrpRewriter
            (is, charEncoding, servletContext, request, response,
             windowLabel, forceAmpersand, cdataAmpEntity, iframeUnwrapped);
        // The same encoding the WSRP reader used to decode the stream is handed to the outer
        // reader.
        return new GetFormRewritingReader(wsrpReader, charEncoding);
    }

    public static WsrpRewritingReader getWsrpRewriter
        (InputStream is, ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        // Same defaulting as the combined variant: the response encoding stands in when the caller
        // gives none.
        return getWsrpRewriter
            (is, response.getCharacterEncoding(), servletContext,
             request, response, windowLabel, forceAmpersand,
             cdataAmpEntity, iframeUnwrapped);
    }

    public static WsrpRewritingReader getWsrpRewriter
        (InputStream is, String charEncoding,
         ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        // Looked up on every call because the setting is resolved per producer handle taken from
        // the request; see getHonorAmpExt.
        boolean honorAmpExt = getHonorAmpExt(request);
        // The window label fills both label parameters and the flag after them is always true for
        // rewriters built by this factory.
        WsrpPatternRewriter rewriter = new WsrpPatternRewriter
            (servletContext, request, response, windowLabel, windowLabel,
             true, forceAmpersand, iframeUnwrapped, charEncoding,
             honorAmpExt);
        return new WsrpRewritingReader
            (is, charEncoding, rewriter, cdataAmpEntity);
    }

    public static RewritingReader getGetFormAndWsrpRewriter
        (String text, ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        // Builds the WSRP stage over the in-memory text first, so the form stage wraps an already
        // rewriting reader.
        WsrpRewritingReader wsrpReader = getWsrpRewriter
            (text, servletContext, request, response, windowLabel,
             forceAmpersand, cdataAmpEntity, iframeUnwrapped);
        // No encoding is passed here, unlike the stream variant, since the input is already
        // characters.
        return new GetFormRewritingReader(wsrpReader);
    }

    public static WsrpRewritingReader getWsrpRewriter
        (String text, ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped)
        throws IOException
    {
        boolean honorAmpExt = getHonorAmpExt(request);
        // An in-memory String needs no decoding, so null takes the place of the encoding the
        // stream variants pass.
        WsrpPatternRewriter rewriter = new WsrpPatternRewriter
            (servletContext, request, response, windowLabel,
             windowLabel, true, forceAmpersand, iframeUnwrapped, null,
             honorAmpExt);
        return new WsrpRewritingReader
            (text, rewriter, cdataAmpEntity);
    }

    /**
     * Rewrites the values of the given parameters in the URL.
     */
    public static String rewriteUrlParams
        (String url, ServletContext servletContext,
         HttpServletRequest request, HttpServletResponse response,
         String windowLabel, Boolean forceAmpersand,
         Boolean cdataAmpEntity, boolean iframeUnwrapped,
         Collection<String> urlParams)
        throws IOException
    {
        // Builds the same kind of rewriter as the reader variants, but applies it to a single URL
        // string rather than a stream of markup.
        boolean honorAmpExt = getHonorAmpExt(request);
        WsrpPatternRewriter rewriter = new WsrpPatternRewriter
            (servletContext, request, response, windowLabel, windowLabel,
             true, forceAmpersand, iframeUnwrapped, null, honorAmpExt);

        // Only the values of the parameters named in urlParams are rewritten; the result comes
        // back as a new String.
        return WsrpRewritingReader.rewriteUrlParamValues
            (url, rewriter, cdataAmpEntity, urlParams);
    }

    public static RewritingReader getGetFormRewriter
        (InputStream is, ServletContext servletContext,
         HttpServletResponse response)
        throws IOException
    {
        // Uses the response's character encoding to decode the stream.
        return getGetFormRewriter(is, response.getCharacterEncoding());
    }

    public static RewritingReader getGetFormRewriter
        (InputStream is, String charEncoding)
        throws IOException
    {
        // Decodes the stream with the given name; an unknown encoding makes InputStreamReader
        // throw UnsupportedEncodingException, which is an IOException.
        return new GetFormRewritingReader
            (new InputStreamReader(is, charEncoding));
    }

    public static RewritingReader getGetFormRewriter(String string)
        throws IOException
    {
        // Wraps the text directly, with no decoding step.
        return new GetFormRewritingReader(string);
    }

    /**
     * Resolves the producer handle from the request's proxy portlet presentation context when one
     * exists; without a context the handle stays null and the config lookup is made with null.
     */
    private static boolean getHonorAmpExt(HttpServletRequest request) {
        ProxyPortletPresentationContext pppctx =
            ProxyPortletPresentationContext.getProxyPortletPresentationContext(request);
        WlpFrameworkCommonConfig wfcc = WlpFrameworkCommonConfig.getInstance();
        String pHandle=null;
        if(pppctx!=null)
            pHandle = pppctx.getProducerHandle();
        return wfcc.getHonorWsrpAmpExtension(pHandle);
    }

}
