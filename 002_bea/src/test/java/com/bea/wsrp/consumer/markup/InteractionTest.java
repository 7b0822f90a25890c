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

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.util.List;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import standin.producer.ProducerStandIn;

/**
 * Actions, events and render dependencies through MarkupServicesFacade against the producer stand-in.
 */
public class InteractionTest {
    private static final QName SAID = QName.valueOf("{urn:samples}said");
    private static ProducerStandIn producer;
    private static Server server;
    private static ProducerInfo standin;
    private static final MockServletContext servletContext = new MockServletContext();
    private final MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/sample.portal");
    private final MockHttpServletResponse response = new MockHttpServletResponse();

    /** Shouts the payloads of the events sent; each comes in its payload context. */
    public static class Shout implements IHandleEventsInterceptor {
        public Status.PreInvoke preInvoke(IHandleEventsRequestContext requestContext) {
            List<IEventContext> contexts = requestContext.getEventContexts();
            for (IEventContext c : contexts) {
                ((PayloadEventContext) c).setPayload(c.getEvent().getPayload().toString().toUpperCase());
            }
            requestContext.setEventContexts(contexts);
            return Status.PreInvoke.CONTINUE_CHAIN;
        }

        public Status.PostInvoke postInvoke(IHandleEventsRequestContext requestContext, IHandleEventsResponseContext responseContext) {
            return Status.PostInvoke.CONTINUE_CHAIN;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Properties portlets = new Properties();
        portlets.setProperty("talker.title", "Talker");
        portlets.setProperty("talker.form", "say");
        portlets.setProperty("talker.raises", SAID.toString());
        portlets.setProperty("talker.script", "if (a < b) go();");
        portlets.setProperty("talker.stylesheet", "/talker.css");
        portlets.setProperty("listener.title", "Listener");
        portlets.setProperty("listener.listensTo", SAID.toString());
        producer = new ProducerStandIn(portlets);
        server = ProducerStandIn.start("127.0.0.1", 0, producer);
        standin = new ProducerInfo("standin", "http://127.0.0.1:" + ProducerStandIn.port(server) + "/producer/markup",
                IServiceDescription.CookieProtocol.none);
        servletContext.addInitParameter(InterceptorManager.INTERCEPTORS, Shout.class.getName());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private <Q extends GetMarkupRequestContext> Q setUp(Q context, String portletHandle) {
        response.setCharacterEncoding("UTF-8");
        context.setProducerInfo(standin);
        context.setPortletInstanceLabel("w1");
        context.setPortletHandle(portletHandle);
        context.setConnectionEstablishmentTimeoutMSecs(5000);
        context.setConnectionTimeoutMSecs(5000);
        return context;
    }

    private BlockingInteractionRequestContext action(String... form) {
        BlockingInteractionRequestContext context = setUp(new BlockingInteractionRequestContext(request, response, servletContext, false), "talker");
        for (int i = 0; i < form.length; i += 2) {
            context.getFormParameters().put(form[i], new String[] {form[i + 1]});
        }
        return context;
    }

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

    @Test
    public void actionKeepsTheFormValueForTheNextRenderRaisesTheProducersEventAndRecoversItsSession() throws Exception {
        BlockingInteractionResponseContext update = MarkupServicesFacade.invoke(action("say", "hi & bye", "mode", "wsrp:edit"));
        assertEquals("say=hi & bye", update.getNavigationalState());
        assertEquals("wsrp:edit", update.getNewMode());
        assertEquals(SAID, update.getEvents().get(0).getName());
        assertEquals("hi & bye", update.getEvents().get(0).getPayload());

        GetMarkupRequestContext render = setUp(new GetMarkupRequestContext(request, response, servletContext,
                new com.bea.wsrp.bind.markup.GetMarkupRequest(), false), "talker");
        render.setNavigationalState(update.getNavigationalState());
        render.setMode(update.getNewMode());
        StringWriter markup = new StringWriter();
        MarkupServicesFacade.rewriteUrls(render, MarkupServicesFacade.invoke(render), markup, "w1");
        assertTrue(markup.toString(), markup.toString().contains("navigational state: say=hi &amp; bye")
                && markup.toString().contains("mode: wsrp:edit") && markup.toString().contains("wsrp-urlType=blockingAction"));

        assertEquals("http://example.com/next", MarkupServicesFacade.invoke(action("redirect", "http://example.com/next")).getRedirectURL());

        BlockingInteractionRequestContext action = action("say", "again");
        producer.sessions.clear();
        try {
            MarkupServicesFacade.invoke(action);
            fail("the producer forgot the session");
        } catch (InvalidSessionException expected) {
        }
        assertEquals("say=again", MarkupServicesFacade.handleInvalidSession(action).getNavigationalState());
    }

    @Test
    public void eventsGoInOneHandleEventsCallThroughTheInterceptors() throws Exception {
        producer.eventBatches.clear();
        HandleEventsResponseContext update = MarkupServicesFacade.invoke(events("hi", "ho"));
        assertEquals(List.of(2), producer.eventBatches);
        assertEquals("heard=HI,HO", update.getNavigationalState());
    }

    @Test
    public void renderDependenciesAreWrittenThroughTheTagRenderers() throws Exception {
        List<org.w3c.dom.Element> dependencies = MarkupServicesFacade.invoke(setUp(
                new GetRenderDependenciesRequestContext(request, response, servletContext, false), "talker")).getRenderDependencies();
        assertEquals("<script type=\"text/javascript\"><![CDATA[if (a < b) go();]]></script>",
                XhtmlTagRenderer.INSTANCE.render(dependencies.get(0)));
        assertEquals("<link href=\"/talker.css\" rel=\"stylesheet\"/>", XhtmlTagRenderer.INSTANCE.render(dependencies.get(1)));
        assertEquals("<script type=\"text/javascript\">if (a &lt; b) go();</script>", XmlTagRenderer.INSTANCE.render(dependencies.get(0)));
    }

    @Test
    public void retriesOfHandleEventsReuseTheMessageWithNewCookiesAndOneBody() throws Exception {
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
        assertEquals(1, com.bea.wsrp.util.DomUtils.getChildElements(events.getSoapMessage().getSOAPMessage().getSOAPBody(), null).size());

        producer.sessions.clear();
        try {
            MarkupServicesFacade.invoke(events);
            fail("the producer forgot the session");
        } catch (InvalidSessionException expected) {
        }
        events.setSessionID(null);
        assertEquals("heard=HI", MarkupServicesFacade.handleInvalidSession(events).getNavigationalState());
    }
}
