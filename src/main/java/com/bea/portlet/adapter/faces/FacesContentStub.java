/*
 * Runs JSF views inside portal windows in two calls per request: processAction runs the lifecycle
 * through action and navigation, and render renders the view reached. Both build a
 * PortalFacesContext around a factory-made FacesContext, whose PortalExternalContext sends action
 * and resource URLs through the window's URLRewriter and routes dispatches through an optional
 * ExecuteRequestDispatcher. An EventActionListener records the action's expression, which
 * raiseFacesEvent maps to a portal event queued in a request attribute. The view root from
 * processAction is kept in a request attribute keyed by the window's scope key, so render in the
 * same request can reuse it.
 */
package com.bea.portlet.adapter.faces;

import com.bea.netuix.events.Event;
import com.bea.netuix.events.internal.CustomEventType;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.urltemplates.urls.MutableURI;
import com.bea.netuix.urltemplates.urls.URIContext;
import com.bea.netuix.urltemplates.urls.URLRewriter;
import com.bea.netuix.urltemplates.urls.URLType;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.FacesException;
import javax.faces.FactoryFinder;
import javax.faces.application.Application;
import javax.faces.component.ActionSource2;
import javax.faces.component.UIViewRoot;
import javax.faces.context.ExternalContext;
import javax.faces.context.ExternalContextWrapper;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.context.FacesContextWrapper;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;
import javax.faces.lifecycle.Lifecycle;
import javax.faces.lifecycle.LifecycleFactory;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * Runs a Faces view in a portal window: the JSF lifecycle over the window's FacesRequest and
 * FacesResponse, with the action, resource and redirect URLs of the view given to the
 * window's URLRewriter.
 */
public class FacesContentStub {

    /**
     * Prefix of the request attribute that holds the view root processAction reached; the scope
     * key is appended so windows on one page keep separate roots.
     */
    private static final String VIEW_ROOT = FacesContentStub.class.getName() + ".viewRoot:";
    /**
     * FacesContext attribute under which EventActionListener records the action expression for
     * raiseFacesEvent to read after execute.
     */
    private static final String ACTION = FacesContentStub.class.getName() + ".action";

    /**
     * Dispatches what the view dispatches to (e.g. a JSP view) for the content.
     */
    public interface ExecuteRequestDispatcher {
        void forward(FacesContext facesContext, RequestDispatcher requestDispatcher, String uri,
                     ServletRequest request, ServletResponse response) throws ServletException, IOException;

        /**
         * Receives the current FacesContext and the container's dispatcher for the path, and must
         * write the included output into the given response itself.
         */
        void include(FacesContext facesContext, RequestDispatcher requestDispatcher, String uri,
                     ServletRequest request, ServletResponse response) throws ServletException, IOException;
    }

    private final URLRewriter rewriter;
    /**
     * Maps an action expression string to the QName string of a portal event; while it is null no
     * events are raised.
     */
    private Map<String, String> facesEventMappings;

    FacesContentStub(URLRewriter rewriter) {
        this.rewriter = rewriter;
    }

    /**
     * clientRequest is not used; the window label becomes the scope key, and viewUri the initial
     * content URI.
     */
    public FacesRequest getFacesRequest(HttpServletRequest request, String viewUri, String windowLabel, boolean clientRequest) {
        return new FacesRequest(request, viewUri, windowLabel);
    }

    public FacesResponse getFacesResponse(ServletContext servletContext, FacesRequest request, HttpServletResponse response) {
        return new FacesResponse(response);
    }

    public void registerFacesEventMappings(Map<String, String> mappings) {
        facesEventMappings = mappings;
    }

