package com.bea.wsrp.model.markup;

/**
 * The response context of releaseSessions.
 */
public interface IReleaseSessionsResponseContext {
}
