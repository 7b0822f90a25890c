package com.bea.wsrp.consumer.markup;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * When a user's HTTP session ends, releases the sessions producers hold for that user.
 */
public class ReleaseSessionsListener implements HttpSessionListener {
    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        SessionManager.getInstance().releaseSessions(event.getSession());
    }
}
