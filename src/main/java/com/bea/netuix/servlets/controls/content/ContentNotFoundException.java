package com.bea.netuix.servlets.controls.content;

/**
 * The content a control names was not found.
 */
public class ContentNotFoundException extends Exception {
    private final String uri;

    public ContentNotFoundException(String uri, String message) {
        super(message);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
