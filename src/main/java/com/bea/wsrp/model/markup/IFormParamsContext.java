package com.bea.wsrp.model.markup;

/**
 * A request context that carries form parameters.
 */
public interface IFormParamsContext {
}
