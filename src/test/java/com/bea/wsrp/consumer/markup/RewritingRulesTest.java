/*
 * Checks markup rewriting: wsrp() runs the WSRP rewriter for window namespace "w" on a fresh mock
 * servlet context and request, and getForm() runs the GET-form rewriter alone. Each assertion
 * pairs an input with its exact rewritten output, spacing included. The last test drives a bare
 * RewritingReader to check that reading ends when a rewrite appends nothing.
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

/**
 * The rules markup is rewritten by: WSRP URLs, the namespace, GET forms, and the ampersand forms.
 */
public class RewritingRulesTest {
    /**
     * cdataAmpEntity is passed as given, null or true; true makes '&' inside CDATA come out as
     * &amp;.
     */
    private static String wsrp(String markup, Boolean cdataAmpEntity) throws Exception {
        MockServletContext servletContext = new MockServletContext();
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/p.portal");
        return RewritingReaderFactory.getWsrpRewriter(markup, servletContext, request, new MockHttpServletResponse(),
                "w", null, cdataAmpEntity, false).getAsString();
    }

    private static String getForm(String markup) throws Exception {
        return RewritingReaderFactory.getGetFormRewriter(markup).getAsString();
    }

    @Test
    public void wsrpUrlsBecomePortalUrlsInTheirAmpersandForm() throws Exception {
        String base = "http://localhost:8080/p.portal?wsrp-urlType=render";
        // Inside an attribute the query keeps &amp;, the producer's %20 comes out as '+', and the
        // window label is inserted before the producer's own parameters.
        assertEquals("<a href=\"" + base + "&amp;wsrp-navigationalState=a+b&amp;_windowLabel=w&amp;x=1\">",
                wsrp("<a href=\"wsrp_rewrite?wsrp-urlType=render&amp;wsrp-navigationalState=a%20b&amp;x=1/wsrp_rewrite\">", null));
        // Outside markup the URL uses a plain '&', and ':' in the mode is encoded as %3A.
        assertEquals(base + "&wsrp-mode=wsrp%3Aedit&_windowLabel=w",
                wsrp("wsrp_rewrite?wsrp-urlType=render&wsrp-mode=wsrp:edit/wsrp_rewrite", null));
        // With cdataAmpEntity true the URL inside CDATA gets &amp; while the same URL in plain
        // text gets '&'.
        assertEquals("<![CDATA[" + base + "&amp;_windowLabel=w&amp;y=2]]> " + base + "&_windowLabel=w&y=2",
                wsrp("<![CDATA[wsrp_rewrite?wsrp-urlType=render&y=2/wsrp_rewrite]]> wsrp_rewrite?wsrp-urlType=render&y=2/wsrp_rewrite", true));
        // wsrp-secureURL=true switches the result to https on port 8443.
        assertEquals("https://localhost:8443/p.portal?wsrp-urlType=render&wsrp-secureURL=true&_windowLabel=w",
                wsrp("wsrp_rewrite?wsrp-urlType=render&wsrp-secureURL=true/wsrp_rewrite", null));
        // An apostrophe in a value is encoded as %27, so the URL cannot end a single-quoted
        // attribute.
        assertEquals(base + "&_windowLabel=w&q=it%27s", wsrp("wsrp_rewrite?wsrp-urlType=render&q=it's/wsrp_rewrite", null));
    }

    @Test
    public void namespaceTokensAndUnfinishedUrls() throws Exception {
        // The wsrp_rewrite_ prefix becomes the namespace "w" once per token, so
        // wsrp_rewrite_wsrp_rewrite gives wwsrp_rewrite, and a URL with no closing /wsrp_rewrite
        // is left as it is.
        assertEquals("<input name=\"wq\" id=\"wwsrp_rewrite\"> wsrp_rewrite?wsrp-urlType=render",
                wsrp("<input name=\"wsrp_rewrite_q\" id=\"wsrp_rewrite_wsrp_rewrite\"> wsrp_rewrite?wsrp-urlType=render", null));
        // A namespace-type URL comes out as its query without the rewrite delimiters.
        assertEquals("wsrp-urlType=namespace&a=1", wsrp("wsrp_rewrite?wsrp-urlType=namespace&a=1/wsrp_rewrite", null));
    }

    @Test
    public void getFormsCarryTheirQueryInHiddenFields() throws Exception {
        String hiddens = "<input type='hidden' name='a' value='1'/><input type='hidden' name='b' value='x y'/>";
        // The action's query moves into hidden inputs right after the tag, with '+' decoded to a
        // space; the action without query is written again at the end, leaving a double space.
        assertEquals("<form  action=\"p\">" + hiddens + "x</form>", getForm("<form action=\"p?a=1&amp;b=x+y\">x</form>"));
        // A POST form keeps its action query.
        assertEquals("<form   method=\"post\" action=\"p?a=1\">", getForm("<form method=\"post\" action=\"p?a=1\">"));
        String a = "<input type='hidden' name='a' value='1'/>";
        // Other attributes, with or without a value, keep their place, and the action is moved
        // after them.
        assertEquals("<form  class=foo action=\"p\">" + a, getForm("<form action=\"p?a=1\" class=foo>"));
        assertEquals("<form  novalidate action=\"p\">" + a + "<input name=q>", getForm("<form action=\"p?a=1\" novalidate><input name=q>"));
        // Comments before or after the form, including one ending in "--->", do not stop the
        // rewrite.
        assertEquals("<!-- c --><form  action=\"p\">" + a, getForm("<!-- c --><form action=\"p?a=1\">"));
        assertEquals("<!--c--><form  action=\"p\">" + a + "<!-- d -->", getForm("<!--c--><form action=\"p?a=1\"><!-- d -->"));
        assertEquals("<!-- c ---><form  action=\"p\">" + a, getForm("<!-- c ---><form action=\"p?a=1\">"));
        // An action without a value is kept, and the unquoted method=get is written quoted at the
        // end.
        assertEquals("<form action  method=\"get\">", getForm("<form action method=get>"));
        // A form written inside a script element, named in any case, is left alone; only the real
        // form after it is rewritten.
        assertEquals("<SCRIPT>w('<form action=\"p?a=1\">')</SCRIPT><form  action=\"q\"><input type='hidden' name='b' value='2'/>",
                getForm("<SCRIPT>w('<form action=\"p?a=1\">')</SCRIPT><form action=\"q?b=2\">"));
        assertEquals("<script async>var s=1;</script><form  action=\"p\">" + a,
                getForm("<script async>var s=1;</script><form action=\"p?a=1\">"));
    }

    /**
     * The timeout turns a read that never ends into a failure instead of a hung build.
     */
    @Test(timeout = 10000)
    public void readEndsAfterARewriteThatAppendedAnEmptyString() throws Exception {
        // Copies its input and drops each '\r' by appending an empty string in its place.
        RewritingReader reader = new RewritingReader(new StringReader("a\r")) {
            @Override
            protected void rewriteContent() throws IOException {
                // -1 ends the input without appending, so nothing more is rewritten.
                int c = inReader.read();
                if (c != -1) {
                    append(c == '\r' ? "" : String.valueOf((char) c));
                }
            }
        };
        assertEquals("a", reader.getAsString());
    }
}
