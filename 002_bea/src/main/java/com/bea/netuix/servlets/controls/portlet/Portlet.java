package com.bea.netuix.servlets.controls.portlet;

import com.bea.netuix.servlets.controls.window.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * A portlet's window; its instance label is its window label.
 */
public class Portlet extends Window {
    private final Map defaultPreferences = new HashMap();
    private boolean returnContentToCaller;

    public String getInstanceLabel() {
        return getLabel();
    }

    public void setInstanceLabel(String instanceLabel) {
        setLabel(instanceLabel);
    }

    /**
     * @return true if the content's markup goes back to a remote caller rather than into a page
     */
    public boolean isReturnContentToCaller() {
        return returnContentToCaller;
    }

    public Map getDefaultPreferences() {
        return defaultPreferences;
    }
}
