package com.bea.netuix.nf;

import com.bea.netuix.events.manager.EventManager;
import com.bea.netuix.nf.factories.MetaUIControlFactory;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.ajax.AjaxNoOpControlRenderer;
import com.bea.netuix.servlets.controls.window.Window;
import com.bea.netuix.servlets.l10n.L10nResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * One request's run of a control tree: init, loadState, handlePostbackData, raiseChangeEvents
 * (then the batched event listeners complete their batches), preRender, saveState, the render
 * into the response's writer, and dispose. Control state is kept in the session, per page and
 * control id. An Ajax request renders only the window named by the _windowLabel parameter.
 */
public class UIContext {
    private static final int INIT = 0, LOAD_STATE = 1, POSTBACK = 2, CHANGE_EVENTS = 3, PRE_RENDER = 4,
            SAVE_STATE = 5, DISPOSE = 6;

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final ServletContext servletContext;
    private final Set<UIControl> changed = new HashSet<UIControl>();
    private boolean abortLifecycle;
    private boolean ajaxRequest;
    private final EventManager eventManager = new EventManager();

    public UIContext(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
        this.request = request;
        this.response = response;
        this.servletContext = servletContext;
    }

    public HttpServletRequest getServletRequest() {
        return request;
    }

    public HttpServletResponse getServletResponse() {
        return response;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * The events of this request's page.
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    public L10nResourceManager getL10nResourceManager() {
        return new L10nResourceManager(servletContext);
    }

    /**
     * Stops the lifecycle after the current phase; the tree is still disposed.
     */
    public void setAbortLifecycle(boolean abortLifecycle) {
        this.abortLifecycle = abortLifecycle;
    }

    /**
     * @param subsequentRequest true for a request after the first of an Ajax page; both render
     *        alike here
     */
    public void setAjaxRequest(boolean ajaxRequest, boolean subsequentRequest) {
        this.ajaxRequest = ajaxRequest;
    }

    public boolean isAjaxRequest() {
        return ajaxRequest;
    }

    public boolean isPostback() {
        return "POST".equals(request.getMethod()) || "true".equals(request.getParameter("_nfpb"));
    }

    /**
     * @return true: saved control state is loaded on every request, postbacks included
     */
    public boolean isPostbackLoadState() {
        return true;
    }

    /**
     * @return the controls of the .portlet file the request names: a content control holding the
     *         portlet
     */
    public UIControl getPortletTree() {
        try {
            URL url = servletContext.getResource(request.getServletPath());
            try (InputStream in = url.openStream()) {
                return MetaUIControlFactory.parse(in, url.toString()).createControl();
            }
        } catch (IOException | UIControlException e) {
            throw new IllegalStateException(request.getServletPath(), e);
        }
    }

    /**
     * Told that a control built its subtree in its init; the lifecycle goes on into the new
     * controls as into any others, so nothing is to be done here.
     */
    public void postTreeCreate() {
    }

    /**
     * @return a reader of the control's saved state, or null if none was saved
     */
    public ControlStateReader getControlStateReader(UIControl control) {
        List<String> state = getStates(false).get(stateKey(control));
        return state == null ? null : new ControlStateReader(state);
    }

    public void run(UIControl root) throws IOException, UIControlException {
        root.setContext(this);
        try {
            for (int phase = INIT; phase <= SAVE_STATE && !abortLifecycle; phase++) {
                visit(root, phase);
                if (phase == CHANGE_EVENTS) eventManager.batchComplete();
            }
            if (!abortLifecycle) {
                if (ajaxRequest) renderOnly(root, request.getParameter("_windowLabel"));
                Writer writer = response.getWriter();
                render(root, writer);
                writer.flush();
            }
        } finally {
            visit(root, DISPOSE);
        }
    }

    private void visit(UIControl control, int phase) {
        switch (phase) {
            case INIT: control.init(); break;
            case LOAD_STATE:
                ControlStateReader reader = getControlStateReader(control);
                if (reader != null) control.loadState(reader);
                break;
            case POSTBACK:
                if (isPostback() && control.handlePostbackData(request.getParameter(stateKey(control))))
                    changed.add(control);
                break;
            case CHANGE_EVENTS: if (changed.contains(control)) control.raiseChangeEvents(); break;
            case PRE_RENDER: control.preRender(); break;
            case SAVE_STATE:
                if (control.isViewStateEnabled()) {
                    ArrayList<String> state = new ArrayList<String>();
                    control.saveState(new ControlStateWriter(state));
                    if (!state.isEmpty()) getStates(true).put(stateKey(control), state);
                }
                break;
            default: control.dispose();
        }
        for (UIControl child : new ArrayList<UIControl>(control.getChildren())) {
            visit(child, phase);
        }
    }

    private void render(UIControl control, Writer writer) throws IOException, UIControlException {
        if (control.beginRender(writer)) {
            for (UIControl child : control.getChildren()) {
                render(child, writer);
            }
            control.endRender(writer);
        }
    }

    /**
     * Leaves only the labelled window to render: the controls around it write no markup of their
     * own, the others none at all.
     *
     * @return true if the window is the control or below it
     */
    private boolean renderOnly(UIControl control, String label) {
        if (control instanceof Window && label != null && label.equals(((Window) control).getLabel())) {
            return true;
        }
        boolean holds = false;
        for (UIControl child : control.getChildren()) {
            holds |= renderOnly(child, label);
        }
        if (!holds) {
            control.setVisible(false);
        } else if (control instanceof NetUIxControl) {
            ((NetUIxControl) control).setRenderer(new AjaxNoOpControlRenderer());
        }
        return holds;
    }

    private String stateKey(UIControl control) {
        String id = control.getUniqueId();
        return id != null ? id : control.createUniqueId();
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, List<String>> getStates(boolean create) {
        HttpSession session = request.getSession(create);
        String name = UIContext.class.getName() + ":" + request.getServletPath();
        HashMap<String, List<String>> states = session == null ? null : (HashMap<String, List<String>>) session.getAttribute(name);
        if (states == null) {
            states = new HashMap<String, List<String>>();
            if (session != null) session.setAttribute(name, states);
        }
        return states;
    }
}
