package com.bea.netuix.nf.factories;

/**
 * Registered for a markup tag in place of a control class, it chooses the control class.
 */
public interface TagClassStandin {
    Class getTagClass();
}
