package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * Holds the content of a window, book or page.
 */
public class Content extends NetUIxControl {
}
