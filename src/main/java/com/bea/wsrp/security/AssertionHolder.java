package com.bea.wsrp.security;

import org.w3c.dom.Element;

/**
 * A SAML assertion received, with the host it came from.
 */
public class AssertionHolder
{
    private final Element assertion;
    private final String host;

    public AssertionHolder(Element assertion, String host)
    {
        this.assertion = assertion;
        this.host = host;
    }

    public Element getAssertion()
    {
        return assertion;
    }

    public String getHost()
    {
        return host;
    }
}
