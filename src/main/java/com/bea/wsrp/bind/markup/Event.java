/*
 * Converts an event between its DOM form and Java fields. The element constructor reads the name
 * text with QName.valueOf and takes the payload as a child element when one is found, otherwise as
 * the payload's text; writeTo does the reverse, importing an element payload into the target
 * document or writing any other payload's toString.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.model.markup.IEvent;
import com.bea.wsrp.util.DomUtils;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * An event on the wire: its name as {namespace}local and a payload holding an XML element or the
 * text of a serialized Java object.
 */
public class Event implements IEvent {
    private QName name;
    private Object payload;

    public Event() {
    }

    public Event(Element root) {
        // The text {urn:x}Ping gives namespace urn:x and local part Ping; text without braces
        // gives no namespace, and any prefix is lost.
        name = QName.valueOf(DomUtils.getChildText(root, "name"));
        Element p = DomUtils.getChildElement(root, "payload");
        if (p != null) {
            Element xml = DomUtils.getChildElement(p, null);
            // getPayload therefore returns an Element, a String, or null when no payload element
            // exists.
            payload = xml != null ? xml : p.getTextContent();
        }
    }

    public QName getName() {
        return name;
    }

    public void setName(QName name) {
        this.name = name;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    /**
     * Package-private, so only classes in this package, such as HandleEventsRequest, serialize
     * events; a name must be set before calling it.
     */
    void writeTo(Element root) {
        // QName.toString writes the {namespace}local form that the element constructor reads back
        // with valueOf.
        DomUtils.addChild(root, "name", name.toString());
        if (payload instanceof Element) {
            // importNode with deep true copies the payload and its subtree into root's document,
            // which DOM requires before a node from another document can be appended.
            DomUtils.addChild(root, "payload", null)
                    .appendChild(root.getOwnerDocument().importNode((Element) payload, true));
        } else if (payload != null) {
            DomUtils.addChild(root, "payload", payload.toString());
        }
    }
}
