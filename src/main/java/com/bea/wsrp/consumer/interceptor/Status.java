package com.bea.wsrp.consumer.interceptor;

/**
 * What interceptors tell the consumer to do next.
 */
public class Status {
    public enum PreInvoke { CONTINUE_CHAIN, SKIP_REQUEST_ABORT_CHAIN }

    public enum OnFault { CONTINUE_CHAIN, RETRY, HANDLED }

    public enum OnIOFailure { CONTINUE_CHAIN, RETRY, HANDLED }

    public enum PostInvoke { CONTINUE_CHAIN }
}
