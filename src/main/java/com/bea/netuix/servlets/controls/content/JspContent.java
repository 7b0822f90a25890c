package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.content.backing.JspBacking;
import com.bea.netuix.servlets.controls.content.backing.JspBackingFileFactory;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.netuix.servlets.l10n.ResolvedLocale;
import com.bea.netuix.servlets.manager.AppContext;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.el.PropertyNotFoundException;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import weblogic.servlet.security.Utils;

/**
 * The control that includes JSPs as content.
 */
public class JspContent extends AbstractJspContent
{
    /** Debug for JspContent **/
    private static final Debug debug = Debug.getInstance(JspContent.class);

    /** Backing file settings. */
    private String backingFile;
    private boolean threadsafe;

    /** Current content path. */
    private String _currentContentUri;

    /** The control state. */
    private ControlState initialControlState;

    /** JSPContentContext for this JSPContent */
    private JspContentContext _jspContentContext = null;

    /**
     *  The JspBacking is the layer that glues the template file onto the
     *  JspContent object, calling template functions at the appropriate
     *  points in the lifecycle.
     * @see {@link com.bea.netuix.servlets.controls.content.backing.JspBackingFileFactory}
     **/
    private JspBacking _jspBacking;

    private Throwable errorCause;
    private boolean isClientRequest = false;

    /**
     * Constructs the control and enables view state.
     */
    public JspContent()
    {
        setViewStateEnabled(true);
    }

    /**
     * @see AbstractJspContent#init()
     **/
    protected void init()
    {
        super.init();
        getUniqueId();
        if (debug.ON)
            debug.out("Init for content: " + backingFile);
        _jspContentContext = new JspContentContext(this);
        if ((backingFile != null) && (backingFile.length() > 1))
        {
            HttpServletRequest request = getContext().getServletRequest();
            HttpServletResponse response = getContext().getServletResponse();
            // Setup any reserved properties for this content control
            request = createInternalRequest(request, true);
            // Wrap response
            HttpServletResponseImpl iResponse = createInternalResponse(response);
            // Setup JSPContentContext
        _jspContentContext.setJspContentContextInRequest(request);

            _jspBacking = JspBackingFileFactory.getBackingFile(backingFile,
                    threadsafe);
            if (_jspBacking != null)
            {
                _jspBacking.init(request, iResponse);
            }
        }

        Window parent = getWindow();

        if (parent instanceof Portlet)
        {
            Portlet portlet = (Portlet)parent;
            isClientRequest = portlet.isReturnContentToCaller();
        }

        saveInitialState();

    }


    /**
     * Saves the initial state of the JspContent.
     */
    private void saveInitialState()
    {
        if (getWindow() == null && !isClientRequest)
        {
           if (initialControlState == null)
                 initialControlState = new ControlState.ControlStateImpl();
           else
                 initialControlState.clear();

            // only need to save current content
            initialControlState.addStateElement(_currentContentUri);
        }
    }

    /**
     * Saves the current state of the JspContent.
     */
    public void saveCurrentState(ControlState currentControlState)
    {
        if (getWindow() == null && !isClientRequest)
        {
            assert currentControlState != null;

            // only need to save current content
            currentControlState.addStateElement(_currentContentUri);
        }
    }

    /**
     * Gets the initial state of the JspContent control.
     * @return the initial state (or null if this JspContent is child of a
     * window -- the state will be preserved by the Window instead, then)
     */
    public ControlState getInitialState()
    {
        if (getWindow() == null)
                return initialControlState;
        else
                return null;
    }

    /**
     * Loads state using the given reader, if this content has no parent window.
     *
     * @param controlState the state to load
     */
    protected void loadState(ControlStateReader controlState)
    {
        super.loadState(controlState);
        if (getWindow() == null)
        {
             // Load the currentContent state
            String stateInfo = controlState.readString();

            // The string "null" or a blank value means no current content
            setCurrentContentUri(stateInfo.equals("null")
                    || stateInfo.trim().length() == 0 ? null : stateInfo);
            if (debug.ON)
            {
                debug.out(this.getUniqueId() + " Current content set to: "
                        + this.getCurrentContentUri());
            }
            saveInitialState();
        }
    }

