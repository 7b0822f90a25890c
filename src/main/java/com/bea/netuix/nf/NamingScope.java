package com.bea.netuix.nf;

/**
 * Marks a control whose descendants' ids are scoped by its own.
 */
public interface NamingScope {
}
