/*
 * Declares the message texts for portal framework exceptions, with one method per message; each
 * returns the text built from its arguments. NetUIxExceptionTextFormatter gives the English texts,
 * and NetUIxExceptionTextFormatterFactory hands out a shared instance.
 */
package com.bea.netuix.logging;

/**
 * The texts of the portal framework's exceptions.
 */
public interface INetUIxExceptionTextFormatter {
    /**
     * Each method receives the values its message names and returns the finished text.
     */
    String invalidPackageName(String packageName);

    String unknownControlTag(String tagName);

    String unknownControlProperty(String tagName, String propertyName);

    String licenseNotPresent(String product);

    String connectionResetByPeer();

    String relativePathMustStartWithSlash(String path);

    String contentUri404(String uri);

    String urlPatternIsRequired();

    String urlPatternIsRestricted(String urlPattern);

    String urlParameterIsInvalid(String parameter);

    String cyclicUrlCompression(String page);

    String requestDispatcherIsNull(String page);

    String noActionResult(String action, String module);
}
