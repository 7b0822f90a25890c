package com.bea.netuix.events;

import java.io.Serializable;

/**
 * An event raised in the portal.
 */
public class Event implements Serializable {
}
