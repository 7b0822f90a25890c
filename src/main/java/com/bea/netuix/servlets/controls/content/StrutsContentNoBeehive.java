package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.urltemplates.urls.MutableURI;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.PostbackURL;
import com.bea.portlet.adapter.NetuiActionHandler;
import com.bea.portlet.adapter.StrutsActionHandler;
import com.bea.portlet.adapter.StrutsActionHandlerContext;
import com.bea.portlet.adapter.scopedcontent.AdapterFactory;
import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;
import com.bea.struts.adapter.framework.InternalUtils;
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

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;

/**
 * Struts 1-aware control that can render Struts actions and JSPs in portlets.
 * A variant of {@link StrutsContent} built on {@link NetuiContentNoBeehive}. This class does not
 * rely on any Beehive classes, except for {@link ScopedRequest}. <p>Please see {@link StrutsContent} for
 * further documentation</p>
 *
 * @see StrutsContent
 */
public class StrutsContentNoBeehive extends NetuiContentNoBeehive implements IStrutsContent {
    
    /** Serialization identifier */
    private static final long serialVersionUID = 2193705887675632754L;

    /**
     * Default logger.
     */
    private static final Debug debug = Debug.getInstance(StrutsContentNoBeehive.class);
    
    /** Default Struts module. */
    public static final String DEFAULT_MODULE = "/";

    /** Serialized Struts module. */
    private String module;

    /** Current Struts module. */
    private String currentModule;

    /** Initial control state. */
    private ControlState initialControlState;

    /**
     * Creates a StrutsActionHandler.
     *
     * @return the new NetuiActionHandler
     */
    @Override
    protected NetuiActionHandler createNetuiActionHandler() {
        // The handler context reads and writes this control's module, so module changes made while
        // handling an action reach this control.
        return new StrutsActionHandler(new StrutsActionHandlerContextImpl());
    }

    /**
     * Initializes the control by capturing the initial state.
     */
    @Override
    protected void init() {
        super.init();
        // The initial state is captured after parent setup, so it holds the configured module.
        saveInitialState();
    }

    /**
     * Loads the previously saved control state.
     *
     * @param reader the state reader
     */
    @Override
    protected void loadState(ControlStateReader reader) {
        // The parent's state is read first, mirroring saveState, which writes the module last. The
        // two orders must match.
        super.loadState(reader);
        // Only currentModule is restored; getModule gives it precedence over the configured
        // module.
        currentModule = reader.readString();
        // The initial snapshot is refreshed to the restored module.
        saveInitialState();
    }

    /**
     * Saves the initial state.
     */
    private void saveInitialState() {
        // A single snapshot instance is reused; clearing it drops elements from the previous call.
        if (initialControlState == null) {
            initialControlState = new ControlState.ControlStateImpl();
        } else {
            initialControlState.clear();
        }
        // The module comes before the parent's elements, the same order as saveCurrentState.
        initialControlState.addStateElement(getModule());
        // The parent method is called directly; this class's override would add the module twice.
        super.saveCurrentState(initialControlState);
    }

    /**
     * Gets the initial control state.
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
        // The module goes first, matching the order in saveInitialState.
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
        // This is written after the parent's state because loadState reads it back in that order.
        writer.writeString(getModule());
    }

    /**
     * Hooks to allow subclasses to do additional processing on exceptions.
     *
     * @param actionOverride    the action specified on the control.
     * @param originalThrowable the originating throwable
     * @return the exception
     */
    @Override
    protected UIControlException assembleExecuteActionException(String actionOverride, Throwable originalThrowable) {
        // This uses the configured module field, so it can be null even when getModule returns a
        // value.
        NetUIxLoggerFactory.getLogger().unableToPerformAction(actionOverride, module);
        return new UIControlException(NetUIxExceptionTextFormatterFactory.getFormatter()
                                      .noActionResult(actionOverride, module), originalThrowable);
    }

