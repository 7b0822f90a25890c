package com.bea.wsrp.model.markup;

import javax.xml.namespace.QName;

/**
 * An event sent to or received from a producer. Its payload is a DOM element (XML) or a String (a
 * serialized Java object, base64), or null.
 */
public interface IEvent {
    QName getName();

    void setName(QName name);

    Object getPayload();

    void setPayload(Object payload);
}
