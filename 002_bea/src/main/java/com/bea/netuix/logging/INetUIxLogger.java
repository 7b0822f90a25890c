package com.bea.netuix.logging;

/**
 * The portal framework's log messages.
 */
public interface INetUIxLogger {
    void urlCompressionServletInitParamNotSet(String initParam);
}
