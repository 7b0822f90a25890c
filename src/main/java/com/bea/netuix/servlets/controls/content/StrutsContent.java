package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.PostbackURL;
import com.bea.portlet.adapter.NetuiActionHandler;
import com.bea.portlet.adapter.StrutsActionHandler;
import com.bea.portlet.adapter.StrutsActionHandlerContext;
import com.bea.portlet.adapter.scopedcontent.AdapterFactory;
import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;
import com.bea.struts.adapter.util.rewriter.DefaultStrutsURLRewriter;
import com.bea.struts.adapter.util.rewriter.StrutsURLRewriter;
import com.bea.struts.adapter.util.rewriter.StrutsURLRewriterService;

import java.io.IOException;
import java.io.Writer;
import java.net.URISyntaxException;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.beehive.netui.core.urls.MutableURI;
import org.apache.beehive.netui.pageflow.ActionResolver;
import org.apache.beehive.netui.pageflow.StrutsModule;
import org.apache.beehive.netui.pageflow.internal.InternalUtils;
import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;

/**
 * Struts-aware control that can render Struts actions and JSPs in portlets.
 */
public class StrutsContent extends NetuiContent implements IStrutsContent {
    
    /** Serialization identifier */
    private static final long serialVersionUID = 2193705887675632754L;

    /**
     * Default logger.
     */
    private static final Debug debug = Debug.getInstance(StrutsContent.class);
    
    /** Default Struts module. */
    public static final String DEFAULT_MODULE = "/";

    /** Module set on the control. */
    private String module;

    /** Last set module for current request. */
    private String currentModule;

    /** Stored initial control state. */
    private ControlState initialControlState;

    /**
     * Creates a StrutsActionHandler.
     *
     * @return the new NetuiActionHandler
     */
    @Override
    protected NetuiActionHandler createNetuiActionHandler() {
        // The handler context reads and writes this control's module, so module changes made while
        // handling an action land on this control.
        return new StrutsActionHandler(new StrutsActionHandlerContextImpl());
    }

    /**
     * Initializes the control by capturing the initial state.
     */
    @Override
    protected void init() {
        // The parent initialises first, so the initial state gets the parent's elements after the
        // module.
        super.init();
        // The initial state is taken after parent setup, so it reflects the module as configured.
        saveInitialState();
    }

    /**
     * Loads the previously saved control state.
     *
     * @param reader the state reader
     */
    @Override
    protected void loadState(ControlStateReader reader) {
        // The parent reads its state first because saveState writes the parent's state before the
        // module string. Reordering either method desynchronises the stream.
        super.loadState(reader);
        // Only currentModule is restored, and getModule prefers it over the configured module.
        currentModule = reader.readString();
        // The initial state is rebuilt from the restored module, so it matches the reloaded
        // control rather than the first init.
        saveInitialState();
    }

    /**
     * Saves the initial state.
     */
    private void saveInitialState() {
        // One instance is reused and cleared on each call, so callers holding the returned state
        // see the latest snapshot.
        if (initialControlState == null) {
            initialControlState = new ControlState.ControlStateImpl();
        } else {
            initialControlState.clear();
        }
        // The module goes in first, the same order saveCurrentState uses, so the initial and
        // current states line up element by element.
        initialControlState.addStateElement(getModule());
        // This calls the parent directly; calling this class's saveCurrentState would add the
        // module a second time.
        super.saveCurrentState(initialControlState);
    }

    /**
     * Return the initial control state.
     *
     * @return the initial control state
     */
    @Override
    public ControlState getInitialState() {
        return initialControlState;
    }

    /**
     * Adds the current module to the given control state.
     *
     * @param controlState the control state
     */
    @Override
    public void saveCurrentState(ControlState controlState) {
        // The module is added before the parent's elements, matching saveInitialState.
        controlState.addStateElement(getModule());
        super.saveCurrentState(controlState);
    }

    /**
     * Saves the current control state.
     *
     * @param writer the state writer
     */
    @Override
    public void saveState(ControlStateWriter writer) {
        super.saveState(writer);
        // This must stay after super.saveState, because loadState reads the module only after the
        // parent has read its part.
        writer.writeString(getModule());
    }