    /**
     * Hooks to allow subclasses to massage the action passed in to Struts.
     *
     * @param servletRequest the servlet request
     * @param servletContext the servlet context
     * @param action         the action
     * @return the action mapped to the module
     */
    @Override
    protected String appendModulePath(HttpServletRequest servletRequest, ServletContext servletContext, String action) {
        String path = action;
        // "NULL_ACTION" is left as is; the rewriter below uses the same sentinel.
        if (!path.equals("NULL_ACTION")) {
            // Strip the leading slash so module path appended to webapp context path doesn't generate double slash.
            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }
            // Example: module "/foo" and action "/bar.do" give "/foo/bar.do". The action must be
            // non-empty to reach charAt(0).
            path = (getModule().endsWith("/") ? getModule() : getModule() + '/') + path;
        }
        return path;
    }

    /**
     * Hooks to allow subclasses to execute additional code during renderContent.
     *
     * @param out     the writer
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
     * @throws java.io.IOException if there's some problem
     */
    @Override
    protected void handlePreRenderResponseState(ResponseState responseState) throws IOException {
        // After the parent, the module reported by the response overwrites both module fields.
        super.handlePreRenderResponseState(responseState);
        // A null updated module makes getModule fall back to DEFAULT_MODULE.
        setModule(responseState.getUpdatedModule());
    }

    /**
     * Gets the current Struts module.
     *
     * @return the current module
     */
    @Override
    public String getModule() {
        String returnModule;
        // Precedence: currentModule, then module, then "/". The result is never null.
        if (this.currentModule != null) {
            returnModule = this.currentModule;
        } else {
            returnModule = (this.module != null)?this.module:DEFAULT_MODULE;
        }
        return returnModule;
    }

    /**
     * Sets the Struts module.
     *
     * @param module the module
     */
    public void setModule(String module) {
        // Setting both fields keeps getModule consistent whichever one it consults.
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
        // The inner rewriter reads getModule() per call, so it tracks module changes after
        // registration.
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
        // Each stub gets its own rewriter bound to this control.
        return AdapterFactory.getInstance(new StrutsContentUrlRewriter());
    }

    /**
     * UrlRewriter for the NetuiContent content control for Struts.
     */
    private class StrutsContentUrlRewriter extends DefaultStrutsURLRewriter {

        /**
         * Rewrites URLs for this control.
         *
         * @param servletContext     the servlet context
         * @param httpServletRequest the request
         * @param httpServletResponse the response
         * @param url the raw url
         * @param outputFormat       the output format
         * @return the rewritten url
         */
        public String rewriteURL(ServletContext servletContext,
                                 ServletRequest httpServletRequest, ServletResponse httpServletResponse,
                                 String url, String outputFormat) {
            // The module is resolved when the URL is rewritten.
            String moduleUrl = getModule();

            MutableURI uri = null;
            try {
                uri = new MutableURI(url, false);
            } catch (URISyntaxException urisx) {
                // empty, leave uri null, which might be ok.
            }

            // The "NULL_ACTION" sentinel matches the one appendModulePath skips.
            return NETUI_CONTENT_URL_REWRITER_INSTANCE.rewriteURL(servletContext,
                    httpServletRequest, httpServletResponse, uri, outputFormat, moduleUrl,
                    "NULL_ACTION", "null_action_path");
        }

        /**
         * Creates an action URL for this control during the content lifecycle.
         *
         * @param pageContext  the page context
         * @param action       the action URI
         * @param outputFormat a string that indicates how the URL should be encoded
         * @return the action URL
         */
        public String createActionURL(PageContext pageContext, String action, String outputFormat) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) pageContext.getRequest();
            ServletContext servletContext = pageContext.getServletContext();
            // The module is prefixed onto the action here; the module is also passed on
            // separately.
            String moduleAction = appendModulePath(httpServletRequest, servletContext, action);
            PostbackURL url = createActionURLInternal(pageContext.getRequest(), pageContext.getResponse(), moduleAction, pageContext.getServletContext(), outputFormat);
            return url.toString();
        }

        /**
         * Determines if this rewriter is a standalone forward.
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

            return NETUI_CONTENT_URL_REWRITER_INSTANCE.createActionURLInternal(httpServletRequest,
                    httpServletResponse, action, moduleUrl, servletContext, outputFormat,
                    "NULL_ACTION", null);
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
    protected class StrutsActionHandlerContextImpl extends NetuiActionHandlerContextImpl implements StrutsActionHandlerContext {
        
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
            // This delegates so the handler and the control share one module value.
            return StrutsContentNoBeehive.this.getModule();
        }

        /**
         * Sets the module.
         * 
         * @param module the module
         */
        public void setModule(String module) {
            // This uses the outer setter so both module fields are updated.
            StrutsContentNoBeehive.this.setModule(module);
        }
    }
}
