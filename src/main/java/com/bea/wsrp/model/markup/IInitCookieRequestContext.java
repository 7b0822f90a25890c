package com.bea.wsrp.model.markup;

/**
 * The request context of initCookie.
 */
public interface IInitCookieRequestContext {
}
