/*
 * Collects what a getMarkup-style request needs and copies it into the request body given to the
 * constructor. Setters for mode, window state, navigational state, session id and client data
 * write straight into the body's markup parameters. The portlet handle and state, the templates
 * and the template flag are held in fields until prepare() copies them in. prepare() also reads
 * security, locales, user agent and method from the servlet request, the encoding from the servlet
 * response, and the producer session id stored in the user's session, which needs the producer
 * info. Subclasses reuse all of this with other body types.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.bind.markup.GetMarkupRequest;
import com.bea.wsrp.consumer.interceptor.IGetMarkupInterceptor;
import com.bea.wsrp.model.IPortletContext;
import com.bea.wsrp.model.markup.IGetMarkupRequestContext;
import com.bea.wsrp.model.markup.IMarkupParams;
import com.bea.wsrp.model.markup.UrlTemplates;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context of getMarkup: which portlet, in which mode, window state and navigational
 * state, for which client. prepare() fills in the rest from the portal request, and the producer
 * session id kept for this user and producer.
 */
public class GetMarkupRequestContext extends BaseRequestContext implements IGetMarkupRequestContext {
    private UrlTemplates templates;
    /**
     * When this flag is false, prepare() sends null templates whatever setTemplates stored.
     */
    private boolean urlTemplateProcessingOn;
    private boolean userContextStoredInSession;
    /**
     * The portlet handle and state set through the setters or through getPortletContext stay here
     * until prepare() copies them into the body.
     */
    private final PortletContextImpl portletContext = new PortletContextImpl(null, null);
    private Object requiredUserProperties;
    private PortletParameters publicNavigationalState;
    /**
     * This is carried alongside the request for callers; prepare() does not send it.
     */
    private Object markupRequestState;

    public GetMarkupRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, Object requestObj, boolean iframeUnwrapped) {
        super(httpRequest, httpResponse, servletContext, requestObj, iframeUnwrapped);
    }

    public IMarkupParams getMarkupParams() {
        return getRequestObj().getMarkupParams();
    }

    public String getMode() {
        return getRequestObj().getMarkupParams().getMode();
    }

    public void setMode(String mode) {
        getRequestObj().getMarkupParams().setMode(mode);
    }

    public String getWindowState() {
        return getRequestObj().getMarkupParams().getWindowState();
    }

    public void setWindowState(String windowState) {
        getRequestObj().getMarkupParams().setWindowState(windowState);
    }

    public String getSessionID() {
        return getRequestObj().getSessionID();
    }

    public void setSessionID(String sessionID) {
        getRequestObj().setSessionID(sessionID);
    }

    public void setPortletHandle(String portletHandle) {
        portletContext.setPortletHandle(portletHandle);
    }

    public void setPortletState(byte[] portletState) {
        portletContext.setPortletState(portletState);
    }

    /**
     * The portlet the request is for; changes to it go into the request when it is prepared.
     */
    public IPortletContext getPortletContext() {
        return portletContext;
    }

    /**
     * The user properties the portlet needs, as the proxy portlet gives them.
     */
    public void setRequiredUserPropertiesControlData(Object requiredUserProperties) {
        this.requiredUserProperties = requiredUserProperties;
    }

    public void setPublicNavigationalState(PortletParameters publicNavigationalState) {
        this.publicNavigationalState = publicNavigationalState;
    }

    public Object getMarkupRequestState() {
        return markupRequestState;
    }

    public void setMarkupRequestState(Object markupRequestState) {
        this.markupRequestState = markupRequestState;
    }

    public boolean isSecureClientCommunicationOn() {
        // After prepare() this reflects request.isSecure(); before that it reads whatever the body
        // holds.
        return getRequestObj().getMarkupParams().isSecureClientCommunication();
    }

    public void setClientAttributes(LinkedHashMap<String, List<String>> clientAttributes) {
        getRequestObj().getMarkupParams().setClientAttributes(clientAttributes);
    }

    public void setTemplates(UrlTemplates templates) {
        this.templates = templates;
    }

    /**
     * On, the producer writes its URLs from the templates sent to it.
     */
    public void setUrlTemplateProcessingOn(boolean on) {
        urlTemplateProcessingOn = on;
    }

    public void setUserContextStoredInSession(boolean stored) {
        userContextStoredInSession = stored;
    }

    public void setNavigationalState(String navigationalState) {
        getRequestObj().getMarkupParams().setNavigationalState(navigationalState);
    }

    public void setUserAgent(String userAgent) {
        getRequestObj().getMarkupParams().setUserAgent(userAgent);
    }

    public void setRequestVerb(String requestVerb) {
        getRequestObj().getMarkupParams().setRequestVerb(requestVerb);
    }

    @Override
    public void prepare() {
        HttpServletRequest request = getHttpServletRequest();
        GetMarkupRequest body = getRequestObj();
        // The handle and state are copied at this point, so changes made later are not sent unless
        // prepare() runs again.
        body.setPortletHandle(portletContext.getPortletHandle());
        body.setPortletState(portletContext.getPortletState());
        body.getMarkupParams().setSecureClientCommunication(request.isSecure());
        // Locales and character sets are cleared first, so a second call to prepare() does not
        // duplicate entries.
        body.getMarkupParams().getLocales().clear();
        // Each servlet locale becomes a language tag in the request's order of preference; for
        // example, the locale en_US becomes en-US.
        for (Locale l : Collections.list(request.getLocales())) {
            body.getMarkupParams().getLocales().add(l.toLanguageTag());
        }
        body.getMarkupParams().getMarkupCharacterSets().clear();
        // The only character set offered is the servlet response's encoding.
        body.getMarkupParams().getMarkupCharacterSets().add(getHttpServletResponse().getCharacterEncoding());
        // These overwrite any user agent or request verb set earlier with the values from the
        // current servlet request.
        setUserAgent(request.getHeader("User-Agent"));
        setRequestVerb(request.getMethod());
        // The window label is sent as the namespace prefix, and the portlet instance label as the
        // instance key.
        body.setNamespacePrefix(getWindowLabel());
        body.setPortletInstanceKey(getPortletInstanceLabel());
        body.setTemplates(urlTemplateProcessingOn ? templates : null);
        // This overwrites any id set earlier with setSessionID; when nothing is stored, the
        // session id becomes null.
        setSessionID(lookupSessionID());
    }

    /**
     * The session id last registered with SessionManager for this user and producer, if any.
     */
    private String lookupSessionID() {
        // When no session store exists in the user's session, the producer info is not read and no
        // session id is sent.
        SessionContext sessions = (SessionContext) SessionManaged.getInternalAttribute(getHttpServletRequest(),
                "SESSION_MANAGER_KEY_PREFIX");
        List<SessionContext.SessionHolder> held = sessions == null ? null
                : sessions.getSessionIDMap().get(getProducerInfo().getProducerHandle());
        // For example, if the producer's list holds s1 and then s2, the last entry, s2, is chosen.
        // An empty or missing list gives null.
        return held == null || held.isEmpty() ? null : held.get(held.size() - 1).getId();
    }

    @Override
    protected GetMarkupRequest getRequestObj() {
        return (GetMarkupRequest) super.getRequestObj();
    }

    @Override
    protected Class getInterceptorType() {
        // Subclasses inherit this interceptor type, since none of them overrides it.
        return IGetMarkupInterceptor.class;
    }
}
