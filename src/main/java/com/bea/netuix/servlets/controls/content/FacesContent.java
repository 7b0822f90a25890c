/*
 * Window content that runs a JavaServer Faces action and then renders the resulting view through a
 * FacesContentStub built with the private URL rewriter. On postback, handlePostbackData accepts a
 * request only when its window label matches this window. It reads the view URL from the view id
 * parameter and drops paths that climb above the root or point into WEB-INF or META-INF. It then
 * calls raiseFacesAction, which records the current view URI, follows redirects and keeps any
 * throwable in a field. beginRender later reports that throwable instead of rendering. The current
 * URI survives between requests through saveState and loadState.
 */
package com.bea.netuix.servlets.controls.content;

import com.bea.netuix.events.internal.faces.FacesEventData;
import com.bea.netuix.events.internal.faces.FacesEventsData;
import com.bea.netuix.logging.INetUIxExceptionTextFormatter;
import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.AbstractWindowChild;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.controls.window.WindowCapabilities;
import com.bea.netuix.servlets.controls.window.WindowMode;
import com.bea.netuix.urltemplates.urls.MutableURI;
import com.bea.netuix.urltemplates.urls.URIContext;
import com.bea.netuix.urltemplates.urls.URLRewriter;
import com.bea.netuix.urltemplates.urls.URLType;
import com.bea.netuix.util.BeehiveAvailable;
import com.bea.netuix.util.FrameworkContext;
import com.bea.netuix.util.FrameworkUrlConstants;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.WindowURL;
import com.bea.portlet.adapter.faces.FacesAdapterFactory;
import com.bea.portlet.adapter.faces.FacesContentStub;
import com.bea.portlet.adapter.faces.FacesRequest;
import com.bea.portlet.adapter.faces.FacesResponse;
import com.bea.portlet.adapter.scopedcontent.PersistedRequestAttributes;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Window content that executes and renders a JavaServer Faces view.
 */
public class FacesContent extends AbstractWindowChild
{
    private static final long serialVersionUID = 1L;
    private static final Debug debug =
            Debug.getInstance(FacesContent.class);

    /**
     * One rewriter instance is shared by every FacesContent; it has no fields of its own, and both
     * raiseFacesAction and beginRender pass it to the adapter factory.
     */
    private static final URLRewriter URL_REWRITER = new FacesURLRewriter();
    /**
     * Request parameter holding the original Faces URL. rewriteActionURL writes it into window
     * URLs, and handlePostbackData reads it back on the next request.
     */
    private static final String VIEW_ID_PARAMETER = "_nffvid"; 

    /**
     * Configured starting view, used by preRender and reported as the source URI in errors.
     */
    private String contentUri;
    /**
     * View that is active now; it starts as contentUri and changes when navigation moves to
     * another view, and it is persisted with the view state.
     */
    private String currentContentURI;


    protected static final INetUIxExceptionTextFormatter formatter =
            NetUIxExceptionTextFormatterFactory.getFormatter();

    /**
     * Passed to the reflectively built navigation dispatcher; the default-constructed strategy
     * applies until setRequestAttrPersistence replaces it.
     */
    private PersistedRequestAttributes.Strategy requestAttrPersistence = new PersistedRequestAttributes.Strategy();    
    /**
     * Throwable from processing the action or rendering; beginRender raises it when it is
     * non-null.
     */
    private Throwable exception;
    /**
     * When non-null, beginRender casts it to FacesRequest and renders with it, so any value set
     * here must be a FacesRequest.
     */
    private HttpServletRequest facesRequest;
    
    // Constructors

    public FacesContent()
    {
        // Needed so that saveState and loadState run and the current URI is kept from one request
        // to the next.
        setViewStateEnabled(true);
    }

     public void init() { }

    public String getRequestAttrPersistence()
    {
        return requestAttrPersistence.getStrategyName();
    }

    public void setRequestAttrPersistence(String strategy)
    {
        // Only dispatchers built after this call see the new strategy, because
        // getExecuteRequestDispatcher reads the field each time an action runs.
        this.requestAttrPersistence = new PersistedRequestAttributes.Strategy(strategy);
    }

