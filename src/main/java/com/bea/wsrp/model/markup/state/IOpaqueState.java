package com.bea.wsrp.model.markup.state;

/**
 * An interaction state decoded from its opaque string form.
 */
public interface IOpaqueState {
}
