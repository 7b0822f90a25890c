package com.bea.wsrp.model;

/**
 * What a producer says about itself.
 */
public interface IServiceDescription {
    /**
     * Whether initCookie must be called, once per user or once per group of portlets.
     */
    enum CookieProtocol { none, perUser, perGroup }
}
