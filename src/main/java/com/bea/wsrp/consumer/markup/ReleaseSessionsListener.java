package com.bea.wsrp.consumer.markup;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * When a user's HTTP session ends, releases the sessions producers hold for that user.
 */
public class ReleaseSessionsListener implements HttpSessionListener {
    /**
     * Nothing to do; written out because the container's servlet API (3.1) has no default for it.
     */
    @Override
    public void sessionCreated(HttpSessionEvent event) {
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        SessionManager.getInstance().releaseSessions(event.getSession());
    }
}
