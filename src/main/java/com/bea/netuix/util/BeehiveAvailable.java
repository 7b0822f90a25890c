package com.bea.netuix.util;

/**
 * Tells whether Beehive page flows are on the classpath.
 */
public class BeehiveAvailable {
    public static boolean isAvailable() {
        return ClassAvailable.isAvailable("org.apache.beehive.netui.pageflow.PageFlowController");
    }
}
