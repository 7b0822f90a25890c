/*
 * Buffers the whole markup on the first rewriteContent call and passes it through one
 * left-to-right scan in rewrite, which hands each URL body and namespace token to the
 * WsrpPatternRewriter and copies other text unchanged. rewriteUrlParamValues runs the same scan
 * over chosen query parameter values, URL-decoding each first and encoding the result again as
 * UTF-8.
 */
package com.bea.wsrp.consumer.markup;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;

/**
 * Rewrites the WSRP URLs of markup: each "wsrp_rewrite?...&#47;wsrp_rewrite" becomes a portal URL
 * and each "wsrp_rewrite_" the portlet's namespace, through a WsrpPatternRewriter. A URL written
 * with "&amp;amp;" gets its separators written the same way, one with "&amp;" too; inside CDATA
 * the cdataAmpEntity setting decides, when given.
 */
public class WsrpRewritingReader extends RewritingReader {
    private static final String URL_START = "wsrp_rewrite?";
    private static final String URL_END = "/wsrp_rewrite";
    private static final String NAMESPACE = "wsrp_rewrite_";

    private final WsrpPatternRewriter rewriter;
    private final Boolean cdataAmpEntity;
    private boolean done;

    public WsrpRewritingReader(InputStream is, String charEncoding, WsrpPatternRewriter rewriter,
            Boolean cdataAmpEntity) throws IOException {
        super(new InputStreamReader(is, charEncoding), charEncoding);
        this.rewriter = rewriter;
        this.cdataAmpEntity = cdataAmpEntity;
    }

    public WsrpRewritingReader(String text, WsrpPatternRewriter rewriter, Boolean cdataAmpEntity) {
        super(new StringReader(text));
        this.rewriter = rewriter;
        this.cdataAmpEntity = cdataAmpEntity;
    }

    /**
     * Rewrites the values of the named query parameters of a URL, each a WSRP URL itself.
     */
    public static String rewriteUrlParamValues(String url, WsrpPatternRewriter rewriter, Boolean cdataAmpEntity,
            Collection<String> urlParams) {
        // Only the text after the first '?' is split; with no '?' the URL is returned as it is.
        // "p?a=1&u=x" keeps "p?" and yields the pairs "a=1" and "u=x".
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        String[] pairs = url.substring(q + 1).split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            String pair = pairs[i];
            // A pair with no '=', or with '=' first, is copied unchanged, as is any pair whose
            // name is not listed.
            if (eq > 0 && urlParams.contains(pair.substring(0, eq))) {
                String value = java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8);
                value = rewrite(value, rewriter, cdataAmpEntity);
                pair = pair.substring(0, eq + 1) + java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
            }
            sb.append(i > 0 ? "&" : "").append(pair);
        }
        return sb.toString();
    }

    /**
     * Reads all the markup at the first call and appends it rewritten; later calls append nothing.
     */
    @Override
    protected void rewriteContent() throws IOException {
        if (done) {
            return;
        }
        // The flag is set before reading, so a second call returns at once even if the first one
        // threw while reading.
        done = true;
        StringWriter text = new StringWriter();
        Reader in = inReader;
        char[] buf = new char[DEFAULT_BUFFER_SIZE];
        for (int n; (n = in.read(buf)) != -1;) {
            text.write(buf, 0, n);
        }
        String rewritten = rewrite(text.toString(), rewriter, cdataAmpEntity);
        if (!rewritten.isEmpty()) {
            append(rewritten);
        }
    }

    private static String rewrite(String s, WsrpPatternRewriter rewriter, Boolean cdataAmpEntity) {
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        // Each hit falls in one of three cases, and each case moves i past it.
        for (int at; (at = s.indexOf("wsrp_rewrite", i)) >= 0;) {
            out.append(s, i, at);
            // The end marker is searched only after the full start, so
            // "wsrp_rewrite?a=1/wsrp_rewrite" yields the contents "a=1".
            int end = s.indexOf(URL_END, at + URL_START.length());
            if (s.startsWith(URL_START, at) && end >= 0) {
                String contents = s.substring(at + URL_START.length(), end);
                // amp is TRUE for a body using "&amp;", FALSE for one with only a bare '&', and
                // null for one with neither.
                Boolean amp = contents.contains("&amp;") ? Boolean.TRUE : contents.contains("&") ? Boolean.FALSE : null;
                // The hit is inside CDATA when the last "<![CDATA[" before it comes after the last
                // "]]>"; with neither, both are -1 and the setting is ignored.
                if (cdataAmpEntity != null && s.lastIndexOf("<![CDATA[", at) > s.lastIndexOf("]]>", at)) {
                    amp = cdataAmpEntity;
                }
                out.append(rewriter.rewritePattern(URL_START, contents, amp));
                i = end + URL_END.length();
            } else if (s.startsWith(NAMESPACE, at)) {
                String namespace = rewriter.rewritePattern(NAMESPACE, null, null);
                // A null namespace drops the token.
                out.append(namespace == null ? "" : namespace);
                i = at + NAMESPACE.length();
            } else {
                out.append("wsrp_rewrite");
                i = at + "wsrp_rewrite".length();
            }
        }
        return out.append(s.substring(i)).toString();
    }
}
