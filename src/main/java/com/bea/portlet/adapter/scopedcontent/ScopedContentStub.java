/*
 * Runs Struts 1 actions for one window: getScopedRequest and getScopedResponse wrap the page's
 * request and response, processAction runs a module's RequestProcessor and gathers the outcome
 * into a ResponseState, and render includes the forward path. The scoped request stores its
 * attributes in a session map keyed by the scope key, so a later render sees what the action set;
 * passing fresh discards that map. Processor records forwards instead of dispatching, and the
 * scoped response records redirects and errors instead of sending them, so nothing is written to
 * the page during the action.
 */
package com.bea.portlet.adapter.scopedcontent;

import com.bea.struts.adapter.framework.InternalUtils;
import com.bea.struts.adapter.util.rewriter.StrutsURLRewriter;
import com.bea.struts.adapter.util.rewriter.StrutsURLRewriterService;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.RequestProcessor;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;

/**
 * Runs Struts 1.3 actions of a module over a request and response scoped to one window, and
 * renders their forwards. The scoped request keeps its attributes in the session under its
 * scope key, so a forward can be rendered again on later requests; running an action starts
 * them afresh.
 */
public class ScopedContentStub {

    /**
     * Default rewriter for encodeURL, used when no rewriter is registered for the request.
     */
    private final StrutsURLRewriter rewriter;

    ScopedContentStub(StrutsURLRewriter rewriter) {
        this.rewriter = rewriter;
    }

    /**
     * Gives a request for the webapp path <code>uri</code> scoped under <code>scopeKey</code>.
     */
    public ScopedRequest getScopedRequest(HttpServletRequest request, String uri, String scopeKey, boolean fresh) {
        return new ScopedRequestImpl(request, uri, scopeKey, fresh);
    }

    /**
     * Gives a response that keeps redirects and errors, and rewrites the URLs of the page.
     */
    public ScopedResponse getScopedResponse(HttpServletResponse response, ScopedRequest request, ServletContext context) {
        return new ScopedResponseImpl(response, request, context);
    }

    /**
     * Runs the Struts action the scoped request's path names in the given module.
     */
    public ResponseState processAction(ServletContext context, ScopedRequest request, ScopedResponse response, String module) {
        ResponseState state = new ResponseState();
        String prefix = InternalUtils.getModulePrefix(module);
        // Created before the try so its recorded forward can be read after a failure; a failure
        // before processing leaves both fields null.
        Processor processor = new Processor();
        try {
            // The prefix appended to Struts' module key finds this module's ModuleConfig in the
            // servlet context.
            ModuleConfig config = (ModuleConfig) context.getAttribute(Globals.MODULE_KEY + prefix);
            ActionServlet servlet = (ActionServlet) context.getAttribute(Globals.ACTION_SERVLET_KEY);
            // A missing module config or ActionServlet becomes an exception in the returned state
            // rather than being thrown to the caller.
            if (config == null || servlet == null) {
                throw new ServletException("No Struts module \"" + prefix + "\"");
            }
            // A new processor is initialized on every call, over the application's ActionServlet
            // and the module's config.
            processor.init(servlet, config);
            InternalUtils.selectModule(prefix, request, context);
            processor.process(request, response);
            // sendError only records the status, so an error status is turned into an exception
            // here, e.g. 404 with "Not Found" gives "404 Not Found"; a status never set stays 0
            // and passes.
            if (response.getStatusCode() >= 400) {
                throw new ServletException(response.getStatusCode() + " " + response.getStatusMessage());
            }
        } catch (Exception e) {
            // Every exception is kept in the state, and the forward, redirect and module below are
            // filled in either way.
            state.setException(e);
        }
        state.setForwardPath(processor.forwardPath);
        state.setRedirectURI(response.getRedirectURI());
        // With no ForwardConfig processed the updated module stays null, which StrutsActionHandler
        // replaces with its own module.
        if (processor.forward != null) {
            state.setUpdatedModule(processor.forward.getModule());
        }
        return state;
    }

    /**
     * Includes the scoped request's path, a forward, into the response.
     */
    public void render(ServletContext context, ScopedRequest request, ScopedResponse response) throws ServletException, IOException {
        // The scoped request's servlet path is the include target, so the caller builds that
        // request from the forward path to render.
        context.getRequestDispatcher(request.getServletPath()).include(request, response);
    }

    /**
     * The Struts request processor, with forwards and includes kept instead of dispatched.
     */
    private static class Processor extends RequestProcessor {