    public String getContentUri()
    {
        return contentUri;
    }

    public void setContentUri(String contentUri)
    {
        this.contentUri = contentUri;
    }

    public HttpServletRequest getFacesRequest()
    {
        return this.facesRequest;
    }
 
    public void setFacesRequest(HttpServletRequest facesRequest)
    {
        this.facesRequest = facesRequest;
    }

    public String getCurrentContentUri()
    {
        return this.currentContentURI;
    }
 
    public void setCurrentContentUri(String _currentContentURI)
    {
        this.currentContentURI= _currentContentURI;
    }

    /**
     * Returns true only when a Faces action was started for this window; the value argument is not
     * used. With no window, or a _windowLabel that differs, nothing runs and false is returned.
     */
    public boolean handlePostbackData(String value)
    {
        boolean raiseEvents = false;
        HttpServletRequest request = getContext().getServletRequest();
        boolean requestForUs = false;
        Window window = getWindow();
        if (window != null)
        {
            String label = request.getParameter("_windowLabel");
            if (label != null && label.equals(getWindow().getLabel()))
                requestForUs = true;
        }

        if (requestForUs)
        {
            debug.out("Request is for us: ");
            debug.out("Window label: ", window.getLabel());

            // For example, with context path "/app", a parameter of "/app/pages/a.faces" becomes
            // "/pages/a.faces" before it is checked.
            String url = stripContextPath(request.getParameter(VIEW_ID_PARAMETER), request);
            // A rejected path becomes null, so raiseFacesAction runs nothing and returns the false
            // passed in.
            if (url != null && isNonPublicPath(url))
                url = null;
            raiseEvents = raiseFacesAction(url, raiseEvents);
        }
        return raiseEvents;
    }

    /**
     * Runs the initial faces action if no view has been processed yet.
     */
    protected void preRender()
    {
        // The guard stops the initial action from running again after a postback or a restored
        // state has already set a current URI; super.preRender is called only on this path.
        if (getCurrentContentUri() == null)
        {
            super.preRender();
            // A null contentUri makes this a no-op, which leaves the current URI null.
            raiseFacesAction(getContentUri(), true);
        }
    }

    protected void loadState(ControlStateReader reader)
    {
        super.loadState(reader);
        String uri = reader.readString();
        // The "null" sentinel matches what saveState writes, so a real URI spelled "null" would
        // come back as absent.
        setCurrentContentUri(uri.equals("null") ? null : uri);
    }

    /**
     * Saves the current content uri, writing "null" when none is set.
     */
    public void saveState(ControlStateWriter writer)
    {
        super.saveState(writer);
        // The order after super.saveState must match the read order in loadState.
        writer.writeString(getCurrentContentUri() == null ? "null" : getCurrentContentUri());
    }

    /**
     * With a null uri, the incoming raiseEvents is returned untouched. Otherwise the result is
     * true unless the action ends in a redirect.
     */
    public boolean raiseFacesAction(String uri, boolean raiseEvents)
    {
        boolean _raiseEvents = raiseEvents;
        if (uri != null)
        {
            setCurrentContentUri(uri);
            _raiseEvents = true;
            // The window cache is cleared so that the window renders the new view instead of
            // cached output.
            if (getWindow() != null)
                getWindow().invalidateCache();
            // run the action
            FacesContentStub facesContentStub = FacesAdapterFactory.getFacesContentStub(URL_REWRITER); 
            // The scope key is the window label, or this control's unique id when there is no
            // window; beginRender uses the same arguments.
            FacesRequest facesRequest = facesContentStub.getFacesRequest(getContext().getServletRequest(), getCurrentContentUri(), getWindow() != null ? getWindow().getLabel() : getUniqueId(), isClientRequest());
            FacesResponse facesResponse = facesContentStub.getFacesResponse(getContext().getServletContext(), facesRequest, getContext().getServletResponse());
                
            // register the faces event mappings defined for this content
            facesContentStub.registerFacesEventMappings(getDefinedFacesEvents());
                
            try 
            {
                facesContentStub.processAction(getContext().getServletContext(), facesRequest, facesResponse, getExecuteRequestDispatcher(),false);
                // This assignment also replaces any throwable recorded earlier, with null when the
                // response reports no cause.
                exception = facesResponse.getExceptionCause();

                // On a redirect the lifecycle is aborted so nothing further is processed or
                // rendered, and events are suppressed.
                if (facesResponse.getRedirectURL() != null)
                {
                    getContext().setAbortLifecycle(true);
                    _raiseEvents = false;
                    getContext().getServletResponse().sendRedirect(facesResponse.getRedirectURL());                        
                }
                else 
                {
                    // std navigation occurred - the current content uri may have changed due to a navigation
                    // rule that took effect
                    setCurrentContentUri(facesRequest.getContentURI());
                }     
            } 
            catch (Throwable e)
            {
                // Every throwable, errors included, is kept here and raised during beginRender
                // instead of propagating from the action phase.
                exception = e;                
            }
        }
        
        return _raiseEvents;
    }

