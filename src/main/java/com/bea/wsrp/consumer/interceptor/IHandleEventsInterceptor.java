package com.bea.wsrp.consumer.interceptor;

import com.bea.wsrp.model.markup.IHandleEventsRequestContext;
import com.bea.wsrp.model.markup.IHandleEventsResponseContext;

/**
 * An interceptor of the HandleEvents operation: it sees the events sent before the call and the
 * events received after it, and may change them.
 */
public interface IHandleEventsInterceptor {
    Status.PreInvoke preInvoke(IHandleEventsRequestContext requestContext);

    Status.PostInvoke postInvoke(IHandleEventsRequestContext requestContext, IHandleEventsResponseContext responseContext);
}
