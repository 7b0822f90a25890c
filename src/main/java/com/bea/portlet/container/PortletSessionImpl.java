/*
 * Maps the portlet session API onto one HTTP session, keeping each window's portlet-scope
 * attributes apart by prefixing their names with the window id. Every named call passes through
 * key(), which picks the prefixed or plain name by scope, and the forms without a scope use
 * portlet scope. Lifecycle calls such as invalidate and the timeout go straight to the HTTP
 * session, so they act on every window sharing it.
 */
package com.bea.portlet.container;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * A portlet's view of the HTTP session. Application-scope attributes are the session's own;
 * portlet-scope attributes are stored as "javax.portlet.p.&lt;window id&gt;?&lt;name&gt;".
 */
public class PortletSessionImpl implements PortletSession
{
    private final HttpSession session;
    private final PortletWindow window;
    private final String prefix;

    public PortletSessionImpl(HttpSession session, PortletWindow window)
    {
        this.session = session;
        this.window = window;
        // For a window id w1 the prefix is "javax.portlet.p.w1?", so the portlet-scope attribute
        // cart is stored as "javax.portlet.p.w1?cart".
        this.prefix = "javax.portlet.p." + window.getId() + "?";
    }

    private String key(String name, int scope)
    {
        if (name == null)
            throw new IllegalArgumentException("null attribute name");
        // Any scope other than PORTLET_SCOPE takes the plain name, so an unrecognised scope value
        // acts like application scope.
        return scope == PORTLET_SCOPE ? prefix + name : name;
    }

    public Object getAttribute(String name) { return getAttribute(name, PORTLET_SCOPE); }
    public Object getAttribute(String name, int scope) { return session.getAttribute(key(name, scope)); }
    public Enumeration<String> getAttributeNames() { return getAttributeNames(PORTLET_SCOPE); }
    /**
     * The names come from a freshly built map, so later session changes do not alter an
     * enumeration already returned.
     */
    public Enumeration<String> getAttributeNames(int scope) { return Collections.enumeration(getAttributeMap(scope).keySet()); }
    public long getCreationTime() { return session.getCreationTime(); }
    public String getId() { return session.getId(); }
    public long getLastAccessedTime() { return session.getLastAccessedTime(); }
    public int getMaxInactiveInterval() { return session.getMaxInactiveInterval(); }
    public void invalidate() { session.invalidate(); }
    public boolean isNew() { return session.isNew(); }
    public void removeAttribute(String name) { removeAttribute(name, PORTLET_SCOPE); }
    public void removeAttribute(String name, int scope) { session.removeAttribute(key(name, scope)); }
    public void setAttribute(String name, Object value) { setAttribute(name, value, PORTLET_SCOPE); }
    public void setAttribute(String name, Object value, int scope) { session.setAttribute(key(name, scope), value); }
    public void setMaxInactiveInterval(int interval) { session.setMaxInactiveInterval(interval); }
    public PortletContext getPortletContext() { return window.getApp().getPortletContext(); }
    public Map<String, Object> getAttributeMap() { return getAttributeMap(PORTLET_SCOPE); }

    /** Portlet scope: this window's attributes, by their plain names. */
    public Map<String, Object> getAttributeMap(int scope)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        // Collections.list copies the names first. Application scope takes every attribute,
        // prefixed ones included; portlet scope keeps only this window's and strips the prefix, so
        // "javax.portlet.p.w1?cart" appears as cart.
        for (String name : Collections.list(session.getAttributeNames()))
        {
            if (scope == APPLICATION_SCOPE)
                map.put(name, session.getAttribute(name));
            else if (name.startsWith(prefix))
                map.put(name.substring(prefix.length()), session.getAttribute(name));
        }
        // The map is new, so putting into it does not change the session, though its values are
        // the session's own objects.
        return map;
    }
}
