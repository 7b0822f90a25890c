package com.bea.wsrp.model.markup;

/**
 * A context carrying the WSRP runtime context.
 */
public interface IRuntimeContext {
}
