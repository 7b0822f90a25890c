package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * A named variant of the look and feel for the controls inside it.
 */
public class Theme extends NetUIxControl {
}
