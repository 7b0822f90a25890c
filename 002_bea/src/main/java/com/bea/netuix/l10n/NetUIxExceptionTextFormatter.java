package com.bea.netuix.l10n;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;

/**
 * The English texts of the portal framework's exceptions.
 */
public class NetUIxExceptionTextFormatter implements INetUIxExceptionTextFormatter {
    public String urlPatternIsRequired() {
        return "The UrlCompressionServlet must be mapped to exactly one url-pattern";
    }

    public String urlPatternIsRestricted(String urlPattern) {
        return "The UrlCompressionServlet url-pattern " + urlPattern + " must be an exact name of letters, digits, '_' and '.'";
    }

    public String urlParameterIsInvalid(String parameter) {
        return "The compressed URL request parameter " + parameter + " must be letters, digits and '_', not starting with a digit";
    }

    public String cyclicUrlCompression(String page) {
        return "Forwarding to " + page + " would return to the UrlCompressionServlet";
    }

    public String requestDispatcherIsNull(String page) {
        return "No request dispatcher for " + page;
    }
}
