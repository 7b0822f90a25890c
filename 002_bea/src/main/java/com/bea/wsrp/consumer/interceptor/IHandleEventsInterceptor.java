package com.bea.wsrp.consumer.interceptor;

/**
 * Marks interceptors of the HandleEvents operation.
 */
public interface IHandleEventsInterceptor {
}
