/*
 * Keeps, per producer handle, the list of WSRP session ids registered for one user, each paired
 * with an optional invalidator held by weak reference. registerSession creates a producer's list
 * on first use and ignores an id that is already present; removeSessionID drops the matching
 * holder. getSessionIDMap gives an unmodifiable view of the map, but the lists inside are the live
 * ones, so callers can still remove holders through their iterators. Equality covers the map and
 * an initialized flag that this class only stores and returns.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.util.session.HttpSessionInvalidator;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class acts as a container for all of the WSRP session id information that
 * was returned from a producer service for a particular user.
 */
public class SessionContext implements Serializable {

    /**
     * Keyed by producer handle; a key stays mapped to an empty list after its last id is removed.
     */
    private Map<String, List<SessionHolder>> sessionMap;
    /**
     * Set and read only through the package-private accessors; it takes part in equals and
     * hashCode.
     */
    private boolean initialized = false;

    SessionContext() {
        sessionMap = new HashMap<String, List<SessionHolder>>();
    }

    public Map<String, List<SessionHolder>> getSessionIDMap() {
        return Collections.unmodifiableMap(sessionMap);
    }

    /**
     * Adds a session id to the list of the given producer.
     *
     * @param sessionID the session id to add
     */
    public void registerSession(String producerHandle, String sessionID,
                                HttpSessionInvalidator sessionInvalidator) {

        // A null handle is an allowed HashMap key, so it gets a list of its own like any other
        // handle.
        List<SessionHolder> sessions = sessionMap.get(producerHandle);
        if (sessions == null) {
            sessions = new ArrayList<SessionHolder>();
            sessionMap.put(producerHandle, sessions);
        }
        boolean registered = false;
        // Linear scan with Objects.equals, so a null id also matches a registered null id. On a
        // duplicate the first holder and its invalidator are kept and the new invalidator is
        // dropped.
        for (SessionHolder session : sessions) {
            if (Objects.equals(session.getId(), sessionID)) {
                registered = true;
                break;
            }
        }
        if (!registered) {
            sessions.add(new SessionHolder(sessionID, sessionInvalidator));
        }
    }

    /**
     * Removes a session id from the list of the given producer.
     *
     * @param sessionID the session id to remove
     */
    public void removeSessionID(String producerHandle, String sessionID) {
        List<SessionHolder> sessions = sessionMap.get(producerHandle);
        if (sessions != null) {
            // Removing through the iterator avoids ConcurrentModificationException; stopping at
            // the first match is enough because registerSession never adds a second holder with
            // the same id.
            for (Iterator<SessionHolder> it = sessions.iterator(); it.hasNext();) {
                SessionHolder session = it.next();
                if (Objects.equals(session.getId(), sessionID)) {
                    it.remove();
                    return;
                }
            }
        }
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SessionContext that = (SessionContext) o;

        if (initialized != that.initialized) return false;
        return sessionMap.equals(that.sessionMap);
    }

    @Override
    public int hashCode() {
        int result = sessionMap.hashCode();
        result = 31 * result + (initialized ? 1 : 0);
        return result;
    }

    /**
     * Pairs an id with an invalidator held weakly, so this entry does not keep the invalidator
     * alive. The reference is transient, so after deserialization it is null and
     * getSessionInvalidator returns null.
     */
    static class SessionHolder implements Serializable {

        private final String id;
        private final transient WeakReference<HttpSessionInvalidator> sessionInvalidator;

        public SessionHolder(String id, HttpSessionInvalidator sessionInvalidator) {
            this.id = id;
            this.sessionInvalidator =
                sessionInvalidator == null ? null : new WeakReference<HttpSessionInvalidator>(sessionInvalidator);
        }

        public String getId() {
            return id;
        }

        public HttpSessionInvalidator getSessionInvalidator() {
            // Returns null both when no invalidator was given and when its referent has already
            // been garbage collected.
            return sessionInvalidator == null ? null : sessionInvalidator.get();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((id == null) ? 0 : id.hashCode());
            // Hashes the current referent, so a holder's hash changes once its invalidator is
            // collected.
            result = prime * result + Objects.hashCode(getSessionInvalidator());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SessionHolder other = (SessionHolder) obj;
            if (id == null) {
                if (other.id != null)
                    return false;
            } else if (!id.equals(other.id))
                return false;
            // Holders that both have references compare by their referents; if both referents are
            // gone, each get returns null and that field counts as equal.
            if (sessionInvalidator == null) {
                if (other.sessionInvalidator != null)
                    return false;
            } else if (other.sessionInvalidator == null){
                return false;
            } else if (!Objects.equals(sessionInvalidator.get(), other.sessionInvalidator.get()))
                return false;
            return true;
        }
    }
}
