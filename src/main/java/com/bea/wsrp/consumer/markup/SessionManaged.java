/*
 * Reads and writes consumer values as HTTP session attributes whose names get a fixed prefix; the
 * request overloads find the session first.
 */
package com.bea.wsrp.consumer.markup;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Consumer state kept per user, in the user's HTTP session.
 */
public class SessionManaged {
    private static final String PREFIX = "com.bea.wsrp.consumer.";

    public static Object getInternalAttribute(HttpSession session, String name) {
        return session.getAttribute(PREFIX + name);
    }

    public static void setInternalAttribute(HttpSession session, String name, Object value) {
        session.setAttribute(PREFIX + name, value);
    }

    public static Object getInternalAttribute(HttpServletRequest request, String name) {
        // Reading never creates a session: with none, the result is null.
        HttpSession session = request.getSession(false);
        return session == null ? null : getInternalAttribute(session, name);
    }

    public static void setInternalAttribute(HttpServletRequest request, String name, Object value) {
        // Writing creates the session if the request has none.
        setInternalAttribute(request.getSession(true), name, value);
    }
}
