package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.servlets.controls.NetUIxControl;

/**
 * The head of a desktop's document.
 */
public class Head extends NetUIxControl {
}
