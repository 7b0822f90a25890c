/*
 * Starts one ProducerStandIn on a free loopback port, with talker, listener and chat portlets
 * configured as properties, and builds a temporary web app whose .portal pages place proxy
 * portlets. Tests either drive the whole portal servlet through StandInWebapp or call
 * MarkupServicesFacade directly with request contexts built by setUp, action and events. The
 * static fields are filled once in start and shared by every test, while request and response are
 * new for each test instance. The producer's recorded lists persist between tests, so a test that
 * asserts on them clears them first. Shout is registered as the interceptor of the servlet
 * context, so event payloads reach the listener upper-cased, which is why "hi" is heard as "HI".
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.ComplexPayloadEventImpl;
import com.bea.netuix.servlets.controls.application.laf.render.XhtmlTagRenderer;
import com.bea.netuix.servlets.controls.application.laf.render.XmlTagRenderer;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.interceptor.IHandleEventsInterceptor;
import com.bea.wsrp.consumer.interceptor.InterceptorManager;
import com.bea.wsrp.consumer.interceptor.Status;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.model.IServiceDescription;
import com.bea.wsrp.model.markup.IEventContext;
import com.bea.wsrp.model.markup.IHandleEventsRequestContext;
import com.bea.wsrp.model.markup.IHandleEventsResponseContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

import standin.producer.ProducerStandIn;

/**
 * Proxy portlets' actions, events and render dependencies on a .portal page, and the retries, against
 * the producer stand-in.
 */
public class InteractionTest {
    /**
     * Event name raised by talker and listened to by listener, used in the portlet properties, the
     * page XML and the events that events() builds.
     */
    private static final QName SAID = QName.valueOf("{urn:samples}said");
    private static ProducerStandIn producer;
    private static Server server;
    private static ProducerInfo standin;
    private static MockServletContext servletContext;
    /**
     * Built when each test instance is created, which is after start has run, so servletContext is
     * already set here.
     */
    private final MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/page.portal");
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    /** Shouts the payloads of the events sent; each comes in its payload context. */
    public static class Shout implements IHandleEventsInterceptor {
        /**
         * Replaces every event payload with its toString() in upper case, for example "hi & bye"
         * becomes "HI & BYE", and lets the chain go on so the call still reaches the producer.
         */
        public Status.PreInvoke preInvoke(IHandleEventsRequestContext requestContext) {
            List<IEventContext> contexts = requestContext.getEventContexts();
            for (IEventContext c : contexts) {
                ((PayloadEventContext) c).setPayload(c.getEvent().getPayload().toString().toUpperCase());
            }
            // Hands the edited list back so the changed payloads are the ones sent.
            requestContext.setEventContexts(contexts);
            return Status.PreInvoke.CONTINUE_CHAIN;
        }

