package com.bea.wsrp.consumer.interceptor;

import com.bea.wsrp.consumer.markup.BaseRequestContext;
import com.bea.wsrp.consumer.markup.BaseResponseContext;
import com.bea.wsrp.faults.TransportException;

import java.io.IOException;

import javax.servlet.ServletContext;

/**
 * Runs the consumer's interceptor chain around each producer call. No interceptor is configured
 * in this application, so every step continues the chain.
 */
public class InterceptorManager {
    private static final InterceptorManager INSTANCE = new InterceptorManager();

    public static InterceptorManager getInstance(ServletContext servletContext) {
        return INSTANCE;
    }

    public Status.PreInvoke callPreInvoke(BaseRequestContext request) {
        return Status.PreInvoke.CONTINUE_CHAIN;
    }

    public Status.OnFault callOnFault(BaseRequestContext request, BaseResponseContext response, TransportException fault) {
        return Status.OnFault.CONTINUE_CHAIN;
    }

    public Status.OnIOFailure callOnIOFailure(BaseRequestContext request, BaseResponseContext response, IOException e) {
        return Status.OnIOFailure.CONTINUE_CHAIN;
    }

    public Status.PostInvoke callPostInvoke(BaseRequestContext request, BaseResponseContext response) {
        return Status.PostInvoke.CONTINUE_CHAIN;
    }
}
