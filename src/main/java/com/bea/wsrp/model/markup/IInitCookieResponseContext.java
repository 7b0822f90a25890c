package com.bea.wsrp.model.markup;

/**
 * The response context of initCookie.
 */
public interface IInitCookieResponseContext {
}
