package com.bea.wsrp.security;

import weblogic.security.spi.IdentityAssertionException;

/**
 * Names the user of an incoming SAML assertion and checks that the assertion can be trusted.
 */
public interface IdentityAssertionProvider
{
    String getUsername(AssertionHolder assertion);

    boolean validateAssertion(AssertionHolder assertion) throws IdentityAssertionException;
}