    /**
     * Creates the action resolver for the current module.
     *
     * @param servletContext the servlet context
     * @param request        the request
     * @param response       the response
     * @return the resolver
     */
    protected ActionResolver initActionResolver(ServletContext servletContext, ScopedRequest request, ScopedResponse response) {
        String module = getModule();

        StrutsModule resolver = new StrutsModule(module);

        if (resolver == null) {
            resolver = new StrutsModule(module);
            if (debug.ON) {
                debug.out("[handlepostback - " + getPortletId() + "] created new resolver: " + System.identityHashCode(resolver));
            }
        } else {
            if (debug.ON) {
                debug.out("[handlepostback - " + getPortletId() + "] old resolver: " + System.identityHashCode(resolver));
            }
        }
        return resolver;
    }

    /**
     * Assembles an exception for the Struts case.
     *
     * @param actionOverride the action that could not be performed
     * @param originalThrowable the originating throwable
     * @return the exception for this control
     */
    @Override
    protected UIControlException assembleExecuteActionException(String actionOverride, Throwable originalThrowable) {
        // This reports the configured module field, not getModule(), so it can be null when only
        // currentModule was set.
        NetUIxLoggerFactory.getLogger().unableToPerformAction(actionOverride, module);
        return new UIControlException(NetUIxExceptionTextFormatterFactory.getFormatter().noActionResult(actionOverride, module), originalThrowable);
    }

    /**
     * Hooks to allow subclasses to massage the action passed in to Struts.
     *
     * @param servletRequest the servlet request
     * @param servletContext the servlet context
     * @param action the action
     * @return the action mapped to the module
     */
    @Override
    protected String appendModulePath(HttpServletRequest servletRequest, ServletContext servletContext, String action) {
        String path = action;
        // The sentinel "NULL_ACTION" passes through unprefixed; the URL rewriter below passes the
        // same sentinel.
        if (!path.equals("NULL_ACTION")) {
            // Strip the leading slash so module path appended to webapp context path doesn't generate double slash.
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
            // Example: module "/foo" and action "/bar.do" give "/foo/bar.do". The action is
            // expected to be non-empty here.
            path = (getModule().endsWith("/") ? getModule() : getModule() + '/') + path;
        }
        return path;
    }

    /**
     * Hooks to allow subclasses to execute additional code during renderContent.
     *
     * @param out the writer
     * @param context the servlet context
     * @param request the scoped request
     */
    @Override
    protected void beginRenderExtra(Writer out, ServletContext context, ScopedRequest request) {
        //Register the current module; any JSPs rendered by Struts will be rendered into this module
        InternalUtils.selectModule(getModule(), request, context);
    }

    /**
     * Updates the module from the response state.
     *
     * @param responseState the response state
     * @throws java.io.IOException if the response state cannot be handled
     */
    @Override
    protected void handlePreRenderResponseState(ResponseState responseState) throws IOException {
        // The parent handles the response first; then the module the response reports replaces
        // both module fields.
        super.handlePreRenderResponseState(responseState);
        // If the response reports no module, getModule falls back to DEFAULT_MODULE.
        setModule(responseState.getUpdatedModule());
    }

    /**
     * Returns the current module.
     *
     * @return the module
     */
    @Override
    public String getModule() {
        String returnModule;
        // Precedence: currentModule, then module, then DEFAULT_MODULE "/". The result is never
        // null.
        if (this.currentModule != null) {
            returnModule = this.currentModule;
        } else {
            returnModule = (this.module != null)?this.module:DEFAULT_MODULE;
        }
        return returnModule;
    }

    /**
     * Sets the module.
     *
     * @param module the module
     */
    public void setModule(String module) {
        // Both fields are set, so a later loadState only needs to restore currentModule.
        this.module = module;
        this.currentModule = module;
    }

    /**
     * Registers a Struts URL rewriter for this control on the current request.
     *
     * @param httpServletRequest the current request
     */
    @Override
    protected void registerURLRewriter(HttpServletRequest httpServletRequest) {
        // The rewriter is an inner instance and calls getModule() on each rewrite, so it follows
        // module changes made after registration.
        StrutsURLRewriter strutsURLRewriter = new StrutsContentUrlRewriter();
        StrutsURLRewriterService.registerURLRewriter(httpServletRequest, strutsURLRewriter);
    }

    /**
     * Unregisters the URL rewriter from the current request.
     *
     * @param httpServletRequest the current request
     */
    @Override
    protected void unregisterURLRewriter(HttpServletRequest httpServletRequest) {
        StrutsURLRewriterService.unregisterURLRewriter(httpServletRequest);
    }

