/*
 * Generic key-value store over one session, backed either by an HttpSession's ordinary attributes
 * or by a WebLogic SessionInternal's internal attributes, chosen by the constructor or initialize
 * overload used. Each key is stored as prefix, underscore and key, and a null prefix leaves keys
 * unchanged. The delegator is transient, so after deserialization isInitialized returns false and
 * initialize must be called before get, put or containsKey, which would otherwise throw
 * NullPointerException. refreshSession replaces the backing session only on a delegator of the
 * matching kind and throws IllegalStateException for the other kind.
 */
package com.bea.wsrp.consumer.markup;

import java.io.Serializable;

import javax.servlet.http.HttpSession;

import weblogic.servlet.internal.session.SessionInternal;

/**
 * This abstraction is responsible to provide and store data into a session object,
 * that can handle both HttpSession/Internal Session. This class is useful in the
 * case where session data can be stored in HttpSession or Internal Session. It
 * currently supports only a single source of session (HttpSession or SessionInternal).
 */

public class SessionStore<V> implements Serializable {

    /**
     * Holds the prefix with its underscore already appended, or null when none was given.
     */
    private String keyPrefix;
    /**
     * Not serialized; lost when the store is deserialized, which is what isInitialized detects.
     */
    private transient ISessionDelegator<V> delegator;
    
    public SessionStore(String keyPrefix, HttpSession httpSession){
        if (keyPrefix != null) {
            this.keyPrefix = keyPrefix + "_";
        }
        this.delegator = createSessionStore(httpSession);
    }
    
    public SessionStore(String keyPrefix, SessionInternal session) {
        if (keyPrefix != null) {
            this.keyPrefix = keyPrefix + "_";
        }
        this.delegator = createSessionStore(session);
    }

    public boolean isInitialized(){
        return this.delegator != null;
    }
    
    public void initialize(HttpSession session) {
        // Replaces any existing delegator, so the store can also switch between an HttpSession and
        // a SessionInternal.
        this.delegator = createSessionStore(session);
    }
    
    public void initialize(SessionInternal sessionInternal){
        this.delegator = createSessionStore(sessionInternal);
    }
    
    public V get(String key){
        return this.delegator.get(computeKey(key));
    }
    
    public void put(String key, V value){
        this.delegator.put(computeKey(key), value);
    }
    
    public boolean containsKey(String key) {
        return this.delegator.containsKey(computeKey(key));
    }
    
    /**
     * For example, prefix "portlet" is kept as "portlet_", so key "x" becomes "portlet_x"; with a
     * null prefix "x" stays "x".
     */
    protected String computeKey(String name){
        if(keyPrefix != null){
            name = keyPrefix + name;
        }
        return name;
    }
    
    private ISessionDelegator<V> createSessionStore(HttpSession session){
        return new SessionDelegator<V>(session);
    }
    
    private ISessionDelegator<V> createSessionStore(SessionInternal session){
        return new InternalSessionDelegator<V>(session);
    }
    
    /**
     * Does nothing when not initialized, so it cannot stand in for initialize.
     */
    public void refreshSession(HttpSession session) {
        if(this.delegator != null){
            this.delegator.refreshSession(session);
        }
    }
    
    public void refreshSession(SessionInternal sessionInternal){
        if(this.delegator != null){
            this.delegator.refreshSession(sessionInternal);
        }        
    }
    
    // inner classes...
    
    private interface ISessionDelegator<V>{
        public V get(String key);
        
        public void put(String key, V value);
        
        public boolean containsKey(String key);
        
        public void refreshSession(HttpSession session);
        
        public void refreshSession(SessionInternal sessionInternal);
    }

    /**
     * Reads and writes ordinary HttpSession attributes under the already prefixed key.
     */
    private class SessionDelegator<V> implements ISessionDelegator<V>, Serializable{
    private HttpSession session;
        
        public SessionDelegator(HttpSession session){
            this.session = session;
        }
    
        public V get(String key){
            // Unchecked cast: a stored value of another type fails with ClassCastException only
            // where the caller uses it as V.
            return (V) this.session.getAttribute(key);
        }

        public void put(String key, V value){
            this.session.setAttribute(key, value);
        }

        public boolean containsKey(String key){
            Object value = this.session.getAttribute(key); 
            // A null value counts as absent, so a key explicitly set to null reports false.
            return (value != null);
        }

        public void refreshSession(HttpSession session) {
            this.session = session;
        }
        
        public void refreshSession(SessionInternal session) {
            // This delegator can only be refreshed with an HttpSession.
            throw new IllegalStateException("Only accepts HttpSession");
        }
        
    }

    
    /**
     * Reads and writes SessionInternal internal attributes under the already prefixed key.
     */
    private class InternalSessionDelegator<V> implements ISessionDelegator<V>, Serializable{
        private SessionInternal sessionInternal;
        
        public InternalSessionDelegator(SessionInternal sessionInternal) {
            this.sessionInternal = sessionInternal;
        }
        
        public V get(String key){
            return (V) this.sessionInternal.getInternalAttribute(key);
        }

        public void put(String key, V value){
            this.sessionInternal.setInternalAttribute(key, value);
        }

        public boolean containsKey(String key){
            Object value = this.sessionInternal.getInternalAttribute(key);
            return (value != null);
        }

        public void refreshSession(HttpSession session) {
            // This delegator can only be refreshed with a SessionInternal.
            throw new IllegalStateException("Only accepts SessionInternal");
        }
        
        public void refreshSession(SessionInternal sessionInternal) {
            this.sessionInternal = sessionInternal;
        }
        
    }
}
