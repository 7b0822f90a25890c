package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.application.laf.ControlRenderer;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import weblogic.license.LicenseManager;

/**
 * Base of the portal's controls. A renderer, if set, writes the control's markup around what the
 * control itself writes.
 */
public class NetUIxControl extends UIControl {
    public static final String PORTAL_PRODUCT = "Portal";

    private ControlRenderer renderer;
    private final Map<String, String> properties = new HashMap<String, String>();

    /**
     * Refuses, with a SecurityException, when the host server has no portal licence.
     */
    protected void checkLicense() {
        if (!LicenseManager.isLicensed(PORTAL_PRODUCT)) {
            throw new SecurityException(NetUIxExceptionTextFormatterFactory.getFormatter().licenseNotPresent(PORTAL_PRODUCT));
        }
    }

    /**
     * @param properties name=value pairs separated by semicolons, added to the control's
     *        properties for its renderer
     */
    public void setProperties(String properties) {
        for (String property : properties.split(";")) {
            int eq = property.indexOf('=');
            if (eq > 0) this.properties.put(property.substring(0, eq).trim(), property.substring(eq + 1).trim());
        }
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public ControlRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(ControlRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean beginRender(Writer writer) throws IOException, UIControlException {
        return super.beginRender(writer) && (renderer == null || renderer.beginRender(this, writer));
    }

    public void endRender(Writer writer) throws IOException, UIControlException {
        if (renderer != null) {
            renderer.endRender(this, writer);
        }
        super.endRender(writer);
    }
}