    /**
     * Saves the state of the JspContent control, if this content has no parent window.
     *
     * @param controlState the ControlStateWriter to store the states
     */
    public void saveState(ControlStateWriter controlState)
    {
        super.saveState(controlState);
        if (getWindow() == null)
        {
            // Save the currentContent state
            controlState
                    .writeString(getCurrentContentUri() == null ? "null"
                            : getCurrentContentUri());
            if (debug.ON)
            {
                debug.out(this.getUniqueId()
                        + " Current content written as: "
                        + getCurrentContentUri());
            }
        }
    }

    /**
     * Handles postback data for the JspContent and its backing file.
     *
     * @return {@code true} if the control changed as a result of handling the
     * postback
     */
    protected boolean handlePostbackData(String value)
    {
        boolean raiseEvents = false;
        HttpServletRequest request = getContext().getServletRequest();
        HttpServletResponse response = getContext().getServletResponse();
        boolean requestForUs = false;

        // First check for a request parameter - cuid
        String controlParam = request.getParameter("_cuid");
        if (controlParam != null && controlParam.equals(getUniqueId()))
        {
            requestForUs = true;
        }
        // If we have a parent window and no control id check if get a match on the request
        // param for the _windowLabel
        else if (controlParam == null && getWindow() != null)
        {
                String label = request.getParameter("_windowLabel");
            if (label != null && label.equals(getWindow().getLabel()))
            {
                    requestForUs = true;
            }
            if (debug.ON)
                debug.out("Request Param [" + label + "] window label ["
                    + getWindow().getLabel() + "] request for us: "
                    + requestForUs);
        }

        if (requestForUs)
        {
            if (debug.ON)
            {
                debug.out("Request is for us: ");
                if (getWindow() != null)
                    debug.out("Window label: " + getWindow().getLabel());
            }
            // If there is a content changer inside the content's folder set the Content to jspcc
            String url = request.getParameter("_jspcc");
            String folder = getContentUri().substring(0, getContentUri().lastIndexOf('/') + 1);
            if (url != null && url.startsWith(folder) && !url.contains(".."))
            {
                setCurrentContentUri(url);
                if(debug.ON) {
                    debug.out("Setting content to: " + url);
                }
            }
            if (getWindow() != null)
                getWindow().invalidateCache();
        }
        // Look up the backing file here if init() did not create it
        if(debug.ON) {
            debug.out("Will attempt to handle callout to backing file: " + backingFile);
            debug.out("jspBacking: " + _jspBacking);
        }
        if ((_jspBacking == null) && backingFile != null && backingFile.length() > 1) {
            _jspBacking = JspBackingFileFactory.getBackingFile(backingFile, false);
        }

        if (_jspBacking != null)
        {
            if (debug.ON)
            {
                debug.out("BackingFile not null: " + backingFile);
            }
            // Setup any reserved properties for this content control
            request = createInternalRequest(request, false);
            // Wrap response
            HttpServletResponseImpl iResponse = createInternalResponse(response);
            if (_jspContentContext == null)
                _jspContentContext = new JspContentContext(this);
            // Setup JSPContentContext
            _jspContentContext.setJspContentContextInRequest(request);

            // Handle postback callout to backing file (if appropriate)
            raiseEvents = _jspBacking.handlePostbackData(request, iResponse);

            // Transfer headers (cookies) in the wrapped response back to actual
            // response
            UIContext context = this.getContext();
            this.transferHeaders(iResponse.getHeaders(), context
                .getServletResponse());

            // If template files issued a sendRedirect(...) command, then perform it
            // also and perform it on the original response instance.
            if (_jspContentContext.getSendRedirectPath() != null)
            {
                try
                {
                    if (debug.ON)
                    {
                        debug
                            .out("Current response type is: "
                                    + (response.getClass().getName()));
                        debug.out("Redirecting to "
                                + _jspContentContext.getSendRedirectPath());
                    }
                    // If this fails here, it will be caught below

                    response.sendRedirect(_jspContentContext
                            .getSendRedirectPath());
                    getContext().setAbortLifecycle(true);
                }
                catch (IOException ioe)
                {
                    errorCause = ioe;
                }
            }
        }

        return raiseEvents;
    }