        /**
         * Leaves every handleEvents answer unchanged.
         */
        public Status.PostInvoke postInvoke(IHandleEventsRequestContext requestContext, IHandleEventsResponseContext responseContext) {
            return Status.PostInvoke.CONTINUE_CHAIN;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // Keys are "<portletHandle>.<setting>": talker renders a form field "say", raises SAID and
        // declares a script and stylesheet, and listener listens to SAID.
        Properties portlets = new Properties();
        portlets.setProperty("talker.title", "Talker");
        portlets.setProperty("talker.form", "say");
        portlets.setProperty("talker.raises", SAID.toString());
        // The '<' in the script lets renderDependenciesStandInThePageHead check that the script
        // reaches the page head unescaped inside CDATA.
        portlets.setProperty("talker.script", "if (a < b) go();");
        portlets.setProperty("talker.stylesheet", "/talker.css");
        portlets.setProperty("listener.title", "Listener");
        portlets.setProperty("listener.listensTo", SAID.toString());
        portlets.setProperty("chat.title", "Chat");
        portlets.setProperty("chat.listensTo", "{urn:samples}chat.message");
        producer = new ProducerStandIn(portlets);
        // Port 0 lets the system pick a free port, which ProducerStandIn.port reads back for the
        // endpoints below.
        server = ProducerStandIn.start("127.0.0.1", 0, producer);
        // Producer description used by the direct facade calls; it has the same endpoint as the
        // registry line written into the web app.
        standin = new ProducerInfo("standin", "http://127.0.0.1:" + ProducerStandIn.port(server) + "/producer/markup",
                IServiceDescription.CookieProtocol.none);
        // Pages: "page" has talker with render dependencies plus listener; "desktop" puts talker
        // on a1 and an activatePage listener on b2; "chat" pairs a Java portlet with a listening
        // proxy portlet.
        servletContext = StandInWebapp.create("standin.endpoint=" + standin.getMarkupEndpoint() + "\n",
                "page", "<portal><desktop title='t'>"
                + "<proxyPortlet label='talk' producerHandle='standin' portletHandle='talker' invokeRenderDependencies='true'/>"
                + "<proxyPortlet label='hear' producerHandle='standin' portletHandle='listener' listenTo='" + SAID + "'/>"
                + "</desktop></portal>",
                "desktop", "<portal><desktop title='d'><book definitionLabel='alpha'><page definitionLabel='a1'>"
                + "<proxyPortlet label='talk' producerHandle='standin' portletHandle='talker'/></page><page definitionLabel='a2'/></book>"
                + "<book definitionLabel='beta'><page definitionLabel='b1'/><page definitionLabel='b2'><proxyPortlet label='hear'"
                + " producerHandle='standin' portletHandle='listener' listenTo='" + SAID + "' activatePage='true'/></page></book>"
                + "</desktop></portal>",
                "chat", "<portal><desktop title='c'><javaPortlet label='sender' name='sender'/><proxyPortlet label='hearJava'"
                + " producerHandle='standin' portletHandle='chat' listenTo='{urn:samples}chat.message'/></desktop></portal>");
        // getRealPath resolves inside the temporary web app folder, so the project's portlet.xml
        // is placed into that app's WEB-INF.
        Files.copy(Path.of("src/main/webapp/WEB-INF/portlet.xml"), Path.of(servletContext.getRealPath("/WEB-INF/portlet.xml")));
        // Interceptors are named by class, so Shout must stay public, static and constructible
        // without arguments.
        servletContext.addInitParameter(InterceptorManager.INTERCEPTORS, Shout.class.getName());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Gives every direct-call context the same producer, window label "w1" and 5000 ms timeouts;
     * the type parameter returns the caller's own subtype, so no cast is needed.
     */
    private <Q extends GetMarkupRequestContext> Q setUp(Q context, String portletHandle) {
        response.setCharacterEncoding("UTF-8");
        context.setProducerInfo(standin);
        context.setPortletInstanceLabel("w1");
        context.setPortletHandle(portletHandle);
        context.setConnectionEstablishmentTimeoutMSecs(5000);
        context.setConnectionTimeoutMSecs(5000);
        return context;
    }

    /**
     * Form arguments come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on form[i + 1]. For example action("say", "again") stores say -> {"again"}.
     */
    private BlockingInteractionRequestContext action(String... form) {
        BlockingInteractionRequestContext context = setUp(new BlockingInteractionRequestContext(request, response, servletContext, false), "talker");
        for (int i = 0; i < form.length; i += 2) {
            context.getFormParameters().put(form[i], new String[] {form[i + 1]});
        }
        return context;
    }

    /**
     * Each payload becomes one SAID event from window "w0"; no payloads gives an empty event list.
     */
    private HandleEventsRequestContext events(String... payloads) {
        HandleEventsRequestContext context = setUp(new HandleEventsRequestContext(request, response, servletContext, false), "listener");
        context.setMode("wsrp:view");
        context.setWindowState("wsrp:normal");
        List<Event> events = new java.util.ArrayList<>();
        for (String p : payloads) {
            events.add(new ComplexPayloadEventImpl(SAID, p, "w0"));
        }
        context.setEvents(events);
        return context;
    }

    /**
     * Posts to the "page" page; params are name/value pairs.
     */
    static MockHttpServletResponse post(MockHttpSession session, String... params) throws Exception {
        return StandInWebapp.request(servletContext, "POST", "page", session, params);
    }

    @Test
    public void actionFormValueShowsInTheNextRenderAndItsEventReachesTheListenerInOneHandleEventsCall() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // Cleared first so the assertion counts only the handleEvents calls this action causes.
        producer.eventBatches.clear();
        String page = post(session, "_windowLabel", "talk", "wsrp-urlType", "blockingAction",
                "wsrp-interactionState", "talker", "say", "hi & bye", "mode", "wsrp:edit").getContentAsString();
        // The "&" of the form value is escaped as &amp; in the rendered markup, and the action's
        // mode change to edit shows in the next render.
        assertTrue(page, page.contains("navigational state: say=hi &amp; bye") && page.contains("mode: wsrp:edit"));
        assertTrue(page, page.contains("navigational state: heard=HI &amp; BYE"));
        // One entry means one handleEvents call, and its value 1 means that call carried one
        // event.
        assertEquals(List.of(1), producer.eventBatches);
        // A post with no parameters in the same session renders again from the stored navigational
        // state of both windows.
        String next = post(session).getContentAsString();
        assertTrue(next, next.contains("say=hi &amp; bye") && next.contains("heard=HI &amp; BYE"));

        // A "redirect" form value makes the action answer a redirect, which the portal returns as
        // the response's redirect URL.
        assertEquals("http://example.com/next", post(session, "_windowLabel", "talk", "wsrp-urlType", "blockingAction",
                "redirect", "http://example.com/next").getRedirectedUrl());
    }

