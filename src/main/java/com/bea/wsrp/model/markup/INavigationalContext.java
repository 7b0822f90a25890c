package com.bea.wsrp.model.markup;

import com.bea.netuix.util.PortletParameters;

/**
 * A portlet's navigational state: opaque to the consumer, and public values.
 */
public interface INavigationalContext {
    String getOpaqueValue();

    void setOpaqueValue(String value);

    PortletParameters getPublicValues();

    void setPublicValues(PortletParameters values);
}