        private ForwardConfig forward;
        private String forwardPath;

        /**
         * Records the ForwardConfig before the superclass resolves it, so processAction can read
         * its module afterwards.
         */
        protected void processForwardConfig(HttpServletRequest request, HttpServletResponse response, ForwardConfig forward)
                throws IOException, ServletException {
            this.forward = forward;
            super.processForwardConfig(request, response, forward);
        }

        protected void doForward(String uri, HttpServletRequest request, HttpServletResponse response) {
            // Only records the URI; nothing is dispatched while the action runs, and the last
            // recorded forward or include wins.
            forwardPath = uri;
        }

        protected void doInclude(String uri, HttpServletRequest request, HttpServletResponse response) {
            forwardPath = uri;
        }
    }

    private static class ScopedRequestImpl extends HttpServletRequestWrapper implements ScopedRequest {

        private final String path;
        private final String scopeKey;
        private final Map<String, Object> attributes;

        @SuppressWarnings("unchecked")
        ScopedRequestImpl(HttpServletRequest request, String uri, String scopeKey, boolean fresh) {
            super(request);
            // The query is cut first and leading slashes then collapse to one, e.g.
            // "//login.do?x=1" gives "/login.do".
            int query = uri.indexOf('?');
            // the default module "/" before an action gives "//action"
            this.path = (query < 0 ? uri : uri.substring(0, query)).replaceFirst("^//+", "/");
            this.scopeKey = scopeKey;
            // getSession with no argument creates a session when none exists, so the attribute map
            // always has a home.
            HttpSession session = request.getSession();
            String key = ScopedContentStub.class.getName() + ":" + scopeKey;
            Map<String, Object> kept = (Map<String, Object>) session.getAttribute(key);
            // A fresh request or a missing map starts an empty map, so an action never sees
            // attributes left by the window's earlier requests.
            if (fresh || kept == null) {
                kept = new HashMap<String, Object>();
                session.setAttribute(key, kept);
            }
            // Attributes are read and written in the session map, not the page's request, so they
            // outlive this request.
            attributes = kept;
        }

        public Object getScopeKey() {
            return scopeKey;
        }

        public HttpServletRequest getOuterRequest() {
            return (HttpServletRequest) getRequest();
        }

        public String getServletPath() {
            return path;
        }

        public String getPathInfo() {
            return null;
        }

        public String getRequestURI() {
            return getContextPath() + path;
        }

        public Object getAttribute(String name) {
            // Names set in this window shadow the page request's attributes; other names fall
            // through to the outer request.
            return attributes.containsKey(name) ? attributes.get(name) : super.getAttribute(name);
        }

        public void setAttribute(String name, Object value) {
            // A null value removes the name, matching the servlet rule for setAttribute.
            if (value == null) {
                attributes.remove(name);
            } else {
                attributes.put(name, value);
            }
        }

        public void removeAttribute(String name) {
            attributes.remove(name);
        }

        public Enumeration<String> getAttributeNames() {
            // Names from both sources are merged in a set, so a shadowed name is listed once.
            Set<String> names = new HashSet<String>(attributes.keySet());
            names.addAll(Collections.list(super.getAttributeNames()));
            return Collections.enumeration(names);
        }
    }

    private class ScopedResponseImpl extends HttpServletResponseWrapper implements ScopedResponse {

        private final ScopedRequest request;
        private final ServletContext context;
        private String redirectURI;
        private int statusCode;
        private String statusMessage;

        ScopedResponseImpl(HttpServletResponse response, ScopedRequest request, ServletContext context) {
            super(response);
            this.request = request;
            this.context = context;
        }

        public String encodeURL(String url) {
            StrutsURLRewriter registered = StrutsURLRewriterService.getURLRewriter(request);
            // A rewriter registered for the request takes precedence over the stub's default one.
            return (registered != null ? registered : rewriter).rewriteURL(context, request, this, url, null);
        }

        public void sendRedirect(String location) {
            // Redirects are only recorded for processAction to copy into the state; nothing is
            // sent.
            redirectURI = location;
        }

        public void sendError(int sc, String msg) {
            // The status stays 0 until sendError is called, which processAction treats as success.
            statusCode = sc;
            statusMessage = msg;
        }

        public void sendError(int sc) {
            sendError(sc, null);
        }

        public String getRedirectURI() {
            return redirectURI;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getStatusMessage() {
            return statusMessage;
        }
    }
}
