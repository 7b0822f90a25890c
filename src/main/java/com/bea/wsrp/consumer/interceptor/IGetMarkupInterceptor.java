package com.bea.wsrp.consumer.interceptor;

/**
 * Marks interceptors of the GetMarkup operation.
 */
public interface IGetMarkupInterceptor {
}
