package com.bea.netuix.servlets.services;

/**
 * Services of the servlet container the portal runs in.
 */
public class ContainerServicesFactory {
    private static final ContainerServices SERVICES = new ContainerServices();

    public static ContainerServices getContainerServices() {
        return SERVICES;
    }

    public static class ContainerServices {
        private final WebappServices webappServices = new WebappServices();

        public WebappServices getWebappServices() {
            return webappServices;
        }
    }

    public static class WebappServices {
        /**
         * @return markup reporting a JSP compile error, or null to leave it to the content's error
         *         display; this container reports none of its own.
         */
        public String reportJspCompileError(Throwable t) {
            return null;
        }
    }
}
