package com.bea.netuix.servlets.controls.window;

/**
 * A mode a window can be in.
 */
public class WindowCapabilities {
    public static final WindowCapabilities VIEW = new WindowCapabilities("view");

    private final String name;

    private WindowCapabilities(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
