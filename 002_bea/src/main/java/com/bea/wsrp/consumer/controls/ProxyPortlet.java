package com.bea.wsrp.consumer.controls;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.WindowPresentationContext;
import com.bea.wsrp.bind.markup.GetMarkupRequest;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.management.portlet.IProxyPortletStateManager;
import com.bea.wsrp.consumer.management.portlet.MemProxyPortletStateManagerImpl;
import com.bea.wsrp.consumer.management.portlet.ProxyPortletManagerException;
import com.bea.wsrp.consumer.markup.GetMarkupRequestContext;
import com.bea.wsrp.consumer.markup.GetMarkupResponseContext;
import com.bea.wsrp.consumer.markup.MarkupServicesFacade;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.faults.InvalidCookieException;
import com.bea.wsrp.faults.InvalidSessionException;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.PortletStateChange;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A portlet whose markup comes from a remote producer: the producer named by its handle in the
 * producer registry, the portlet by its portlet handle. Its window writes the markup getMarkup
 * returns, with its URLs rewritten to portal URLs; those URLs bring back the portlet's mode,
 * window state and navigational state (kept per user and window between requests). A producer
 * that can't be reached or answers a fault gives an error in the window. The portlet handle and
 * state the producer gave this instance are kept by the state manager; a skeleton JSP, if set,
 * is included before the markup with this portlet's presentation context.
 */
public class ProxyPortlet extends Portlet {
    private String producerHandle;
    private String portletHandle;
    private String groupId;
    private boolean doesUrlTemplateProcessing;
    private int[] timeouts = {5000, 30000};
    private final ProxyPortletContent content = new ProxyPortletContent();
    private static final IProxyPortletStateManager STATE_MANAGER = new MemProxyPortletStateManagerImpl();
    private PortletStateChange portletStateChange;
    private String skeletonUri;

    public String getProducerHandle() {
        return producerHandle;
    }

    public void setProducerHandle(String producerHandle) {
        this.producerHandle = producerHandle;
    }

    public String getPortletHandle() {
        return portletHandle;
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
        return false;
    }

    public boolean isCacheRenderDependencies() {
        return false;
    }

    public PortletStateChange getPortletStateChange() {
        return portletStateChange;
    }

    public void setSkeletonUri(String skeletonUri) {
        this.skeletonUri = skeletonUri;
    }

    /**
     * Keeps the portlet context a producer answered with (its clone of the portlet, made on write).
     */
    public void updatePortletContext(IPortletContext oldContext, IPortletContext newContext, HttpServletRequest request,
            ServletContext servletContext) throws ProxyPortletManagerException {
        STATE_MANAGER.updatePortletState(null, getInstanceLabel(), null, oldContext, newContext, request, servletContext);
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
            String handle = STATE_MANAGER.getPortletHandle(null, getInstanceLabel(), portletHandle, request, servletContext);
            rc.setPortletHandle(handle);
            rc.setPortletState(STATE_MANAGER.getPortletState(null, getInstanceLabel(), null, handle, request, servletContext));
            portletStateChange = STATE_MANAGER.getPortletStateChange(null, getInstanceLabel(), null, handle, request, servletContext);
            if (skeletonUri != null) {
                request.getRequestDispatcher(skeletonUri).include(request, response);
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
        } catch (IOException | MessageException | ProxyPortletManagerException | ServletException | RuntimeException e) {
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
        boolean targeted = label.equals(request.getParameter("_windowLabel"));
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
}
