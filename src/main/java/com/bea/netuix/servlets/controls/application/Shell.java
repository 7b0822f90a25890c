package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * The document of a desktop, around its head and body.
 */
public class Shell extends NetUIxControl {
}