    /**
     * Picks the dispatcher used by processAction: a navigation-aware one loaded by name when
     * Beehive is available, otherwise a plain forward and include pass-through.
     */
    private FacesContentStub.ExecuteRequestDispatcher getExecuteRequestDispatcher()
    {
        FacesContentStub.ExecuteRequestDispatcher erd = null;
        if (BeehiveAvailable.isAvailable()) 
        {
            try 
            {
                // Loading by name means that class is linked only when Beehive is present.
                Class navHandlerClass = Class.forName("com.bea.netuix.servlets.controls.content.NavigationHandlerRequestDispatcherImpl");
                Constructor ctor = navHandlerClass.getConstructor(new Class[] { FacesContent.class, PersistedRequestAttributes.Strategy.class });
                erd = (FacesContentStub.ExecuteRequestDispatcher) ctor.newInstance(new Object[] { this, requestAttrPersistence });
            } 
            catch (Exception e){}
        }      
        else
        {
            // Inner class instance, bound to this FacesContent.
            erd = new FacesNavigationHandlerRequestDispatcher(); 
        }
        return erd;
    }

    /**
     * Builds a map from action to event name out of the first FacesEventsData child only; it
     * returns null when no such child exists. Every child of that node is cast to FacesEventData,
     * and a repeated action keeps the last event name.
     */
    private Map<String, String> getDefinedFacesEvents() 
    {
        Iterator<UIControlData> controlDataIt = getControlDataChildrenIterator();
        FacesEventsData definedEvents = null;
        while (controlDataIt.hasNext()) 
        {
            UIControlData eventsData = controlDataIt.next();
            if (eventsData instanceof FacesEventsData) 
            {
                definedEvents = (FacesEventsData) eventsData;
                break;
            }
        }
        Map<String, String> definedEventsMap = null;
        // add the mapping
        if (definedEvents != null) 
        {
            definedEventsMap = new HashMap<String, String>();
            Iterator<UIControlData> definedEventIt = definedEvents.getChildrenIterator();
            while (definedEventIt.hasNext()) 
            {
                FacesEventData eventData = (FacesEventData) definedEventIt.next();
                definedEventsMap.put(eventData.getAction(), eventData.getEventName());
            }
        }
        return definedEventsMap;
    }

