package com.bea.wsrp.model.markup;

/**
 * The response context of an operation returning markup.
 */
public interface IMimeResponseContext {
}
