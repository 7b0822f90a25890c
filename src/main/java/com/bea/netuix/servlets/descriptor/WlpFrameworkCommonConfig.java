package com.bea.netuix.servlets.descriptor;

/**
 * Framework settings shared by the web application.
 */
public class WlpFrameworkCommonConfig {
    private static final WlpFrameworkCommonConfig INSTANCE = new WlpFrameworkCommonConfig();

    public static WlpFrameworkCommonConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The name of the consumer's own session cookie, which is never passed to a producer.
     */
    public String getSessionCookieName() {
        return "JSESSIONID";
    }

    /**
     * Whether a producer's escape-xml URL extension decides the ampersand form of its URLs.
     */
    public boolean getHonorWsrpAmpExtension(String producerHandle) {
        return true;
    }
}
