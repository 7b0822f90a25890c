package com.bea.netuix.util;

/**
 * Tells whether Struts 1.3 content can run: Struts 1.3 and the portal's Struts 1.3 content
 * support must both be on the classpath.
 */
public class StrutsAvailable {
    public static boolean isVersion13Available() {
        return ClassAvailable.isAvailable("org.apache.struts.chain.ComposableRequestProcessor",
                "com.bea.netuix.servlets.controls.content.StrutsContentNoBeehive");
    }
}
