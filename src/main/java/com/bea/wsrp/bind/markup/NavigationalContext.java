/*
 * Holds a portlet's navigational state as an opaque string plus public values, both null until
 * set; UpdateResponse sets only the opaque value when it reads XML.
 */
package com.bea.wsrp.bind.markup;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.model.markup.INavigationalContext;

/**
 * A portlet's navigational state: opaque value and public values.
 */
public class NavigationalContext implements INavigationalContext {
    private String opaqueValue;
    private PortletParameters publicValues;

    public String getOpaqueValue() {
        return opaqueValue;
    }

    public void setOpaqueValue(String value) {
        opaqueValue = value;
    }

    public PortletParameters getPublicValues() {
        return publicValues;
    }

    public void setPublicValues(PortletParameters values) {
        publicValues = values;
    }
}
