package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A place in a layout that holds portlets and books.
 */
public class Placeholder extends NetUIxControl {
}