    /**
     * Runs the lifecycle up to rendering: a postback's action and navigation. The view reached
     * becomes the request's content URI and is kept for render in the same request; a failure
     * is kept on the response.
     */
    public void processAction(ServletContext servletContext, FacesRequest request, FacesResponse response,
                              ExecuteRequestDispatcher dispatcher, boolean clientRequest) {
        PortalFacesContext facesContext = createFacesContext(servletContext, request, response, dispatcher);
        Application application = facesContext.getApplication();
        // The Application is shared across requests, so the instanceof check keeps each later call
        // from wrapping the listener once more.
        if (!(application.getActionListener() instanceof EventActionListener)) {
            application.setActionListener(new EventActionListener(application.getActionListener()));
        }
        try {
            // Lifecycle.execute runs the phases before rendering; rendering happens only in the
            // later render call.
            facesContext.lifecycle.execute(facesContext);
            // The attribute is set only if an action event fired during this execute, since each
            // call builds a new FacesContext.
            raiseFacesEvent(request, (String) facesContext.getAttributes().get(ACTION));
            UIViewRoot root = facesContext.getViewRoot();
            if (root != null) {
                // After navigation the new view id becomes the content URI, so FacesRequest's
                // servlet path and request URI now name the reached view.
                request.setContentURI(root.getViewId());
                request.setAttribute(VIEW_ROOT + request.getScopeKey(), root);
            }
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught; the cause is kept when there is one, otherwise
            // the exception itself, for the content to act on.
            response.setExceptionCause(e.getCause() != null ? e.getCause() : e);
        } finally {
            facesContext.release();
        }
    }

    /**
     * Queues the portal event mapped to the action that ran, for the window to fire.
     */
    @SuppressWarnings("unchecked")
    private void raiseFacesEvent(FacesRequest request, String action) {
        // Nothing is queued when no action was recorded, no mappings are registered, or the
        // recorded action has no mapping.
        if (action != null && facesEventMappings != null && facesEventMappings.containsKey(action)) {
            // The event list lives in a request attribute keyed by the scope key, so events of
            // different windows stay apart; it is created on first use and then appended to.
            String attribute = Window.EVENTS_ATTRIBUTE + request.getScopeKey();
            List<Event> events = (List<Event>) request.getAttribute(attribute);
            if (events == null) {
                events = new ArrayList<Event>();
                request.setAttribute(attribute, events);
            }
            // QName.valueOf parses the mapped string, e.g. "{urn:a}done" gives namespace urn:a and
            // local part done, while plain "done" has no namespace.
            events.add(new Event(QName.valueOf(facesEventMappings.get(action)), CustomEventType.getInstance(), action, request.getScopeKey()));
        }
    }

    /**
     * Notes the action (its expression, or its literal outcome) of the action event that runs.
     */
    private static class EventActionListener implements ActionListener {

        private final ActionListener wrapped;

        EventActionListener(ActionListener wrapped) {
            this.wrapped = wrapped;
        }

        public void processAction(ActionEvent event) {
            // The cast assumes the event's component is an ActionSource2; the expression string,
            // e.g. "#{bean.save}", is what the keys of facesEventMappings must match.
            MethodExpression action = ((ActionSource2) event.getComponent()).getActionExpression();
            if (action != null) {
                FacesContext.getCurrentInstance().getAttributes().put(ACTION, action.getExpressionString());
            }
            // The wrapped listener always runs after recording, so action invocation and
            // navigation proceed as they would without this listener.
            wrapped.processAction(event);
        }
    }

    /**
     * Renders the request's view, the one processAction left if it is the same view.
     */
    public void render(ServletContext servletContext, FacesRequest request, FacesResponse response) {
        PortalFacesContext facesContext = createFacesContext(servletContext, request, response, null);
        try {
            // The kept root is reused only when its view id equals the current content URI;
            // otherwise, e.g. on a render without processAction in this request, a new view is
            // created for the URI.
            UIViewRoot root = (UIViewRoot) request.getAttribute(VIEW_ROOT + request.getScopeKey());
            if (root == null || !root.getViewId().equals(request.getContentURI())) {
                root = facesContext.getApplication().getViewHandler().createView(facesContext, request.getContentURI());
            }
            // The root must be set here because Lifecycle.render runs only the render phase and
            // restores no view.
            facesContext.setViewRoot(root);
            facesContext.lifecycle.render(facesContext);
        } finally {
            facesContext.release();
        }
    }

