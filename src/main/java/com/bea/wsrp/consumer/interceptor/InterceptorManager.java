/*
 * One shared manager runs interceptors around each producer call. It finds them through the
 * request's servlet context. The list is built on first use from the context parameter and cached
 * as a context attribute, so later calls reuse the same instances. Pre- and post-invoke hand
 * HandleEvents contexts only to interceptors implementing IHandleEventsInterceptor and pass over
 * all other kinds. The fault and IO-failure hooks consult no interceptor and always return
 * CONTINUE_CHAIN.
 */
package com.bea.wsrp.consumer.interceptor;

import com.bea.wsrp.consumer.markup.BaseRequestContext;
import com.bea.wsrp.consumer.markup.BaseResponseContext;
import com.bea.wsrp.faults.TransportException;
import com.bea.wsrp.model.markup.IHandleEventsRequestContext;
import com.bea.wsrp.model.markup.IHandleEventsResponseContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * Runs the consumer's interceptor chain around each producer call. The interceptors are the classes
 * the web application's context parameter {@link #INTERCEPTORS} names (comma-separated), made once
 * per application; HandleEvents interceptors run around handleEvents, in that order.
 */
public class InterceptorManager {
    public static final String INTERCEPTORS = "com.bea.wsrp.consumer.interceptors";
    private static final InterceptorManager INSTANCE = new InterceptorManager();

    /**
     * The argument is not read. Every application gets the same instance, and per-application
     * state lives in the context attribute that getInterceptors keeps.
     */
    public static InterceptorManager getInstance(ServletContext servletContext) {
        return INSTANCE;
    }

    public Status.PreInvoke callPreInvoke(BaseRequestContext request) {
        for (Object i : getInterceptors(request.getServletContext())) {
            // Stops at the first interceptor that answers SKIP_REQUEST_ABORT_CHAIN, so later
            // interceptors never see the request. A request that is not a HandleEvents context
            // consults no one and yields CONTINUE_CHAIN.
            if (i instanceof IHandleEventsInterceptor && request instanceof IHandleEventsRequestContext
                    && ((IHandleEventsInterceptor) i).preInvoke((IHandleEventsRequestContext) request)
                            == Status.PreInvoke.SKIP_REQUEST_ABORT_CHAIN) {
                return Status.PreInvoke.SKIP_REQUEST_ABORT_CHAIN;
            }
        }
        return Status.PreInvoke.CONTINUE_CHAIN;
    }

    public Status.OnFault callOnFault(BaseRequestContext request, BaseResponseContext response, TransportException fault) {
        return Status.OnFault.CONTINUE_CHAIN;
    }

    public Status.OnIOFailure callOnIOFailure(BaseRequestContext request, BaseResponseContext response, IOException e) {
        return Status.OnIOFailure.CONTINUE_CHAIN;
    }

    public Status.PostInvoke callPostInvoke(BaseRequestContext request, BaseResponseContext response) {
        for (Object i : getInterceptors(request.getServletContext())) {
            // The value postInvoke returns is ignored, so each matching interceptor runs and the
            // result is always CONTINUE_CHAIN.
            if (i instanceof IHandleEventsInterceptor && response instanceof IHandleEventsResponseContext) {
                ((IHandleEventsInterceptor) i).postInvoke((IHandleEventsRequestContext) request,
                        (IHandleEventsResponseContext) response);
            }
        }
        return Status.PostInvoke.CONTINUE_CHAIN;
    }

    @SuppressWarnings("unchecked")
    private static synchronized List<Object> getInterceptors(ServletContext servletContext) {
        List<Object> interceptors = (List<Object>) servletContext.getAttribute(INTERCEPTORS);
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            String names = servletContext.getInitParameter(INTERCEPTORS);
            // With no parameter the list is empty and is still cached. A value such as "a.B, c.D"
            // splits into two names, each trimmed before loading.
            for (String name : names == null ? new String[0] : names.split(",")) {
                try {
                    // Each named class needs a no-argument constructor reachable from here;
                    // instances are made in the order the names are listed.
                    interceptors.add(Class.forName(name.trim()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    // Any load or construction failure aborts the build and caches nothing, so the
                    // next call tries the whole list again.
                    throw new IllegalStateException("interceptor " + name, e);
                }
            }
            // The attribute shares its name with the init parameter; the null check above sees
            // this cached list on later calls.
            servletContext.setAttribute(INTERCEPTORS, interceptors);
        }
        return interceptors;
    }
}