    /**
     * Raises the event.
     */
    protected void raiseChangeEvents()
    {
        if (getWindow() != null)
        {
          getWindow().fireEvents();
        }
    }

    /**
     * Calls the backing file's preRender and sets visibility from its result.
     **/
    protected void preRender()
    {
        super.preRender();
        if (debug.ON)
        {
            if (getWindow() != null)
                debug.out("Parent Window: " + getWindow().getLabel());
            if (debug.ON)
            {
                debug.out("Backing File: " + backingFile);
                if (_jspBacking == null)
                    debug.out("JSP Backing null");
                else
                    debug.out("JSP Backing: "
                            + _jspBacking.getClass().getName());
            }
        }
        // Call template functions (if appropriate)
        if (_jspBacking != null)
        {
            HttpServletRequest request = getContext().getServletRequest();
            // Setup any reserved properties for this content control
            request = createInternalRequest(request, true);
            HttpServletResponse response = getContext().getServletResponse();

            // Setup JSPContentContext
            _jspContentContext.setJspContentContextInRequest(request);

            boolean render = _jspBacking.preRender(request, response);
            setVisible(render);
        }
    }

    /**
    * Handles rendering the included JSP.
    */
    public boolean beginRender(Writer sink) throws IOException,
            UIControlException
    {
        if (debug.ON)
        {
            debug.out("Begin Render: ");
            if (getWindow() != null)
                debug.out("PArent Window: " + getWindow().getLabel());
        }
        // Did we catch an error during handlePostBack()?
        if (this.errorCause != null)
        {
            super.raiseThrowable(getCurrentContentUri(), Utils
                    .encodeXSS(this.errorCause.getMessage()), this.errorCause);
            return false;
        }

        // Did we catch an error during earlier processing?
        if(getErrorInProcessing() != null) {
            super.raiseThrowable(getCurrentContentUri(),
              Utils.encodeXSS(getErrorInProcessing().getMessage()),
              getErrorInProcessing());
            return false;
        }

        HttpServletRequest newRequest = getContext().getServletRequest();

        // Setup JSPContentContext
        _jspContentContext.setJspContentContextInRequest(newRequest);

        // Render the prefix tags for this control
        if (!super.beginRender(sink))
        {
            return false;
        }

        // The JSP to be included

        String url = this.getCurrentContentUri();

        if (url == null)
        {
            // Use the default since there is no current content
            if (debug.ON)
                debug.out("Current content is null default");
            url = this.getContentUri();
        }

        UIContext uiContext = getContext();
        ResolvedLocale rLocale = new ResolvedLocale();
        String l10nPath = uiContext.getL10nResourceManager().resolve(url,
                uiContext.getServletRequest(), rLocale);

        if (debug.ON)
        {
            debug.out(url + " resolved to " + l10nPath + " for locale "
                    + uiContext.getServletRequest().getLocale());
        }

        ServletContext servletContext = uiContext.getServletContext();

        HttpServletRequest request = getUpdatedRequest(uiContext
                .getServletRequest(), servletContext);
        HttpServletResponse response = getUpdatedResponse(uiContext
                .getServletResponse(), request);

        // Setup any reserved properties for this content control
        request = createInternalRequest(request, true);

        if (l10nPath != null && !l10nPath.startsWith("/"))
        {
            if(!AppContext.getAppContext(request).isDotPortal()) {
                String errorMessage = Utils
                        .encodeXSS(formatter.relativePathMustStartWithSlash(l10nPath));
                if (debug.ON)
                    debug.out("bug9915701 message is: " + errorMessage);
                this.errorCause = new ContentNotFoundException(Utils.encodeXSS(l10nPath), errorMessage);
                super.raiseThrowable(Utils.encodeXSS(url), errorMessage, this.errorCause);
                return false;
            }
            else {
                NetUIxLoggerFactory.getLogger().logJSPMustBeginWithSlash(l10nPath);
            }
        }

        RequestDispatcher requestDispatcher = request
                .getRequestDispatcher(l10nPath);
        Throwable errorCause = null;
        String errorMessage = null;

        if (requestDispatcher != null)
        {
            try
            {
                if (debug.ON)
                {
                    Enumeration e = uiContext
                            .getServletRequest().getAttributeNames();
                    while (e.hasMoreElements())
                    {
                        String name = (String) e.nextElement();
                        Object value = uiContext.getServletRequest()
                                .getAttribute(name);
                        if (name.indexOf("overrideRequest") != -1)
                            debug.out("original request param name: " + name
                                    + " value: " + value);
                    }
                }

                if (debug.ON)
                {
                    Enumeration e = request.getAttributeNames();
                    while (e.hasMoreElements())
                    {
                        String name = (String) e.nextElement();
                        Object value = request.getAttribute(name);
                        if (name.indexOf("overrideRequest") != -1)
                            debug.out("wrapper request param name: " + name
                                    + " value: " + value);
                    }
                }

                // add JSPContentContext to the request. This is used by
                // tags to pass info to JSPContent
                if (_jspContentContext != null)
                {
                    if (debug.ON)
                    {
                        if (getWindow() != null)
                            debug.out("Adding JSPX Context to the request: "
                                    + getWindow().getTitle());
                        debug.out("UID of JSPContentContext: "
                                + _jspContentContext.getUniqueId());
                        debug.out("UID of JSPContent: " + getUniqueId());
                    }
                    _jspContentContext
                            .setResolvedLocale(rLocale.getLocale());
                    _jspContentContext.setJspContentContextInRequest(request);
                }
                else
                {
                    if (debug.ON)
                    {
                        if (getWindow() != null)
                            debug
                                    .out("NOT ADDING: JSPX Context to the request: "
                                            + getWindow().getTitle());
                        debug.out("NOT ADDING: UID of JSPContent: "
                                + getUniqueId());
                    }
                }

                // Set the Instance ID in the parent window
                if (getWindow() != null)
                    getWindow().setInstanceId((String)request.getAttribute("com.bea.portlet.window.instance_id"));

                requestDispatcher.include(request, response);

            }
             catch (Throwable t)
            {
                String compileErrorMessage = null;

                // Report a compilation error
                compileErrorMessage = ContainerServicesFactory
                        .getContainerServices().getWebappServices()
                        .reportJspCompileError(t);
                if (compileErrorMessage != null)
                {
                    // Display error message in appropriate JSP page
                    sink.write(compileErrorMessage);
                }
                if (debug.ON)
                {
                    debug.out("Error here");
                    NetUIxLoggerFactory.getLogger().logTaskException("beginRender", this.getClass().getName(), t);
                }
                errorCause = t;
                errorMessage = t.getMessage();
            } // end catch
        }
        else
        {
            if (debug.ON)
                debug
                        .out("RequestDispatcher is null for "
                                + l10nPath);
            errorMessage = Utils
                    .encodeXSS(formatter
                            .contentUri404(l10nPath));
            errorCause = new ContentNotFoundException(
                    Utils.encodeXSS(l10nPath), errorMessage);
        }

        if ((errorCause != null) || (errorMessage != null))
        {
          if ((errorCause.getCause() instanceof PropertyNotFoundException) && (url.equals("/im/campaigns/scenarios/rules/details/ruleDetails.jsp"))){
                if (debug.ON)
                {
                    debug.out("Error including " + url + " JSP content");
                    debug.out("Campaigns that invoke static or instance methods cannot be viewed or edited in "
                            + "the WLP Administration Console");
                    debug.out("exception stack will not be rendered in PAT, instead the limitation is displayed");
                }
            super.raiseThrowable(url, errorMessage, errorCause, false);
            return false;
          }

            super.raiseThrowable(Utils.encodeXSS(url), errorMessage,
                    errorCause);
            return false;

        }
        return true;
    }

