/*
 * Renders ProxyPortlet instances against a local producer server that logs each call in
 * producer.calls, and checks how init cookies are fetched and shared per user or per group, how an
 * invalid cookie leads to one renewal, how an ended HTTP session releases producer sessions and
 * registered local invalidators, and how a portlet context returned by an action is kept per
 * instance. Setup runs once per class; clear empties the call log before each test so assertions
 * see only that test's calls. State that must carry between renders lives in the HTTP session
 * given to each request, not in the ProxyPortlet objects, which are created anew each time.
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bea.wsrp.consumer.controls.ProxyPortlet;
import com.bea.wsrp.model.IServiceDescription.CookieProtocol;
import com.bea.wsrp.util.session.HttpSessionInvalidator;

import java.io.StringWriter;
import java.lang.ref.Reference;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSessionEvent;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import standin.producer.ProducerStandIn;

/**
 * Init cookies, released producer sessions and the portlet contexts kept per instance, against the
 * producer stand-in that requires initCookie.
 */
public class CookiesAndSessionsTest {
    private static ProducerStandIn producer;
    private static Server server;
    private static MockServletContext servletContext;
    private static URL endpoint;

    @BeforeClass
    public static void start() throws Exception {
        Properties portlets = new Properties();
        // The producer answers only after an initCookie call, so a consumer must fetch a cookie
        // first.
        portlets.setProperty("requiresInitCookie", "true");
        portlets.setProperty("hello.title", "Hello");
        portlets.setProperty("hello.form", "say");
        portlets.setProperty("stale.title", "Stale");
        // The stale portlet always fails with an InvalidCookie fault.
        portlets.setProperty("stale.fault", "InvalidCookie");
        producer = new ProducerStandIn(portlets);
        server = ProducerStandIn.start("127.0.0.1", 0, producer);
        // The endpoint URL is built from the port the running server reports.
        endpoint = new URL("http://127.0.0.1:" + ProducerStandIn.port(server) + "/producer/markup");
        // Producer handles user and group share one endpoint and differ only in cookie protocol;
        // the portal holds proxy portlet w6 for the state webapp.
        servletContext = StandInWebapp.create("user.endpoint=" + endpoint + "\nuser.cookieProtocol=perUser\n"
                        + "group.endpoint=" + endpoint + "\ngroup.cookieProtocol=perGroup\n",
                "state", "<portal><proxyPortlet label='w6' producerHandle='user' portletHandle='hello'/></portal>");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Before
    public void clear() {
        producer.calls.clear();
    }

    private static MockHttpServletRequest request(MockHttpSession session) {
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/sample.portal");
        // Requests with the same MockHttpSession share whatever the consumer keeps in that
        // session, such as cookies.
        request.setSession(session);
        return request;
    }

    private static String render(MockHttpSession session, String label, String producerHandle, String groupId,
            String portletHandle) throws Exception {
        ProxyPortlet portlet = new ProxyPortlet();
        portlet.setInstanceLabel(label);
        portlet.setProducerHandle(producerHandle);
        portlet.setGroupId(groupId);
        portlet.setPortletHandle(portletHandle);
        StringWriter out = new StringWriter();
        portlet.render(request(session), new MockHttpServletResponse(), servletContext, out);
        return out.toString();
    }

    private static String cookie(String markup) {
        // The producer's markup shows the cookie it received as cookie: value.
        Matcher m = Pattern.compile("cookie: (\\w+)").matcher(markup);
        assertTrue(markup, m.find());
        return m.group(1);
    }

    @Test
    public void initCookieOncePerUserAndTheCookieOnEveryCall() throws Exception {
        MockHttpSession alice = new MockHttpSession(servletContext);
        String c = cookie(render(alice, "w1", "user", "g1", "hello"));
        // Per user, the same session reuses the cookie across instances and groups, while a new
        // session triggers its own initCookie, giving the five logged calls.
        assertEquals(c, cookie(render(alice, "w2", "user", "g2", "hello")));
        String other = cookie(render(new MockHttpSession(servletContext), "w1", "user", "g1", "hello"));
        assertEquals(Arrays.asList("initCookie cookie=null", "getMarkup cookie=" + c, "getMarkup cookie=" + c,
                "initCookie cookie=null", "getMarkup cookie=" + other), producer.calls);
    }

    @Test
    public void perGroupCookiesByProducerGroupAndPortlet() throws Exception {
        MockHttpSession alice = new MockHttpSession(servletContext);
        String g1 = cookie(render(alice, "w1", "group", "g1", "hello"));
        // Per group, g1 instances share one cookie and g2 gets another, so exactly two initCookie
        // calls are logged.
        assertEquals(g1, cookie(render(alice, "w2", "group", "g1", "hello")));
        String g2 = cookie(render(alice, "w3", "group", "g2", "hello"));
        assertTrue(!g1.equals(g2) && producer.calls.stream().filter(s -> s.startsWith("initCookie")).count() == 2);

        MockHttpServletRequest request = request(alice);
        // Registering w4 under group g2 makes getCookies for w4 return g2's cookie, while w2,
        // rendered in g1, keeps g1's.
        MarkupServicesFacade.registerCookieContext(request, "group", CookieProtocol.perGroup, "g2", "w4");
        assertArrayEquals(new String[] {"STANDIN=" + g2}, MarkupServicesFacade.getCookies(request, "w4", endpoint));
        assertArrayEquals(new String[] {"STANDIN=" + g1}, MarkupServicesFacade.getCookies(request, "w2", endpoint));
        // getSetCookies yields one Set-Cookie value starting with the g1 cookie pair, and the
        // lookup by instance w1 alone returns the same array.
        String[] set = MarkupServicesFacade.getSetCookies(request, "group", CookieProtocol.perGroup, "g1", "w1", endpoint);
        assertTrue(set.length == 1 && set[0].startsWith("STANDIN=" + g1));
        assertArrayEquals(set, MarkupServicesFacade.getSetCookies(request, "w1", endpoint));
        // An unknown instance gets an empty array rather than null.
        assertEquals(0, MarkupServicesFacade.getCookies(request, "w9", endpoint).length);
    }

    @Test
    public void anInvalidCookieFetchesNewCookiesOnce() throws Exception {
        MockHttpSession alice = new MockHttpSession(servletContext);
        String c = cookie(render(alice, "w1", "user", null, "hello"));
        // The producer forgets its cookies, so the old cookie is now invalid and the next render
        // must fetch a new one.
        producer.cookies.clear();
        String renewed = cookie(render(alice, "w1", "user", null, "hello"));
        assertTrue(!renewed.equals(c));
        producer.calls.clear();
        // Since stale always faults, the consumer renews the cookie once, retries once and then
        // gives up with error markup instead of retrying again.
        assertEquals("<div class=\"wsrp-error\">Portlet w1 is not available: portlet stale fails as configured</div>",
                render(alice, "w1", "user", null, "stale"));
        // The log holds exactly three calls: the failing getMarkup, one initCookie and a retry
        // with a cookie other than renewed.
        assertEquals(Arrays.asList("getMarkup cookie=" + renewed, "initCookie cookie=null"), producer.calls.subList(0, 2));
        assertTrue(producer.calls.size() == 3 && producer.calls.get(2).matches("getMarkup cookie=(?!" + renewed + ")\\w+"));
    }

    @Test
    public void anEndedSessionReleasesTheProducerSessions() throws Exception {
        MockHttpSession alice = new MockHttpSession(servletContext);
        String markup = render(alice, "w1", "user", null, "hello");
        // The producer's markup shows its session id as session: value.
        Matcher m = Pattern.compile("session: (\\w+)").matcher(markup);
        assertTrue(markup, m.find());
        AtomicInteger invalidated = new AtomicInteger();
        HttpSessionInvalidator local = invalidated::incrementAndGet; // held weakly by the session manager
        SessionManager.getInstance().registerSession(request(alice), "gone", "local1", local);
        producer.calls.clear();

        // Calls the listener directly, as a container would when the session ends; releaseSessions
        // carries no cookie but names the producer session.
        new ReleaseSessionsListener().sessionDestroyed(new HttpSessionEvent(alice));
        assertEquals(Arrays.asList("releaseSessions cookie=null session=" + m.group(1)), producer.calls);
        // The registered invalidator runs exactly once.
        assertEquals(1, invalidated.get());
        // Keeps the weakly held invalidator reachable until after the check, so collection cannot
        // skip the call.
        Reference.reachabilityFence(local);
    }

    @Test
    public void anActionsNewPortletContextIsKeptForTheInstanceAndSentOnItsNextCalls() throws Exception {
        MockHttpSession alice = new MockHttpSession(servletContext);
        // A blocking action on w6 with say=hi returns a new portlet context whose state the markup
        // shows.
        assertTrue(post(alice, "_windowLabel", "w6", "wsrp-urlType", "blockingAction", "say", "hi").contains("state: hi"));
        post(alice, "_windowLabel", "w6", "wsrp-urlType", "blockingAction", "say", "bye");
        // A different HTTP session sees bye, so the kept context belongs to the instance and not
        // to the user session.
        assertTrue(post(new MockHttpSession(servletContext)).contains("state: bye"));
        // Keeps the last word of each performBlockingInteraction log entry: the first action asks
        // to clone before writing, the second writes the kept context directly.
        assertEquals(Arrays.asList("cloneBeforeWrite", "readWrite"), producer.calls.stream()
                .filter(c -> c.startsWith("performBlockingInteraction")).map(c -> c.replaceAll(".* ", "")).collect(Collectors.toList()));
    }

    private static String post(MockHttpSession session, String... params) throws Exception {
        // Posts the given name, value pairs to the state page through the mock servlet context and
        // returns the body.
        return StandInWebapp.request(servletContext, "POST", "state", session, params).getContentAsString();
    }
}
