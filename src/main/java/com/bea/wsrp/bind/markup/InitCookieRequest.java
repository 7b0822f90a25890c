package com.bea.wsrp.bind.markup;

import com.bea.wsrp.bind.IMarshallable;

import org.w3c.dom.Element;

/**
 * The body of initCookie: empty without a registration.
 */
public class InitCookieRequest implements IMarshallable {
    public void writeTo(Element root) {
    }
}
