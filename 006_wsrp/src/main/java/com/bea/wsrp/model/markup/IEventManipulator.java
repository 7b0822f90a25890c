package com.bea.wsrp.model.markup;

/**
 * A context whose events interceptors may read and change.
 */
public interface IEventManipulator {
}
