package com.bea.netuix.servlets.controls.layout;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * Lays its placeholders out one after the other.
 */
public class FlowLayout extends NetUIxControl {
}
