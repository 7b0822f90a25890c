package com.bea.netuix.logging;

/**
 * The texts of the portal framework's exceptions.
 */
public interface INetUIxExceptionTextFormatter {
    String urlPatternIsRequired();

    String urlPatternIsRestricted(String urlPattern);

    String urlParameterIsInvalid(String parameter);

    String cyclicUrlCompression(String page);

    String requestDispatcherIsNull(String page);
}