    @Test
    public void aSignedInUsersActionUrlsCarryTheSecurityToken() throws Exception {
        MockHttpSession session = new MockHttpSession();
        Principal ann = () -> "ann";
        String page = StandInWebapp.request(servletContext, "GET", "page", session, ann).getContentAsString();
        // Captures the query string after the '?' of the first form action that carries
        // wsrp-urlType=blockingAction.
        Matcher action = Pattern.compile("action=\"[^\"?]*\\?([^\"]*wsrp-urlType=blockingAction[^\"]*)\"").matcher(page);
        assertTrue(page, action.find());
        // Starts with the form field, then adds every name/value pair of the captured action URL.
        List<String> params = new java.util.ArrayList<>(List.of("say", "signed"));
        // Turns &amp; back into '&' before splitting into pairs; limit 2 keeps any '=' inside a
        // value, and the value is URL-decoded.
        for (String p : action.group(1).replace("&amp;", "&").split("&")) {
            String[] nv = p.split("=", 2);
            params.addAll(List.of(nv[0], java.net.URLDecoder.decode(nv[1], "UTF-8")));
        }
        page = StandInWebapp.request(servletContext, "POST", "page", session, ann, params.toArray(new String[0])).getContentAsString();
        assertTrue(page, page.contains("navigational state: say=signed"));
    }

    @Test
    public void anEventReachingAnActivatePagePortletDisplaysItsPage() throws Exception {
        // The talker sits on page a1 and the activatePage listener on b2, so after the event b2 is
        // the current tab and b1 is not rendered.
        String page = StandInWebapp.request(servletContext, "POST", "desktop", new MockHttpSession(), "_windowLabel", "talk",
                "wsrp-urlType", "blockingAction", "say", "hi").getContentAsString();
        assertTrue(page, page.contains("<li class=\"current\"><a href=\"?_pageLabel=b2\">") && !page.contains("id=\"b1\"")
                && page.contains("navigational state: heard=HI"));
    }

    @Test
    public void aJavaPortletsEventReachesAListeningProxyPortletWithItsStateChange() throws Exception {
        producer.calls.clear();
        String page = StandInWebapp.request(servletContext, "POST", "chat", new MockHttpSession(), "_portlet", "sender",
                "_phase", "ACTION_PHASE", "message", "hi").getContentAsString();
        assertTrue(page, page.contains("navigational state: heard=HI"));
        // Checks the exact call record the producer kept for the handleEvents call caused by the
        // Java portlet's event.
        assertTrue(producer.calls.toString(), producer.calls.contains("handleEvents cookie=null cloneBeforeWrite event={urn:samples}chat.message"));
    }

