package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * The body of a desktop's document.
 */
public class Body extends NetUIxControl {
}
