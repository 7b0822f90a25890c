/*
 * Hands every caller one shared logger that turns portal rendering and configuration problems into
 * java.util.logging records. getLogger returns the single DefaultLogger made when the class loads.
 * Each of its methods builds a message from its arguments and logs it at SEVERE for failures or at
 * WARNING for fallbacks and missing settings, and attaches the Throwable when one is given.
 */
package com.bea.netuix.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the portal framework's logger, which writes through java.util.logging.
 */
public class NetUIxLoggerFactory {
    /**
     * Made once when the class initializes and shared by all callers; DefaultLogger holds only its
     * Logger, so calls carry no state between them.
     */
    private static final INetUIxLogger LOGGER = new DefaultLogger();

    public static INetUIxLogger getLogger() {
        return LOGGER;
    }

    private static class DefaultLogger implements INetUIxLogger {
        /**
         * Every record goes to the logger named com.bea.netuix, so the levels and handlers set for
         * that name or its parents decide what is written.
         */
        private final Logger log = Logger.getLogger("com.bea.netuix");

        /**
         * The Throwable is logged as the record's thrown value, so handlers that print it write
         * its stack trace after the message; a null argument is concatenated as the text null.
         */
        public void logTaskException(String task, String className, Throwable t) {
            log.log(Level.SEVERE, "Task " + task + " failed in " + className, t);
        }

        public void exceptionRenderingContent(String uri, String message, Throwable t) {
            log.log(Level.SEVERE, "Exception rendering content " + uri + ": " + message, t);
        }

        public void exceptionRenderingContent2(String uri, String message) {
            log.severe("Error rendering content " + uri + ": " + message);
        }

        public void contentUri500(String uri) {
            log.severe("Content " + uri + " failed to render");
        }

        public void contentUri404(String uri) {
            log.severe("Content " + uri + " was not found");
        }

        public void logJSPMustBeginWithSlash(String uri) {
            log.warning("The JSP path " + uri + " must begin with a slash");
        }

        public void strutsContentNotAvailable() {
            log.warning("Struts content is not available; it is rendered as JSP content");
        }

        public void pageFlowContentNotAvailable() {
            log.warning("Page flow content is not available; it is rendered as JSP content");
        }

        public void urlCompressionServletInitParamNotSet(String initParam) {
            log.warning("The UrlCompressionServlet init-param " + initParam + " is not set");
        }

        public void unableToPerformAction(String action, String module) {
            log.severe("Unable to perform the Struts action " + action + " of the module " + module);
        }
    }
}
