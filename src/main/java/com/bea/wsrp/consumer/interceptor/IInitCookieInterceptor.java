package com.bea.wsrp.consumer.interceptor;

/**
 * Marks interceptors of the InitCookie operation.
 */
public interface IInitCookieInterceptor {
}
