package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.ControlContext;

/**
 * The presentation context of the window being rendered.
 */
public class WindowPresentationContext extends ControlContext {
    public static final String CLASS_NAME = WindowPresentationContext.class.getName();
}
