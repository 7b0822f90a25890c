package com.bea.netuix.logging;

import java.util.logging.Logger;

/**
 * Gives the portal framework's logger, which writes through java.util.logging.
 */
public class NetUIxLoggerFactory {
    private static final INetUIxLogger LOGGER = new DefaultLogger();

    public static INetUIxLogger getLogger() {
        return LOGGER;
    }

    private static class DefaultLogger implements INetUIxLogger {
        private final Logger log = Logger.getLogger("com.bea.netuix");

        public void urlCompressionServletInitParamNotSet(String initParam) {
            log.warning("The UrlCompressionServlet init-param " + initParam + " is not set");
        }
    }
}