    /**
     * Normalises the path the way a servlet container would before testing it. For example,
     * "/pages/../WEB-INF/x.jsp" leaves segments [WEB-INF, x.jsp] and returns true, while "../x"
     * returns true because ".." has nothing left to remove.
     */
    private static boolean isNonPublicPath(String url)
    {
        // Backslashes count as separators, so "\\WEB-INF\\a" is caught as well.
        String path = url.replace('\\', '/');
        int end = path.length();
        // The query or fragment is cut at whichever of '?' or '#' comes first.
        for (char c : new char[] { '?', '#' })
        {
            int idx = path.indexOf(c);
            if (idx >= 0 && idx < end)
                end = idx;
        }
        path = path.substring(0, end);
        LinkedList<String> segments = new LinkedList<String>();
        for (String segment : path.split("/"))
        {
            // Path parameters are dropped, so "WEB-INF;x=1" is still compared as "WEB-INF".
            int semi = segment.indexOf(';');
            if (semi >= 0)
                segment = segment.substring(0, semi);
            if (segment.length() == 0 || segment.equals("."))
                continue;
            if (segment.equals(".."))
            {
                // A ".." that would climb above the root is treated as non-public.
                if (segments.isEmpty())
                    return true;
                segments.removeLast();
            }
            else
                segments.addLast(segment);
        }
        // A path that resolves to the root, such as "/" or "./", is allowed.
        if (segments.isEmpty())
            return false;
        String first = segments.getFirst();
        // The comparison ignores case, so "web-inf" is rejected too.
        return first.equalsIgnoreCase("WEB-INF") || first.equalsIgnoreCase("META-INF");
    }

    /**
     * Removes a leading context path by plain prefix match; a null url passes through unchanged.
     */
    private String stripContextPath(String url, HttpServletRequest request)
    {
        if (url != null)
        {
            String contextPath = request.getContextPath();
            if (contextPath != null && url.startsWith(contextPath))
            {
                url = url.substring(contextPath.length());
                // The check runs only when assertions are enabled; for a well-formed URL the rest
                // is empty or starts with '/'.
                assert url.equals("") || url.startsWith("/") : url;
            }
        }
        return url;
    }

    /**
     * In VIEW mode the id is the window label; in any other mode the mode name is appended, so
     * label "w1" in a mode named "m" gives "w1_m". Without a window the unique id is used.
     */
    protected String getPortletId()
    {
        String portletId;
        Window window = getWindow();
        if (window != null)
        {
            WindowMode wMode = window.getWindowMode();
            if (wMode.getName().equals(WindowCapabilities.VIEW.getName()))
                portletId = getWindow().getLabel();
            else
                portletId = window.getLabel() + "_" + wMode.getName();
        }
        else
            portletId = getUniqueId();
        return portletId;
    }

    /**
     * Implemented to raise the change events.
     */
    public void raiseChangeEvents()
    {
        // Without a window, no events fire.
        if (getWindow() != null)
            getWindow().fireEvents();
    }

    /**
     * Renders the faces view of this content, or raises the exception
     * recorded while processing the action.
     */
    public boolean beginRender(java.io.Writer writer)
            throws IOException, UIControlException
    {
        // Renders the current view. A throwable left over from the action, or thrown while
        // rendering, is passed to raiseThrowable and the method returns false.
        FacesContentStub facesContentStub = FacesAdapterFactory.getFacesContentStub(URL_REWRITER);        
        FacesRequest facesRequest;
        
        // if already set, use the facesrequest to render
        if (getFacesRequest() != null)
        {
            // The preset request replaces a fresh one, so the render uses its state.
            facesRequest = (FacesRequest)getFacesRequest();
        }
        // otherwise create a new facesrequest instance
        else
        {
            facesRequest = facesContentStub.getFacesRequest(getContext().getServletRequest(), getCurrentContentUri(), getWindow() != null ? getWindow().getLabel() : getUniqueId(), isClientRequest());
        }
        FacesResponse facesResponse = facesContentStub.getFacesResponse(getContext().getServletContext(), facesRequest, getContext().getServletResponse());
            
        
        ///////////////////////////////////////////////////////////
        // Now execute the request.
        ///////////////////////////////////////////////////////////
        HttpServletRequest requestOverride = getContext().getServletRequest();
                
        // Temporarily store the request as the generic URL request; the previous value is restored afterwards
        Object previousRequest = requestOverride.getAttribute("com.bea.portlet.GenericURL.request");        
        
        try
        {
            // When the action already failed, rendering is skipped; the finally block still runs
            // and leaves the attribute as it was found.
            if (exception != null)
            {
                raiseThrowable(getSourceUri(), exception.getMessage(), exception);
                return false;
            }
            else 
            {
                // The attribute points at the current request only while rendering runs.
                requestOverride.setAttribute("com.bea.portlet.GenericURL.request", requestOverride);
                facesContentStub.render(getContext().getServletContext(), facesRequest, facesResponse);
                
            }
        }
        catch (Throwable t)
        {
            // A render failure is stored and reported by the check below.
            exception = t;
        }
        finally
        {
            // When no value existed before, the attribute is removed so it does not outlive this
            // render.
            if (previousRequest != null)
                requestOverride.setAttribute("com.bea.portlet.GenericURL.request", previousRequest);
            else
                requestOverride.removeAttribute("com.bea.portlet.GenericURL.request");
        }
        
        if (exception != null)
        {
            raiseThrowable(getSourceUri(), exception.getMessage(), exception);
            return false;
        }
        else
        {
            return true;
        }
    }

