package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.window.AbstractWindowChild;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.urltemplates.urls.MutableURI;
import com.bea.netuix.util.FrameworkUrlConstants;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.PostbackURL;
import com.bea.portlet.WindowURL;
import com.bea.portlet.adapter.NetuiActionHandler;
import com.bea.portlet.adapter.scopedcontent.AdapterFactory;
import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;
import com.bea.struts.adapter.framework.InternalUtils;
import com.bea.struts.adapter.util.rewriter.DefaultStrutsURLRewriter;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;
import org.apache.struts.action.ActionForm;

/**
 * Content that runs Struts actions over a request and response scoped to its window, and renders
 * the forward of the last one. The configured action runs on the first render; a postback to the
 * window names the action to run in the parameter &lt;window label&gt;_actionOverride, which the
 * window's rewritten Struts URLs carry. The current forward is kept in the control state.
 */
public abstract class NetuiContentNoBeehive extends AbstractWindowChild {

    private static final long serialVersionUID = 1L;

    private static final Debug debug = Debug.getInstance(NetuiContentNoBeehive.class);

    /** Rewrites Struts URLs into postback URLs of the window the request is scoped to. */
    protected static final NetuiContentURLRewriter NETUI_CONTENT_URL_REWRITER_INSTANCE = new NetuiContentURLRewriter();

    private static final String ACTION_OVERRIDE = "_actionOverride";

    private String action;
    private String lastAction;
    private String currentForward;
    private ResponseState responseState;
    private Throwable errorInProcessing;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    protected NetuiActionHandler createNetuiActionHandler() {
        return new NetuiActionHandler();
    }

    protected void loadState(ControlStateReader reader) {
        String forward = reader.readString();
        currentForward = "null".equals(forward) ? null : forward;
    }

    public void saveState(ControlStateWriter writer) {
        writer.writeString(String.valueOf(currentForward));
    }

    public void saveCurrentState(ControlState controlState) {
        controlState.addStateElement(currentForward);
    }

    /**
     * Runs the action a postback to this window names.
     */
    protected boolean handlePostbackData(String value) {
        HttpServletRequest request = getContext().getServletRequest();
        String label = getPortletId();
        if (!label.equals(request.getParameter(FrameworkUrlConstants.WINDOW_LABEL))) {
            return false;
        }
        String actionOverride = request.getParameter(label + ACTION_OVERRIDE);
        return raiseScopedAction(null, actionOverride != null ? actionOverride : action, true, true, null, false);
    }

    /**
     * Runs the action now, over a fresh scoped request; its result is taken up in preRender.
     */
    public boolean raiseScopedAction(String url, String strutsAction, boolean executeForm, boolean executeValidation,
                                     ActionForm strutsForm, final boolean isUrlDeferred) {
        HttpServletRequest request = getContext().getServletRequest();
        ServletContext servletContext = getContext().getServletContext();
        ScopedContentStub stub = getScopedContentStub();
        ScopedRequest scopedRequest = stub.getScopedRequest(request, appendModulePath(request, servletContext, strutsAction), getPortletId(), true);
        ScopedResponse scopedResponse = stub.getScopedResponse(getContext().getServletResponse(), scopedRequest, servletContext);
        lastAction = strutsAction;
        responseState = executeAction(stub, servletContext, scopedRequest, scopedResponse);
        if (debug.ON) {
            debug.out("[" + getPortletId() + "] " + strutsAction + " -> " + responseState.getForwardPath());
        }
        return true;
    }

    protected ResponseState executeAction(ScopedContentStub stub, ServletContext servletContext, ScopedRequest request, ScopedResponse response) {
        return createNetuiActionHandler().handleAction(stub, servletContext, request, response);
    }

    /**
     * Runs the configured action on the first render, then takes up the result of the action run.
     */
    protected void preRender() {
        if (responseState == null && currentForward == null && action != null) {
            raiseScopedAction(null, action, true, true, null, false);
        }
        if (responseState != null) {
            try {
                handlePreRenderResponseState(responseState);
            } catch (IOException e) {
                errorInProcessing = e;
            }
        }
    }