    @Test
    public void eventsOfARequestGoInOneHandleEventsCallThroughTheInterceptors() throws Exception {
        producer.eventBatches.clear();
        // Two events in one request give one producer call with two events, and the listener joins
        // both payloads after Shout has upper-cased them.
        HandleEventsResponseContext update = MarkupServicesFacade.invoke(events("hi", "ho"));
        assertEquals(List.of(2), producer.eventBatches);
        assertEquals("heard=HI,HO", update.getNavigationalState());
    }

    @Test
    public void renderDependenciesStandInThePageHead() throws Exception {
        // The talk window has invokeRenderDependencies='true', so its script, in CDATA, and its
        // stylesheet link are written right after the title in the page head.
        String page = post(new MockHttpSession()).getContentAsString();
        assertTrue(page, page.contains("</title><script type=\"text/javascript\"><![CDATA[if (a < b) go();]]></script>"
                + "<link href=\"/talker.css\" rel=\"stylesheet\"/></head>"));
    }

    @Test
    public void tagRenderersWriteXmlOrXhtml() throws Exception {
        // An empty defer attribute: the XML renderer writes it bare and closes the element itself,
        // while the XHTML renderer repeats the name as the value and writes an end tag.
        org.w3c.dom.Element script = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader("<script defer='' src='a.js'/>"))).getDocumentElement();
        assertEquals("<script defer src=\"a.js\"/>", XmlTagRenderer.INSTANCE.render(script));
        assertEquals("<script defer=\"defer\" src=\"a.js\"></script>", XhtmlTagRenderer.INSTANCE.render(script));
    }

    @Test
    public void emptyOrSkippedHandleEventsAnswersAreEmptyUpdates() throws Exception {
        // A response context over a blank SOAP message has no navigational state.
        HandleEventsResponseContext empty = new HandleEventsResponseContext(
                com.bea.wsrp.transport.soap.MessageFactory.getInstance().createSoapMessage(), events(), response);
        assertEquals(null, empty.getNavigationalState());
        producer.eventBatches.clear();
        // Invoking with no events gives zero events and leaves eventBatches empty, so the producer
        // was not called.
        assertEquals(0, MarkupServicesFacade.invoke(events()).getEventCount());
        assertEquals(List.of(), producer.eventBatches);
    }

    @Test
    public void retriesReuseTheHandleEventsMessageWithNewCookiesAndOneBodyAndRebuildTheActions() throws Exception {
        // A getMarkup call first, so the consumer holds a cookie and a session from the producer
        // that the test can then make it lose.
        MarkupServicesFacade.invoke(setUp(new GetMarkupRequestContext(request, response, servletContext,
                new com.bea.wsrp.bind.markup.GetMarkupRequest(), false), "listener"));
        producer.cookies.clear();
        HandleEventsRequestContext events = events("hi");
        try {
            MarkupServicesFacade.invoke(events);
            fail("the producer forgot the cookie");
        } catch (InvalidCookieException expected) {
        }
        assertEquals("heard=HI", MarkupServicesFacade.handleInvalidCookie(events).getNavigationalState());
        // After the retry the SOAP body holds exactly one element, so retrying reuses the message
        // without adding a second request to its body.
        assertEquals(1, com.bea.wsrp.util.DomUtils.getChildElements(events.getSoapMessage().getSOAPMessage().getSOAPBody(), null).size());

        producer.sessions.clear();
        try {
            MarkupServicesFacade.invoke(events);
            fail("the producer forgot the session");
        } catch (InvalidSessionException expected) {
        }
        // The session ID is cleared before retrying with handleInvalidSession.
        events.setSessionID(null);
        assertEquals("heard=HI", MarkupServicesFacade.handleInvalidSession(events).getNavigationalState());

        // A new HTTP session for the action part, so it does not reuse what the event retries
        // stored.
        request.setSession(new MockHttpSession());
        BlockingInteractionRequestContext action = action("say", "again");
        MarkupServicesFacade.invoke(action);
        // Clearing the producer sessions after a successful action makes the second identical call
        // fail, and the retry must then rebuild the action, still returning say=again.
        producer.sessions.clear();
        try {
            MarkupServicesFacade.invoke(action);
            fail("the producer forgot the session");
        } catch (InvalidSessionException expected) {
        }
        assertEquals("say=again", MarkupServicesFacade.handleInvalidSession(action).getNavigationalState());
    }
}
