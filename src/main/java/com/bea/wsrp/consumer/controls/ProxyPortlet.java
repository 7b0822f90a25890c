package com.bea.wsrp.consumer.controls;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.CustomEventType;
import com.bea.netuix.events.internal.PortletEventImpl;
import com.bea.netuix.events.manager.EventListener;
import com.bea.netuix.events.manager.PortletBasedSubscription;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.application.RenderDependencies;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.portlet.events.FireEventDecorator;
import com.bea.netuix.servlets.controls.window.WindowMode;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;
import com.bea.netuix.servlets.controls.window.WindowState;
import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.bind.markup.GetMarkupRequest;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.management.portlet.IProxyPortletStateManager;
import com.bea.wsrp.consumer.management.portlet.MemProxyPortletStateManagerImpl;
import com.bea.wsrp.consumer.management.portlet.ProxyPortletManagerException;
import com.bea.wsrp.consumer.markup.BlockingInteractionRequestContext;
import com.bea.wsrp.consumer.markup.BlockingInteractionResponseContext;
import com.bea.wsrp.consumer.markup.GetMarkupRequestContext;
import com.bea.wsrp.consumer.markup.GetMarkupResponseContext;
import com.bea.wsrp.consumer.markup.GetRenderDependenciesRequestContext;
import com.bea.wsrp.consumer.markup.GetRenderDependenciesResponseContext;
import com.bea.wsrp.consumer.markup.GetResourceRequestContext;
import com.bea.wsrp.consumer.markup.HandleEventsRequestContext;
import com.bea.wsrp.consumer.markup.HandleEventsResponseContext;
import com.bea.wsrp.consumer.markup.InteractionResponseContext;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.consumer.resource.WsrpResourceServletInterceptor;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

/**
 * A portlet whose markup comes from a remote producer: the producer named by its handle in the
 * producer registry, the portlet by its portlet handle. Its window writes the markup getMarkup
 * returns, with its URLs rewritten to portal URLs; those URLs bring back the portlet's mode,
 * window state and navigational state (kept per user and window between requests). A producer
 * that can't be reached or answers a fault gives an error in the window.
 * <p>
 * Its action URLs and forms (blockingAction) go to the producer's performBlockingInteraction with
 * the form values; the update applies to its next render, and the events the producer returns are
 * raised on the page from this portlet (a redirect the producer asks for goes to the browser). The
 * event named by listenTo, raised on the page, is queued for it and sent with the others of the
 * request in one handleEvents call. With invokeRenderDependencies its producer's render
 * dependencies go to the page head. A request the resource proxy forwards for its window with a
 * resource ID gets the producer's resource (getResource) as the whole response.
 * <p>
 * The portlet handle and state the producer gave this instance are kept by the state manager; a
 * skeleton JSP, if set, is included before the markup with this portlet's presentation context.
 */
public class ProxyPortlet extends Portlet {
    private String producerHandle;
    private String portletHandle;
    private String groupId;
    private boolean doesUrlTemplateProcessing;
    private int[] timeouts = {5000, 30000};
    private final ProxyPortletContent content = new ProxyPortletContent();
    private static final IProxyPortletStateManager STATE_MANAGER = new MemProxyPortletStateManagerImpl();
    private String skeletonUri;
    private String listenTo;
    private boolean invokeRenderDependencies;
    private Throwable failure;
    private PortletEventBatcher eventBatcher;

    public String getProducerHandle() {
        return producerHandle;
    }

    public void setProducerHandle(String producerHandle) {
        this.producerHandle = producerHandle;
    }

    /**
     * The handle the producer gave this instance, else the configured one.
     */
    public String getPortletHandle() {
        return STATE_MANAGER.getPortletHandle(getDefinitionLabel(), getInstanceLabel(), portletHandle, getHttpServletRequest(),
                getServletContext());
    }