    /**
     * Returns a scoped content stub backed by this control's URL rewriter.
     *
     * @return the scoped content stub
     */
    @Override
    protected ScopedContentStub getScopedContentStub() {
        // A new rewriter backs each stub, bound to this control's current module.
        return AdapterFactory.getInstance(new StrutsContentUrlRewriter());
    }

    /**
     * UrlRewriter for the NetuiContent content control for Struts.
     */
    private class StrutsContentUrlRewriter extends DefaultStrutsURLRewriter {

        /**
         * Rewrites URLs for this control.
         *
         * @param servletContext   the servlet context
         * @param httpServletRequest the request
         * @param httpServletResponse the response
         * @param url the raw url
         * @param outputFormat the output format
         * @return the rewritten url
         */
        public String rewriteURL(ServletContext servletContext,
                                 ServletRequest httpServletRequest, ServletResponse httpServletResponse, String url, String outputFormat) {
            // The module is read at rewrite time, not when the rewriter was created.
            String moduleUrl = getModule();

            MutableURI uri = null;
            try {
                uri = new MutableURI(url, false);
            } catch (URISyntaxException urisx) {
                // empty, leave uri null, which might be ok.
            }

            // "NULL_ACTION" is the same sentinel appendModulePath leaves unprefixed.
            return NETUI_CONTENT_URL_REWRITER_INSTANCE.rewriteURL(servletContext,
                                                                        httpServletRequest, httpServletResponse, uri, outputFormat, moduleUrl, "NULL_ACTION", "null_action_path");
        }

        /**
         * Creates an action URL for this control during the content lifecycle.
         *
         * @param pageContext    the page context
         * @param action         the action URI
         * @param outputFormat   a string that indicates how the URL should be encoded
         * @return the action URL
         */
        public String createActionURL(PageContext pageContext, String action, String outputFormat) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) pageContext.getRequest();
            ServletContext servletContext = pageContext.getServletContext();
            // The module is prefixed onto the action here, and the module is also passed
            // separately below.
            String moduleAction = appendModulePath(httpServletRequest, servletContext, action);
            PostbackURL url = createActionURLInternal(pageContext.getRequest(), pageContext.getResponse(), moduleAction, pageContext.getServletContext(), outputFormat);
            return url.toString();
        }

        /**
         *
         * @return true if standalone forward
         */
        public boolean isStandAloneForward() {
            // Always false for this control.
            return false;
        }

        /**
         * Creates the postback URL for the given action in the current module.
         *
         * @param httpServletRequest  the current request
         * @param httpServletResponse the current response
         * @param action              the action URI
         * @param servletContext      the context in which this applies
         * @param outputFormat        says how the URI should be encoded
         * @return the postback URL
         */
        private PostbackURL createActionURLInternal(ServletRequest httpServletRequest,
                                                    ServletResponse httpServletResponse, String action, ServletContext servletContext, String outputFormat) {
            String moduleUrl = getModule();

            return NETUI_CONTENT_URL_REWRITER_INSTANCE.createActionURLInternal(httpServletRequest, httpServletResponse, action, moduleUrl, servletContext, outputFormat, "NULL_ACTION", null);
        }

        /**
         * Rewrites the attribute name for JSP specific handling.
         *
         * @param servletContext   the servlet context
         * @param httpServletRequest the request
         * @param attributeName    the attribute name
         * @return the rewritten name
         */
        public String rewriteName(ServletContext servletContext, ServletRequest httpServletRequest, String attributeName) {
            return NETUI_CONTENT_URL_REWRITER_INSTANCE.rewriteName(servletContext, httpServletRequest, attributeName);
        }

    }

    /**
     * Implementation of the various callback methods that the StrutsActionHandler needs to
     * do its work.
     */
    protected class StrutsActionHandlerContextImpl extends NetuiActionHandlerContextImpl
            implements StrutsActionHandlerContext {
        
        /**
         * Default constructor.
         */
        protected StrutsActionHandlerContextImpl() {
            super();
        }

        /**
         * Returns the module.
         * 
         * @return the module
         */
        public String getModule() {
            // This delegates to the outer control so the action handler and the control share a
            // single module value.
            return StrutsContent.this.getModule();
        }

        /**
         * Sets the module.
         * 
         * @param module the module
         */
        public void setModule(String module) {
            // This goes through the outer setter, so both module fields change together.
            StrutsContent.this.setModule(module);
        }
    }

}
