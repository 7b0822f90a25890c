/*
 * Singleton that tracks the WSRP session ids producers hand out for a user and asks each producer
 * to release them for a given HttpSession. Registration and removal go through the request: a
 * SessionContext is fetched or created under a fixed internal attribute key, changed in place, and
 * stored back. releaseSessions reads the same context from the HttpSession, sends one
 * releaseSessions SOAP call per producer with a non-empty id list through the inherited invoke
 * flow, and then invalidates every holder that still has a live local invalidator. The overridden
 * hooks supply the message body type, the proxy and the call itself, and build no response
 * context.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.ServerAdapter;
import com.bea.wsrp.util.session.HttpSessionInvalidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

/**
 * The session manager is used to release the sessions maintained for a WSRP conversation by triggering a
 * releaseSessions operation with the producer(s).  This class also maintains the list of SessionID's received
 * during a WSRP conversation.
 */
public class SessionManager
        extends AbstractMarkupService<ReleaseSessionsRequestContext, ReleaseSessionsResponseContext> {

    private static final Debug DEBUG = Debug.getInstance(SessionManager.class);
    private static final String SESSION_MANAGER_KEY_PREFIX = "SESSION_MANAGER_KEY_PREFIX";

    /**
     * Created eagerly and shared by all callers; the private constructor prevents other instances.
     */
    private static final SessionManager sessionManager = new SessionManager(); 
    
    private SessionManager() {
    }
    
    public static SessionManager getInstance() {
    	return sessionManager;
    }

    /**
     * Adds a session id to the list.
     *
     * @param producerHandle
     * @param sessionId      the session id to add
     */
    public void registerSession(HttpServletRequest httpRequest, String producerHandle, String sessionId, HttpSessionInvalidator sessionInvalidator) {
        if (DEBUG.ON) {
            DEBUG.out("Adding session ID " + sessionId + " for producer " + producerHandle);
        }
        // Creates and stores an empty context on the first registration for this user.
        SessionContext sessionStore = getSessionStore(httpRequest);
        sessionStore.registerSession(producerHandle, sessionId, sessionInvalidator);
        // The context is stored again after the in-place change instead of relying only on the
        // reference the attribute already holds.
        setSessionStore(httpRequest, sessionStore);
    }

    /**
     * Removes the session id from the list.
     * 
     * @param producerHandle
     * @param sessionId  the session id to remove
     */
    public void deregisterSessionID(HttpServletRequest httpRequest, String producerHandle, String sessionId) {
        if (DEBUG.ON) {
            DEBUG.out("Removing session ID " + sessionId + " for producer " + producerHandle);
        }
        SessionContext sessionStore = getSessionStore(httpRequest);
        sessionStore.removeSessionID(producerHandle, sessionId);
        setSessionStore(httpRequest, sessionStore);
    }

    public void releaseSessions(HttpSession httpSession) {
        // With no context yet, an empty one is created and stored, and the loop below then has
        // nothing to do.
        SessionContext sessionStore = getSessionStore(httpSession);
        
        ProducerRegistry producerRegistry = ProducerRegistry.getInstance(httpSession.getServletContext());
        
        // The map view cannot be changed, but its lists are live, which is what lets the local
        // pass below remove holders.
        Map<String, List<SessionContext.SessionHolder>> sessionMap = sessionStore.getSessionIDMap();
        
        for (Iterator i=sessionMap.keySet().iterator(); i.hasNext();) {
            String producerHandle = (String) i.next();
            List<SessionContext.SessionHolder> sessions = sessionMap.get(producerHandle);
            if (DEBUG.ON) DEBUG.out("Invoking releaseSessions for producer " + producerHandle);

            if (DEBUG.ON) DEBUG.out("Releasing session IDs ...");
            
            // A producer with no ids gets no remote call; the local pass below then also finds
            // nothing.
            if (!sessions.isEmpty()) {
                // Collects only the ids, which are what the release request carries; holders whose
                // invalidator has been collected are still included.
                List<String> ids = new ArrayList<String>(sessions.size());
                for (Iterator<SessionContext.SessionHolder> j = sessions.iterator(); j.hasNext();) {
                    SessionContext.SessionHolder session = j.next();
                    ids.add(session.getId());
                }
                try {
                    ReleaseSessionsRequestContext requestContext =  
                    	new ReleaseSessionsRequestContext(httpSession.getServletContext());

                	requestContext.setSessionIDs(ids);

                	// A producer missing from the registry gets no remote call, but its holders
                	// still go through the local pass below.
                	ProducerInfo producerInfo = producerRegistry.getProducerInfo(producerHandle);
                	
                	// A producer missing from the registry gets no call; its local sessions are
                	// still invalidated below.
                	if (producerInfo != null) {
                	requestContext.setProducerInfo(producerInfo);

                	producerRegistry.getConnectionEstablishmentTimeout();
                	// Both timeouts come from registry-wide settings, not from the individual
                	// producer.
                	requestContext.setConnectionEstablishmentTimeoutMSecs(producerRegistry.getConnectionEstablishmentTimeout());

                	requestContext.setConnectionTimeoutMSecs(producerRegistry.getConnectionTimeout());

                	// invoke service
                    super.invoke(requestContext);
                	}
                }
                catch (Throwable t) {
                    // Any Throwable is logged for this producer and the loop moves on, so one
                    // failing producer does not stop releases for the others; a null message is
                    // logged as Unknown.
                    ConsumerLogger.unableToReleaseSessions
                     ( ServerAdapter.getWebAppName(httpSession.getServletContext()),
                       producerHandle,
                       t.getMessage() == null?"Unknown":t.getMessage());

                }
            }

            // release session regardless of releaseSessions
            for (Iterator<SessionContext.SessionHolder> j = sessions.iterator(); j.hasNext();) {
                // Runs whether or not the remote release succeeded.
                SessionContext.SessionHolder sessionHolder = j.next();
                HttpSessionInvalidator sessionInvalidator = sessionHolder.getSessionInvalidator();
                if (sessionInvalidator != null){
	                try {
						// A failure here is printed and ignored, so the holder below is still
						// removed.
						sessionInvalidator.invalidateSession();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// Removal goes through the iterator of the live list inside the context, so
					// only holders with an invalidator leave it.
					j.remove();
					if(DEBUG.ON) DEBUG.out("\t locally invalidated: " + sessionHolder.getId());
				}  else {
				    // Holders without an invalidator, because none was given, it was collected, or
				    // it was lost in serialization, stay registered.
				    if(DEBUG.ON) DEBUG.out("\t remotely releasing: " + sessionHolder.getId());
				}
            }
        }
    }

	/**
	 * Reads the context from the HttpSession itself and stores a new empty one when none is found.
	 */
	private SessionContext getSessionStore(
			HttpSession httpSession) {
		
        SessionContext sessionStore =
            (SessionContext) SessionManaged.getInternalAttribute(httpSession, SESSION_MANAGER_KEY_PREFIX);

		if (sessionStore == null) {
			sessionStore = new SessionContext();
            SessionManaged.setInternalAttribute(httpSession, SESSION_MANAGER_KEY_PREFIX, sessionStore);
		}
		return sessionStore;
	}
    
	/**
	 * Same lookup through the request; both overloads use the same key, so they share one context.
	 */
	private SessionContext getSessionStore(
			HttpServletRequest httpRequest) {
		
        SessionContext sessionStore =
            (SessionContext) SessionManaged.getInternalAttribute(httpRequest, SESSION_MANAGER_KEY_PREFIX);

		if (sessionStore == null) {
			sessionStore = new SessionContext();
            SessionManaged.setInternalAttribute(httpRequest, SESSION_MANAGER_KEY_PREFIX, sessionStore);
		}
		return sessionStore;
	}
	
    private void setSessionStore(HttpServletRequest httpRequest,
            SessionContext sessionStore) {
        SessionManaged.setInternalAttribute(httpRequest, SESSION_MANAGER_KEY_PREFIX, sessionStore);
	}

	@Override
    protected QName getBodyType() {
        // Names the releaseSessions element in the WSRP v1 types namespace as the SOAP body type.
        return new QName("urn:oasis:names:tc:wsrp:v1:types", "releaseSessions");
    }

    @Override
    protected ReleaseSessionsResponseContext invoke(MarkupService proxy,
            BaseRequestContext requestContext) throws MessageException,
            IOException {
        // The producer's reply carries no data that is read here; the returned context only wraps
        // the request context.
        proxy.releaseSession(requestContext.getSoapMessage());

        return new ReleaseSessionsResponseContext(requestContext);
    }

	@Override
	protected ReleaseSessionsResponseContext createResponseContext(
			BaseRequestContext requestContext,
			HttpServletResponse httpServletResponse) {
		// Returns null because releaseSessions never uses the result of invoke.
		return null;
	}

	@Override
	protected MarkupService preProcess0(BaseRequestContext requestContext)
			throws MessageException, IOException {
        // Builds the proxy from the request context, which already carries the producer info and
        // timeouts set in releaseSessions.
        return createMarkupServiceProxy(requestContext);
	}

}
