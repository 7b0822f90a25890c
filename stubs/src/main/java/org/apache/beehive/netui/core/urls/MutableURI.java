package org.apache.beehive.netui.core.urls;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Stand-in for Beehive NetUI's MutableURI: here only parsed and given back as a string.
 */
public class MutableURI {

    private final String uri;

    public MutableURI(String uri, boolean encoded) throws URISyntaxException {
        this.uri = encoded ? new URI(uri).toString() : uri;
    }

    public String toString() {
        return uri;
    }
}
