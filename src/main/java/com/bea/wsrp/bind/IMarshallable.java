package com.bea.wsrp.bind;

import org.w3c.dom.Element;

/**
 * A request object that writes itself into its operation's body element.
 */
public interface IMarshallable {
    void writeTo(Element root);
}