    /**
     * Each call obtains the default lifecycle and a new FacesContext from the JSF factories over
     * the window's request and response, then wraps it so getExternalContext returns the portal
     * one.
     */
    private PortalFacesContext createFacesContext(ServletContext servletContext, FacesRequest request, FacesResponse response,
                                                  ExecuteRequestDispatcher dispatcher) {
        Lifecycle lifecycle = ((LifecycleFactory) FactoryFinder.getFactory(FactoryFinder.LIFECYCLE_FACTORY))
            .getLifecycle(LifecycleFactory.DEFAULT_LIFECYCLE);
        FacesContext facesContext = ((FacesContextFactory) FactoryFinder.getFactory(FactoryFinder.FACES_CONTEXT_FACTORY))
            .getFacesContext(servletContext, request, response, lifecycle);
        return new PortalFacesContext(facesContext, lifecycle,
                                      new PortalExternalContext(facesContext.getExternalContext(), servletContext, request, response, dispatcher));
    }

    /**
     * The FacesContext of a window: its external context sends URLs through the rewriter.
     */
    private static class PortalFacesContext extends FacesContextWrapper {

        /**
         * Kept so processAction and render drive the same lifecycle the context was created with.
         */
        private final Lifecycle lifecycle;
        private final ExternalContext externalContext;

        PortalFacesContext(FacesContext wrapped, Lifecycle lifecycle, ExternalContext externalContext) {
            super(wrapped);
            this.lifecycle = lifecycle;
            this.externalContext = externalContext;
            // Makes this wrapper the thread's current FacesContext, so code calling
            // FacesContext.getCurrentInstance, such as EventActionListener and dispatch, sees the
            // portal external context.
            setCurrentInstance(this);
        }

        public ExternalContext getExternalContext() {
            return externalContext;
        }
    }

    /**
     * Not static, so rewrite can reach the enclosing stub's rewriter.
     */
    private class PortalExternalContext extends ExternalContextWrapper {

        private final ServletContext servletContext;
        private final FacesRequest request;
        private final FacesResponse response;
        private final ExecuteRequestDispatcher dispatcher;

        PortalExternalContext(ExternalContext wrapped, ServletContext servletContext, FacesRequest request,
                              FacesResponse response, ExecuteRequestDispatcher dispatcher) {
            super(wrapped);
            this.servletContext = servletContext;
            this.request = request;
            this.response = response;
            this.dispatcher = dispatcher;
        }

        public String encodeActionURL(String url) {
            return rewrite(url, URLType.ACTION);
        }

        public String encodeResourceURL(String url) {
            return rewrite(url, URLType.RESOURCE);
        }

        /**
         * Dispatch includes rather than forwards, so the view's output goes into the page's
         * response; when a dispatcher is given it does the include, and a ServletException becomes
         * a FacesException.
         */
        public void dispatch(String path) throws IOException {
            RequestDispatcher requestDispatcher = servletContext.getRequestDispatcher(path);
            try {
                if (dispatcher != null) {
                    dispatcher.include(FacesContext.getCurrentInstance(), requestDispatcher, path, request, response);
                } else {
                    requestDispatcher.include(request, response);
                }
            } catch (ServletException e) {
                throw new FacesException(e);
            }
        }

        /**
         * A URL that MutableURI cannot parse is returned unchanged instead of failing the render.
         */
        private String rewrite(String url, URLType type) {
            try {
                MutableURI uri = new MutableURI(url, true);
                // The rewriter edits uri in place; the secure flag comes from the window's
                // request.
                rewriter.rewriteURL(servletContext, request, response, uri, type, request.isSecure());
                URIContext context = MutableURI.getDefaultContext();
                // Query separators come out as a plain & rather than the &amp; entity.
                context.setUseAmpEntity(false);
                return uri.getURIString(context);
            } catch (URISyntaxException e) {
                return url;
            }
        }
    }
}