     public void destroy() { }
     
    /**
     * {@inheritDoc}
     */
    protected String getSourceUri()
    {
        // Errors report the configured contentUri, not the current URI reached through navigation.
        return getContentUri();
    }

    /**
     * Returns true if the window is a portlet that returns its content to
     * the caller rather than rendering it locally.
     * @return  false for local rendering of content result
     */
    private boolean isClientRequest() {
        // True only when the window is a Portlet that returns its content to the caller; any other
        // window, or none, gives false.
        boolean isClientRequest = false;
        if (getWindow() != null && getWindow() instanceof Portlet) {
            isClientRequest = ((Portlet)getWindow()).isReturnContentToCaller();
        }
        return isClientRequest;
    }

    /**
     * Rewrites URLs produced while Faces runs inside a window: parameter names are scoped per
     * request, action URLs are routed back through the window, and resource URLs are
     * session-encoded.
     */
    private static class FacesURLRewriter extends URLRewriter
    {
        public String getNamePrefix(javax.servlet.ServletContext servletContext,
                                    javax.servlet.ServletRequest request,
                                    String name)
        {
            String namePrefix = "";
            // Framework-reserved parameter names keep their names; any other name gets the
            // request's scope key as prefix. Requests that are not FacesRequest get an empty
            // prefix.
            if (!FrameworkUrlConstants.getAllReservedParameters().contains(name) &&  request instanceof FacesRequest )
            {
                FacesRequest facesRequest = (FacesRequest) request;
                namePrefix = facesRequest.getScopeKey();            
            }
            return namePrefix;
        }

        public void rewriteURL(javax.servlet.ServletContext servletContext,
                               javax.servlet.ServletRequest request,
                               javax.servlet.ServletResponse response,
                               MutableURI url,
                               URLType type,
                               boolean secure)
        {
            // URLs from requests or responses that are not Faces ones are left untouched.
            if (request instanceof FacesRequest && response instanceof FacesResponse)
            {
                // dispatch the appropriate rewrite based on URL Type
                try
                {
                    if (type.equals(URLType.ACTION))
                        rewriteActionURL(servletContext, (FacesRequest) request, (FacesResponse)response, url, secure);
                    else if (type.equals(URLType.RESOURCE))
                        rewriteResourceURL(servletContext, (FacesRequest) request, (FacesResponse)response, url, secure);
                }
                catch (URISyntaxException ex)
                {
                    // A malformed URL is only logged, and the framework update below still runs on
                    // it.
                    debug.out("ignored",ex);
                }

                // The framework update is applied for every URL type, not only ACTION and
                // RESOURCE, and commit writes its changes into url.
                UpdateURLContextNoBeehiveImpl updateURLContext =
                    new UpdateURLContextNoBeehiveImpl(url);
                            
                // Make the changes required by the framework
                FrameworkContext.updateURL(request, updateURLContext);
                updateURLContext.commit();                
            }

        }

