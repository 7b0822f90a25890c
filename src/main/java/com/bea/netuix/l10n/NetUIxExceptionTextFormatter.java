/*
 * Supplies the English message texts for the portal framework's exceptions, one method per
 * message. Each method builds its text by joining fixed words with the arguments.
 * NetUIxExceptionTextFormatterFactory hands out one shared instance of this class, which holds no
 * state.
 */
package com.bea.netuix.l10n;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;

/**
 * The English texts of the portal framework's exceptions.
 */
public class NetUIxExceptionTextFormatter implements INetUIxExceptionTextFormatter {
    /**
     * This method is not declared in INetUIxExceptionTextFormatter, so callers reach it only
     * through this class type.
     */
    public String parameterOutsideTag() {
        return "A portlet param or property tag must be nested inside a portlet URL tag";
    }

    public String invalidPackageName(String packageName) {
        // The argument is joined as it is, so a null prints as "null".
        return "Invalid package name: " + packageName;
    }

    public String unknownControlTag(String tagName) {
        return "No control is registered for the element " + tagName;
    }

    public String unknownControlProperty(String tagName, String propertyName) {
        return "The control of the element " + tagName + " has no property " + propertyName;
    }

    public String licenseNotPresent(String product) {
        return "The " + product + " licence is not present";
    }

    public String connectionResetByPeer() {
        return "Connection reset by peer";
    }

    public String relativePathMustStartWithSlash(String path) {
        return "The path " + path + " must start with a slash";
    }

    public String contentUri404(String uri) {
        return "The content " + uri + " was not found";
    }

    public String urlPatternIsRequired() {
        // The texts about the UrlCompressionServlet only describe its rules; nothing here checks
        // them.
        return "The UrlCompressionServlet must be mapped to exactly one url-pattern";
    }

    public String urlPatternIsRestricted(String urlPattern) {
        return "The UrlCompressionServlet url-pattern " + urlPattern + " must be an exact name of letters, digits, '_' and '.'";
    }

    public String urlParameterIsInvalid(String parameter) {
        // Like the other methods, this only states the rule for the parameter name and does no
        // validation.
        return "The compressed URL request parameter " + parameter + " must be letters, digits and '_', not starting with a digit";
    }

    public String cyclicUrlCompression(String page) {
        return "Forwarding to " + page + " would return to the UrlCompressionServlet";
    }

    public String requestDispatcherIsNull(String page) {
        return "No request dispatcher for " + page;
    }

    public String noActionResult(String action, String module) {
        // Names both the action and its module, since the same action path can exist in more than
        // one module.
        return "The Struts action " + action + " of the module " + module + " gave no forward";
    }
}
