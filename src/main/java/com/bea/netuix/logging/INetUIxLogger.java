/*
 * Declares the portal framework's log messages, one method per message, taking the values that
 * message reports. Some methods also take a Throwable to be logged with the message.
 */
package com.bea.netuix.logging;

/**
 * The portal framework's log messages.
 */
public interface INetUIxLogger {
    void logTaskException(String task, String className, Throwable t);

    void exceptionRenderingContent(String uri, String message, Throwable t);

    /**
     * Unlike exceptionRenderingContent, this variant takes no Throwable.
     */
    void exceptionRenderingContent2(String uri, String message);

    void contentUri500(String uri);

    void contentUri404(String uri);

    void logJSPMustBeginWithSlash(String uri);

    void strutsContentNotAvailable();

    void pageFlowContentNotAvailable();

    void urlCompressionServletInitParamNotSet(String initParam);

    void unableToPerformAction(String action, String module);
}
