package com.bea.wsrp.model.markup;

/**
 * The request context of releaseSessions.
 */
public interface IReleaseSessionsRequestContext {
}