    public void setPortletHandle(String portletHandle) {
        this.portletHandle = portletHandle;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isDoesUrlTemplateProcessing() {
        return doesUrlTemplateProcessing;
    }

    public void setDoesUrlTemplateProcessing(boolean on) {
        doesUrlTemplateProcessing = on;
    }

    public boolean isTemplatesStoredInSession() {
        return false;
    }

    public boolean isUserContextStoredInSession() {
        return false;
    }

    public boolean isInvokeRenderDependencies() {
        return invokeRenderDependencies;
    }

    public void setInvokeRenderDependencies(boolean invoke) {
        invokeRenderDependencies = invoke;
    }

    /**
     * The event ({namespace}name) the producer's portlet handles.
     */
    public void setListenTo(String listenTo) {
        this.listenTo = listenTo;
    }

    public boolean isCacheRenderDependencies() {
        return false;
    }

    public PortletStateChange getPortletStateChange() {
        try {
            return STATE_MANAGER.getPortletStateChange(getDefinitionLabel(), getInstanceLabel(), null, getPortletHandle(),
                    getHttpServletRequest(), getServletContext());
        } catch (ProxyPortletManagerException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setSkeletonUri(String skeletonUri) {
        this.skeletonUri = skeletonUri;
    }

    /**
     * Keeps the portlet context a producer answered with (its clone of the portlet, made on write).
     */
    public void updatePortletContext(IPortletContext oldContext, IPortletContext newContext, HttpServletRequest request,
            ServletContext servletContext) throws ProxyPortletManagerException {
        STATE_MANAGER.updatePortletState(getDefinitionLabel(), getInstanceLabel(), null, oldContext, newContext, request,
                servletContext);
    }

    /**
     * Sends the handle and state the producer gave this instance, else the configured handle.
     */
    private void setPortletContext(GetMarkupRequestContext rc, HttpServletRequest request, ServletContext servletContext)
            throws IOException {
        try {
            String handle = STATE_MANAGER.getPortletHandle(getDefinitionLabel(), getInstanceLabel(), portletHandle, request,
                    servletContext);
            rc.setPortletHandle(handle);
            rc.setPortletState(STATE_MANAGER.getPortletState(getDefinitionLabel(), getInstanceLabel(), null, handle, request,
                    servletContext));
        } catch (ProxyPortletManagerException e) {
            throw new IOException(e);
        }
    }

    public int getConnectionEstablishmentTimeoutMSecs() {
        return timeouts[0];
    }

    public int getConnectionTimeoutMSecs() {
        return timeouts[1];
    }

    public ProxyPortletContent getProxyPortletContent() {
        return content;
    }

    /**
     * Writes the window with the portlet's markup in it.
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (!super.beginRender(writer)) {
            return false;
        }
        UIContext context = getContext();
        render(context.getServletRequest(), context.getServletResponse(), context.getServletContext(), writer);
        return true;
    }

    /**
     * Writes the portlet's markup, or the error that kept it from coming.
     */
    public void render(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext,
            Writer out) throws IOException {
        ProxyPortletPresentationContext context = new ProxyPortletPresentationContext(this);
        context.setOnRequest(WindowPresentationContext.CLASS_NAME, request);
        try {
            ProducerRegistry registry = ProducerRegistry.getInstance(servletContext);
            ProducerInfo producer = registry.getProducerInfo(producerHandle);
            if (producer == null) {
                throw new IOException("producer " + producerHandle + " is not in " + ProducerRegistry.FILE);
            }
            timeouts = new int[] {registry.getConnectionEstablishmentTimeout(), registry.getConnectionTimeout()};
            GetMarkupRequestContext rc = new GetMarkupRequestContext(request, response, servletContext,
                    new GetMarkupRequest(), false);
            rc.setProducerInfo(producer);
            rc.setPortletInstanceLabel(getInstanceLabel());
            rc.setGroupId(groupId);
            setPortletContext(rc, request, servletContext);
            if (skeletonUri != null) {
                request.getRequestDispatcher(skeletonUri).include(request, response);
            }
            if (failure != null) {
                throw new IOException(String.valueOf(failure.getMessage()), failure);
            }
            rc.setConnectionEstablishmentTimeoutMSecs(timeouts[0]);
            rc.setConnectionTimeoutMSecs(timeouts[1]);
            Map<String, String> state = windowState(request);
            rc.setMode(state.getOrDefault("wsrp-mode", "wsrp:view"));
            rc.setWindowState(state.getOrDefault("wsrp-windowState", "wsrp:normal"));
            rc.setNavigationalState(state.get("wsrp-navigationalState"));
            if (doesUrlTemplateProcessing) {
                rc.setTemplates(TemplatesFactory.createTemplates(request, response, servletContext, getInstanceLabel(), false));
                rc.setUrlTemplateProcessingOn(true);
            }
            MarkupServicesFacade.ensureInitCookies(request, response, servletContext, producerHandle, groupId,
                    getInstanceLabel(), producer.getCookieProtocolVal(), timeouts[0], timeouts[1]);
            GetMarkupResponseContext markup;
            try {
                markup = MarkupServicesFacade.invoke(rc);
            } catch (InvalidCookieException e) {
                markup = MarkupServicesFacade.handleInvalidCookie(rc);
            } catch (InvalidSessionException e) {
                markup = MarkupServicesFacade.handleInvalidSession(rc);
            }
            MarkupServicesFacade.rewriteUrls(rc, markup, out, getInstanceLabel());
        } catch (IOException | MessageException | ServletException | RuntimeException e) {
            out.write("<div class=\"wsrp-error\">Portlet " + getInstanceLabel() + " is not available: "
                    + String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;") + "</div>");
        } finally {
            request.removeAttribute(WindowPresentationContext.CLASS_NAME);
        }
    }

    /**
     * The mode, window state and navigational state a portal URL of this window carries, else
     * those last seen for it in this session.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> windowState(HttpServletRequest request) {
        HttpSession session = request.getSession(true);
        String label = getInstanceLabel();
        String key = ProxyPortlet.class.getName() + "#" + label;
        Map<String, String> state = (Map<String, String>) session.getAttribute(key);
        boolean targeted = label.equals(request.getParameter("_windowLabel")) && !isAction(request)
                && request.getAttribute(WsrpResourceServletInterceptor.RESOURCE_ID_ATTRIBUTE) == null;
        if (state == null || targeted) {
            state = new HashMap<>();
            for (String name : new String[] {"wsrp-mode", "wsrp-windowState", "wsrp-navigationalState"}) {
                String value = targeted ? request.getParameter(name) : null;
                if (value != null && !value.isEmpty()) {
                    state.put(name, value);
                }
            }
            session.setAttribute(key, state);
        }
        return state;
    }

    private boolean isAction(HttpServletRequest request) {
        return getInstanceLabel().equals(request.getParameter("_windowLabel"))
                && "blockingAction".equals(request.getParameter("wsrp-urlType"));
    }

    protected void init() {
        super.init();
        if (listenTo != null) {
            FireEventDecorator listener = new ProxyPortletEventListener().createDecorator();
            listener.setParent(this);
            PortletBasedSubscription subscription = new PortletBasedSubscription(CustomEventType.getInstance(), false,
                    true, true);
            subscription.setSubscriptionName(QName.valueOf(listenTo));
            getContext().getEventManager().subscribe(subscription, (EventListener) listener);
        }
    }

    /**
     * Sends this window's action, with the request's form values, to the producer.
     */
    protected boolean handlePostbackData(String value) {
        HttpServletRequest request = getHttpServletRequest();
        if (!isAction(request)) {
            return false;
        }
        try {
            BlockingInteractionRequestContext rc = prepare(new BlockingInteractionRequestContext(request,
                    getHttpServletResponse(), getServletContext(), false));
            rc.setInteractionState(request.getParameter("wsrp-interactionState"));
            rc.setPortletStateChange(getPortletStateChange());
            for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet()) {
                if (!p.getKey().startsWith("wsrp-") && !p.getKey().startsWith("_")) {
                    rc.getFormParameters().put(p.getKey(), p.getValue());
                }
            }
            BlockingInteractionResponseContext update;
            try {
                update = MarkupServicesFacade.invoke(rc);
            } catch (InvalidCookieException e) {
                update = MarkupServicesFacade.handleInvalidCookie(rc);
            } catch (InvalidSessionException e) {
                update = MarkupServicesFacade.handleInvalidSession(rc);
            }
            if (update.getRedirectURL() != null) {
                getHttpServletResponse().sendRedirect(update.getRedirectURL());
                getContext().setAbortLifecycle(true);
            } else {
                handleUpdateResponse(rc.getPortletContext(), update);
            }
        } catch (IOException | MessageException | RuntimeException e) {
            setFailure(e);
        }
        return false;
    }

    /**
     * Puts the producer's render dependencies in the page head.
     */
    protected void preRender() {
        super.preRender();
        Object resourceID = getHttpServletRequest().getAttribute(WsrpResourceServletInterceptor.RESOURCE_ID_ATTRIBUTE);
        if (resourceID != null && getInstanceLabel().equals(getHttpServletRequest().getParameter("_windowLabel"))) {
            serveResource(resourceID.toString());
            return;
        }
        if (!invokeRenderDependencies || failure != null) {
            return;
        }
        try {
            GetRenderDependenciesRequestContext rc = prepare(new GetRenderDependenciesRequestContext(
                    getHttpServletRequest(), getHttpServletResponse(), getServletContext(), false));
            GetRenderDependenciesResponseContext dependencies;
            try {
                dependencies = MarkupServicesFacade.invoke(rc);
            } catch (InvalidCookieException e) {
                dependencies = MarkupServicesFacade.handleInvalidCookie(rc);
            } catch (InvalidSessionException e) {
                dependencies = MarkupServicesFacade.handleInvalidSession(rc);
            }
            RenderDependencies.add(getHttpServletRequest(), dependencies.getRenderDependencies());
        } catch (IOException | MessageException | RuntimeException e) {
            setFailure(e);
        }
    }

    /**
     * Streams the producer's resource, with its MIME type, in place of the page; a fault or an
     * unreachable producer gives 502.
     */
    private void serveResource(String resourceID) {
        HttpServletResponse response = getHttpServletResponse();
        getContext().setAbortLifecycle(true);
        try {
            try {
                GetResourceRequestContext rc = prepare(new GetResourceRequestContext(getHttpServletRequest(), response,
                        getServletContext(), false));
                rc.setResourceID(resourceID);
                GetMarkupResponseContext resource = MarkupServicesFacade.invoke(rc);
                // getMarkupData adds a charset to the type: a binary resource keeps the type it came with
                String type = resource.getMarkupBinary() != null ? resource.getMimeType() : null;
                InputStream data = resource.getMarkupData();
                response.setContentType(type != null ? type : resource.getMimeType());
                if (data != null) {
                    data.transferTo(response.getOutputStream());
                }
            } catch (IOException | MessageException | RuntimeException e) {
                response.sendError(HttpServletResponse.SC_BAD_GATEWAY, e.getMessage());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private <Q extends GetMarkupRequestContext> Q prepare(Q rc) throws IOException, MessageException {
        ProducerRegistry registry = ProducerRegistry.getInstance(getServletContext());
        timeouts = new int[] {registry.getConnectionEstablishmentTimeout(), registry.getConnectionTimeout()};
        rc.setProducerInfo(getProducerInfo());
        rc.setPortletInstanceLabel(getInstanceLabel());
        rc.setGroupId(groupId);
        setPortletContext(rc, getHttpServletRequest(), getServletContext());
        rc.setConnectionEstablishmentTimeoutMSecs(timeouts[0]);
        rc.setConnectionTimeoutMSecs(timeouts[1]);
        rc.setMode(getWindowMode().getName());
        rc.setWindowState(getWindowState().getName());
        rc.setNavigationalState(getNavigationalState());
        MarkupServicesFacade.ensureInitCookies(getHttpServletRequest(), getHttpServletResponse(), getServletContext(),
                producerHandle, groupId, getInstanceLabel(), rc.getProducerInfo().getCookieProtocolVal(), timeouts[0],
                timeouts[1]);
        return rc;
    }

    /**
     * Takes the producer's update for the next render (navigational state, mode, window state, a
     * new portlet context) and raises its events on the page, from this portlet. An update to
     * events means the portlet handled them.
     */
    public void handleUpdateResponse(IPortletContext portletContext, InteractionResponseContext update) {
        if (update.getPortletContext() != null) {
            try {
                updatePortletContext(portletContext, update.getPortletContext(), getHttpServletRequest(), getServletContext());
            } catch (ProxyPortletManagerException e) {
                setFailure(e);
            }
        }
        Map<String, String> state = windowState(getHttpServletRequest());
        String[][] changes = {{"wsrp-navigationalState", update.getNavigationalState()},
                {"wsrp-mode", update.getNewMode()}, {"wsrp-windowState", update.getNewWindowState()}};
        for (String[] change : changes) {
            if (change[1] != null) {
                state.put(change[0], change[1]);
            }
        }
        for (Event e : update.getEvents()) {
            if (e instanceof PortletEventImpl) {
                ((PortletEventImpl) e).setSourcePortletInstance(getInstanceLabel());
            }
            getContext().getEventManager().fireEvent(e);
        }
        if (update instanceof HandleEventsResponseContext) {
            eventHandled();
        }
    }

    public PortletEventBatcher getEventBatcher() {
        if (eventBatcher == null) {
            eventBatcher = new PortletEventBatcher(this);
        }
        return eventBatcher;
    }

    /**
     * A failure shows in the window in place of the markup.
     */
    public void setFailure(Throwable failure) {
        this.failure = failure;
    }

    public ProducerInfo getProducerInfo() {
        ProducerInfo producer = ProducerRegistry.getInstance(getServletContext()).getProducerInfo(producerHandle);
        if (producer == null) {
            throw new IllegalStateException("producer " + producerHandle + " is not in " + ProducerRegistry.FILE);
        }
        return producer;
    }

    public HttpServletRequest getHttpServletRequest() {
        return getContext().getServletRequest();
    }

    public HttpServletResponse getHttpServletResponse() {
        return getContext().getServletResponse();
    }

    public ServletContext getServletContext() {
        return getContext().getServletContext();
    }

    /**
     * The portlet's WSRP mode.
     */
    public WindowMode getWindowMode() {
        return new WindowMode(windowState(getHttpServletRequest()).getOrDefault("wsrp-mode", "wsrp:view"));
    }

    public WindowState getWindowState() {
        return new WindowState(windowState(getHttpServletRequest()).getOrDefault("wsrp-windowState", "wsrp:normal"));
    }

    public String getNavigationalState() {
        return windowState(getHttpServletRequest()).get("wsrp-navigationalState");
    }

    public PortletParameters getPublicNavigationalState() {
        return null;
    }

    public boolean isIFrameUnwrapped() {
        return false;
    }

    public String getDefinitionLabel() {
        return portletHandle;
    }

    public byte[] getPortletState() {
        try {
            return STATE_MANAGER.getPortletState(getDefinitionLabel(), getInstanceLabel(), null, getPortletHandle(),
                    getHttpServletRequest(), getServletContext());
        } catch (ProxyPortletManagerException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null: prepare() takes the session registered for this user and producer.
     */
    public String getConsumerSessionId() {
        return null;
    }

    public boolean shouldSendTemplates() {
        return doesUrlTemplateProcessing;
    }

    public List<String> getRequiredUserProperties() {
        return null;
    }

    /**
     * Nothing to do: the service asks for new cookies itself.
     */
    public void setupForHandlingInvalidCookie(HandleEventsRequestContext requestContext) {
    }

    /**
     * The retry goes without the refused session, in a new one.
     */
    public void setupForHandlingInvalidSession(HandleEventsRequestContext requestContext, boolean forceTemplates) {
        requestContext.setSessionID(null);
        if (forceTemplates && doesUrlTemplateProcessing) {
            requestContext.setTemplates(TemplatesFactory.createTemplates(getHttpServletRequest(),
                    getHttpServletResponse(), getServletContext(), getInstanceLabel(), false));
        }
    }
}
