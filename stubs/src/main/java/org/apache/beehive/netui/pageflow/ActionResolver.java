package org.apache.beehive.netui.pageflow;

/**
 * Stand-in for Beehive NetUI's ActionResolver: what resolves actions for one Struts module.
 */
public interface ActionResolver {

    /** The Struts module prefix, "" for the default module. */
    String getModulePath();
}
