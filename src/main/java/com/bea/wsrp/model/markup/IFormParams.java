package com.bea.wsrp.model.markup;

/**
 * Parameters that carry form parameters.
 */
public interface IFormParams {
}
