package com.bea.wsrp.model.markup;

/**
 * A context carrying markup request state.
 */
public interface IMarkupRequestStateContext {
}
