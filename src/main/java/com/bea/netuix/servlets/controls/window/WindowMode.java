package com.bea.netuix.servlets.controls.window;

import java.io.Serializable;

/**
 * A window's mode: its name, the content it shows by default in it (null for the content's own),
 * and the content it was switched to.
 */
public class WindowMode implements Serializable {
    private final String name;
    private String contentUri;
    private String currentContentUri;

    public WindowMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getCurrentContentUri() {
        return currentContentUri;
    }

    public void setCurrentContentUri(String currentContentUri) {
        this.currentContentUri = currentContentUri;
    }

    public String toString() {
        return name;
    }
}