    /**
     * A JspContent gets the ContentUri from the parent window's window mode if
     * the window mode is not view mode. Otherwise it gets the Content URI from
     * the normal control property
     *
     * @return the content uri
     */
    public String getContentUri()
    {
        if (getWindow() != null && !getWindow().getWindowMode().getName()
                .equals(WindowCapabilities.VIEW.getName()))
        {
            if (getWindow().getWindowMode().getContentUri() != null)
                return getWindow().getWindowMode().getContentUri();
        }
        return super.getContentUri();
    }

    /**
     * Gets the currentContentUri for a jspContent. If the content is part of a Window,
     * currentContentUri is stored in the parent window mode
     *
     * @return the content uri
     */
    public String getCurrentContentUri()
    {
        if (getWindow() != null && !isClientRequest)
            return getWindow().getWindowMode().getCurrentContentUri();
        return _currentContentUri;
    }

    /**
     * Sets the currentContentUri to the field in the JspContent. If the content
     * is part of a Window, it sets the currentContentUri in the parent window mode
     *
     */
    public void setCurrentContentUri(String currentContentUri)
    {
        if (getWindow() != null && !isClientRequest)
        {
            getWindow().getWindowMode().setCurrentContentUri(
                    currentContentUri);
            if (debug.ON)
                debug.out("Setting current content URI to " + currentContentUri
                        + " for mode " + getWindow().getWindowMode());
        }
        else
        {
            if (debug.ON)
                debug
                        .out("No window mode. Setting current content URI to "
                                + currentContentUri);
            _currentContentUri = currentContentUri;
        }
    }

