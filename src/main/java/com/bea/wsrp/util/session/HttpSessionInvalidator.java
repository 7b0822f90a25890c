package com.bea.wsrp.util.session;

/**
 * Ends a producer's HTTP session when the producer runs in the same server.
 */
public interface HttpSessionInvalidator {
    void invalidateSession();
}
