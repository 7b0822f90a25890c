package com.bea.console.handles;

/**
 * Names a managed object that a console page is about.
 */
public interface Handle {
}
