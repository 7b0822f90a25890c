package com.bea.wsrp.consumer.interceptor;

/**
 * Marks interceptors of the ReleaseSessions operation.
 */
public interface IReleaseSessionsInterceptor {
}
