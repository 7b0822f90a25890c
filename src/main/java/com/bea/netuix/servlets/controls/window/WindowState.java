package com.bea.netuix.servlets.controls.window;

import java.io.Serializable;

/**
 * A window's state (normal, minimized, maximized), by name.
 */
public class WindowState implements Serializable {
    private final String name;

    public WindowState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