    /**
     * Sends a redirect on, keeps the forward to render, or keeps the error to show in place.
     */
    protected void handlePreRenderResponseState(ResponseState state) throws IOException {
        if (state.getRedirectURI() != null) {
            getContext().setAbortLifecycle(true);
            getContext().getServletResponse().sendRedirect(state.getRedirectURI());
        } else if (state.getException() != null || state.getForwardPath() == null) {
            // the action started the window's request attributes afresh, so the last forward is gone
            currentForward = null;
            errorInProcessing = assembleExecuteActionException(lastAction, state.getException());
        } else {
            currentForward = state.getForwardPath();
        }
    }

    protected UIControlException assembleExecuteActionException(String actionOverride, Throwable originalThrowable) {
        return new UIControlException(actionOverride, originalThrowable);
    }

    protected String appendModulePath(HttpServletRequest servletRequest, ServletContext servletContext, String action) {
        return action;
    }

    /**
     * Includes the current forward over a request scoped to the window.
     */
    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        if (errorInProcessing != null) {
            raiseThrowable(lastAction, errorInProcessing.getMessage(), errorInProcessing);
            return false;
        }
        if (currentForward == null) {
            return true;
        }
        ServletContext servletContext = getContext().getServletContext();
        ScopedContentStub stub = getScopedContentStub();
        ScopedRequest request = stub.getScopedRequest(getContext().getServletRequest(), currentForward, getPortletId(), false);
        ScopedResponse response = stub.getScopedResponse(getContext().getServletResponse(), request, servletContext);
        beginRenderExtra(writer, servletContext, request);
        registerURLRewriter(request);
        try {
            writer.flush();
            stub.render(servletContext, request, response);
        } catch (Exception e) {
            raiseThrowable(currentForward, e.getMessage(), new UIControlException(currentForward, e));
            return false;
        } finally {
            unregisterURLRewriter(request);
        }
        return true;
    }

    protected void beginRenderExtra(Writer out, ServletContext context, ScopedRequest request) {
    }

    protected void registerURLRewriter(HttpServletRequest httpServletRequest) {
    }

    protected void unregisterURLRewriter(HttpServletRequest httpServletRequest) {
    }

    protected ScopedContentStub getScopedContentStub() {
        return AdapterFactory.getInstance(new DefaultStrutsURLRewriter());
    }

    protected String getSourceUri() {
        return currentForward != null ? currentForward : lastAction;
    }

    /**
     * The label of the window, which scopes the content's requests and postbacks.
     */
    protected String getPortletId() {
        Window window = getWindow();
        return window != null ? window.getLabel() : getUniqueId();
    }

    /**
     * What a Struts action handler may ask of the content.
     */
    protected class NetuiActionHandlerContextImpl {
        protected NetuiActionHandlerContextImpl() {
        }
    }

    /**
     * Turns the Struts action URLs of a window's page (.do paths of the module) into postback
     * URLs of the window; other URLs are left as they are.
     */
    protected static class NetuiContentURLRewriter {

        public String rewriteURL(ServletContext servletContext, ServletRequest request, ServletResponse response, MutableURI uri,
                                 String outputFormat, String module, String nullAction, String nullActionPath) {
            if (uri == null) {
                return nullActionPath;
            }
            String path = uri.getPath();
            String contextPath = ((HttpServletRequest) request).getContextPath();
            if (uri.isAbsolute() || path == null || !path.startsWith(contextPath) || !path.endsWith(".do")) {
                return uri.toString();
            }
            return createActionURLInternal(request, response, path.substring(contextPath.length()), module, servletContext,
                                           outputFormat, nullAction, null).toString();
        }

        public PostbackURL createActionURLInternal(ServletRequest request, ServletResponse response, String action, String module,
                                                   ServletContext servletContext, String outputFormat, String nullAction, Object unused) {
            ScopedRequest scoped = getScopedRequest(request);
            String prefix = InternalUtils.getModulePrefix(module);
            if (action == null) {
                action = nullAction;
            } else if (prefix.length() > 0 && action.startsWith(prefix + "/")) {
                action = action.substring(prefix.length());
            }
            String label = (String) scoped.getScopeKey();
            WindowURL url = WindowURL.createWindowURL(scoped.getOuterRequest(), (HttpServletResponse) response, label);
            url.addParameter(label + ACTION_OVERRIDE, action);
            return url;
        }

        public String rewriteName(ServletContext servletContext, ServletRequest request, String name) {
            return name;
        }

        private static ScopedRequest getScopedRequest(ServletRequest request) {
            while (!(request instanceof ScopedRequest)) {
                request = ((ServletRequestWrapper) request).getRequest();
            }
            return (ScopedRequest) request;
        }
    }
}
