package com.bea.netuix.l10n;

import com.bea.netuix.logging.INetUIxExceptionTextFormatter;

/**
 * The English texts of the portal framework's exceptions.
 */
public class NetUIxExceptionTextFormatter implements INetUIxExceptionTextFormatter {
    public String invalidPackageName(String packageName) {
        return "Invalid package name: " + packageName;
    }

    public String unknownControlTag(String tagName) {
        return "No control is registered for the element " + tagName;
    }

    public String unknownControlProperty(String tagName, String propertyName) {
        return "The control of the element " + tagName + " has no property " + propertyName;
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
}