    /**
     * Returns the backing file for this JspContent control.
     *
     * @return String containing the backing file name.
     */
    public String getBackingFile()
    {
        return backingFile;
    }

    /**
     * Sets the backing file.
     */
    public void setBackingFile(String file)
    {
        backingFile = file;
    }

    /**
     * Returns whether this JspContent's backing file is threadsafe.
     */
    public boolean isThreadsafe()
    {
        return threadsafe;
    }

    /**
     * Sets whether backing file is threadsafe.
     */
    public void setThreadsafe(boolean safe)
    {
        threadsafe = safe;
    }

    /**
     * Creates the internal request. Stores the parent window's instance id and,
     * for portlets, the default preferences as request attributes.
     *
     */
    protected HttpServletRequest createInternalRequest(
            HttpServletRequest request, boolean isPreferencesReadOnly)
    {
        if(getWindow() != null) {
            request.setAttribute("com.bea.portlet.window.instance_id", getWindow().getInstanceId());
        }
        Window parent = getWindow();
        if(parent instanceof Portlet) {
            Portlet portlet = (Portlet) parent;

            Map defaultPreferences = portlet.getDefaultPreferences();
            request.setAttribute("com.bea.portlet.default_preferences", defaultPreferences);
        }

        return request;

    }

   /**
    * Calls the backing file's dispose (if a backing file is present).
    **/
    protected void dispose() {
        // Call the JSPBacking.dispose() template (if backing file specified)
        if (_jspBacking != null) {
            _jspBacking.dispose();
        }
    }

    /**
     * Wraps the response so headers set by the backing file can be collected.
     *
     * @param response the servlet response to wrap
     * @return the wrapping response
     */
    protected HttpServletResponseImpl createInternalResponse(
            HttpServletResponse response)
    {
        return new HttpServletResponseImpl(
                response);
    }

    /**
    * Transfers headers from the wrapped response object to the standard response
    * object.
    *
    * @param headers  The headers  from the wrapped response object
    * @param response the servlet response object
    */
    protected void transferHeaders(Map headers, HttpServletResponse response)
    {
      if (headers == null)
         return;
      Iterator keys = headers.keySet().iterator();
      String name;
      List values;
      while ( keys.hasNext() )
      {
         name = (String)keys.next();
         values = (List) headers.get(name);
         if (values == null)
             continue;
         for (int i = 0; i < values.size(); i++)
         {
            Object value = values.get(i);
            if (value instanceof String)
            {
               response.addHeader(name, (String)value);
            }
            else if (value instanceof Integer)
            {
               response.addIntHeader(name, ((Integer)value).intValue());
            }
            else if ( value instanceof Date )
            {
               response.addDateHeader(name, ((Date)value).getTime());
            }
           else if(value instanceof Cookie) {
             response.addCookie((Cookie) value);
            }

         }
      }
    }
}
