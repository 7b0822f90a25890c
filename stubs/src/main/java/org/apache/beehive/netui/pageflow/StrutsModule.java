package org.apache.beehive.netui.pageflow;

/**
 * Stand-in for Beehive NetUI's StrutsModule: the ActionResolver of a plain Struts module.
 */
public class StrutsModule implements ActionResolver {

    private final String modulePath;

    public StrutsModule(String module) {
        modulePath = module == null || module.equals("/") ? "" : module;
    }

    public String getModulePath() {
        return modulePath;
    }
}
