package com.bea.wsrp.model.markup;

/**
 * A context carrying the WSRP user context.
 */
public interface IUserContext {
}
