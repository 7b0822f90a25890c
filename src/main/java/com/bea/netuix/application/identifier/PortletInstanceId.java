package com.bea.netuix.application.identifier;

import java.io.Serializable;

/**
 * Identifies a stored instance of a portlet.
 */
public class PortletInstanceId implements Serializable {
}