        /**
         * Rewrites relative Action URLs into window URLs that carry the original action URL as a parameter.
         * FacesContent.handlePostbackData picks up the original URL and dispatches it to Faces.
         * @param facesRequest Faces request to use
         * @param url to rewrite
         */
        protected void rewriteActionURL(javax.servlet.ServletContext servletContext, FacesRequest facesRequest, FacesResponse facesResponse, MutableURI url, boolean secure) throws URISyntaxException
        {
            // Absolute URLs are left as they are.
            if (!url.isAbsolute())
            {
                HttpServletRequest httpRequest = (HttpServletRequest) facesRequest.getRequest();
                // extend the path if necessary to take into account non-absolute URL path
                url.setPath(extendPath(url.getPath(), facesRequest));

                WindowURL windowURL = WindowURL.createWindowURL(httpRequest, facesResponse, facesRequest.getScopeKey());        
                // The whole original URL, query included, becomes the view id parameter value.
                windowURL.addParameter(FacesContent.VIEW_ID_PARAMETER, url.getURIString(MutableURI.getDefaultContext()));
                // The URL is replaced by the encoded window URL, so submitting it reaches this
                // window's handlePostbackData.
                url.setURI(facesResponse.encodeURL(windowURL.toString()), true);
            }
        }

        /**
         * Rewrites page resource URLs. Typically these forms are used for dynamic resources e.g. images where additional param state
         * is appended to the url and must be dispatched properly.
         * @param facesRequest Faces request to use
         * @param url to rewrite
         */
        protected void rewriteResourceURL(javax.servlet.ServletContext servletContext, FacesRequest facesRequest, FacesResponse facesResponse, MutableURI url, boolean secure) throws URISyntaxException
        {
            final String path = url.getPath();
            // A relative path ending in ".faces" is treated as a view and rewritten like an
            // action.
            if (!url.isAbsolute() && path != null && path.endsWith(".faces"))
            {
                // a relative .faces resource is a faces view, so handle it like an action
                rewriteActionURL(servletContext, facesRequest, facesResponse, url, secure);
            }
            else if (!url.isAbsolute())
            {
                // otherwise simply encode using jsessionid
                URIContext uriContext = MutableURI.getDefaultContext();
                // use plain '&' separators instead of the &amp; entity
                uriContext.setUseAmpEntity(false);
                // Other relative URLs keep their path and are only session-encoded.
                url.setURI(facesResponse.encodeURL(url.getURIString(uriContext)), true);
            }
        }

        /**
         * Prefixes a relative <code>path</code> with the directory of the current (or included)
         * request URI.  If path is <code>null</code> or absolute it is returned unchanged.
         *
         * @param path      path to extend
         * @return String   extended path
         */
        private String extendPath(String path, HttpServletRequest httpRequest)
        {
            // Paths that are null or start with '/' pass through unchanged.
            if (path != null && !path.startsWith("/"))
            {
                // During an include, the included page's URI takes precedence over the outer
                // request URI.
                String requestURI = (String) httpRequest.getAttribute(
                    "javax.servlet.include.request_uri");
                if (requestURI == null)
                    requestURI = httpRequest.getRequestURI();
                String prefix = null;
                int indexOfSlash = requestURI.lastIndexOf('/');
                if (indexOfSlash >= 0)
                {
                    // For example, request URI "/app/pages/list.faces" gives prefix "/app/pages/",
                    // so "edit.faces" becomes "/app/pages/edit.faces"; a URI with no '/' leaves
                    // the path as it is.
                    prefix = requestURI.substring(0, indexOfSlash + 1);
                }
                if (prefix != null)
                    path = prefix + path;
            }
            return path;
        }
    }
    /**
     * Dispatcher used when Beehive is unavailable: it forwards or includes directly and ignores
     * the FacesContext and uri arguments.
     */
    final class FacesNavigationHandlerRequestDispatcher implements FacesContentStub.ExecuteRequestDispatcher
    {
        public void forward(FacesContext facesContext, 
                RequestDispatcher requestDispatcher, 
                String uri, 
                ServletRequest request, 
                ServletResponse response) 
        throws ServletException, IOException
        {
            requestDispatcher.forward(request, response);
        }
        
        public void include(FacesContext facesContext, 
                RequestDispatcher requestDispatcher, 
                String uri, 
                ServletRequest request, 
                ServletResponse response) 
        throws ServletException, IOException
        {
            requestDispatcher.include(request, response);            
        }
        
    }
}
