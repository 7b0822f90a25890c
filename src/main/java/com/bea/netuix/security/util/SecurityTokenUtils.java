/*
 * Checks whether a request carries a valid security token, and adds the current token to URLs
 * being built. The check loads the token manager class named in the application descriptor,
 * creating a new instance by reflection on each call. Reflection and cast failures are rethrown as
 * IllegalArgumentException with the original exception as cause. Adding a token instead uses the
 * manager the portal servlet stored as a request attribute.
 */
package com.bea.netuix.security.util;

import com.bea.netuix.security.ISecurityTokenManager;
import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.netuix.servlets.manager.PortalServlet;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.util.function.BiConsumer;

import javax.servlet.http.HttpServletRequest;

/**
 * Utilities for working with security tokens.
 *
 */
public class SecurityTokenUtils {

    protected static Debug debug = Debug.getInstance(SecurityTokenUtils.class);

    public static boolean isSecurityTokenValid(HttpServletRequest request)
            throws IOException {

        // The result stays true unless the manager reports that validation is required and the
        // token then fails, so a request needing no validation counts as valid.
        boolean isValid = true; // optimistic

        try {
            ISecurityTokenManager tokenManagerInstance = null;
            // load the SecurityTokenManager implementation configured
            // in the application descriptor
            String securityTokenSpiClass = AppDescriptor.getInstance().getSecurityTokenSpiClass();
            // The class must have an accessible no-argument constructor and implement
            // ISecurityTokenManager; otherwise one of the exceptions caught below is thrown.
            Class clazz = Class.forName(securityTokenSpiClass);
            tokenManagerInstance = (ISecurityTokenManager)clazz.newInstance();
            if (debug.ON) debug.out("*** Request Requires Token Verification: "+tokenManagerInstance.requiresValidation(request) );

            if (tokenManagerInstance.requiresValidation(request)) {
                if (debug.ON) debug.out("   Verifying Token...");
                if (!tokenManagerInstance.validateToken(request)) {
                    isValid = false;
                }
                if (debug.ON) {
                    if (isValid) debug.out("      Token VALID!");
                    else         debug.out("      Token INVALID!");
                }
            }

            return isValid;

        } catch (ClassNotFoundException cnfe) {
            if (debug.ON) debug.out(cnfe);
            // Each reflection failure is turned into the same unchecked type, keeping its message
            // and the original exception as cause, so callers handle one kind of error.
            IllegalArgumentException iae = new IllegalArgumentException(cnfe.getMessage());
            iae.initCause(cnfe);
            throw iae;
        } catch (InstantiationException ie) {
            if (debug.ON) debug.out(ie);
            IllegalArgumentException iae = new IllegalArgumentException(ie.getMessage());
            iae.initCause(ie);
            throw iae;
        } catch (IllegalAccessException iare) {
            if (debug.ON) debug.out(iare);
            IllegalArgumentException iae = new IllegalArgumentException(iare.getMessage());
            iae.initCause(iare);
            throw iae;
        } catch (ClassCastException cce) {
            if (debug.ON) debug.out(cce);
            IllegalArgumentException iae = new IllegalArgumentException(cce.getMessage());
            iae.initCause(cce);
            throw iae;
        }
    }

    /**
     * Hands the signed-in user's security token, with its parameter name, to a URL being built; an
     * anonymous user has none. The token manager is the one the portal servlet put on the request.
     */
    public static void addToken(HttpServletRequest request, BiConsumer<String, String> addParameter) {
        ISecurityTokenManager tokens = (ISecurityTokenManager) request.getAttribute(PortalServlet.TOKEN_MANAGER);
        // With no manager on the request the token is empty and no parameter is added; an empty
        // value from the manager also adds nothing, as SecurityTokenManagerImpl returns for an
        // unauthenticated request.
        String token = tokens == null ? "" : tokens.getTokenValue(request);
        if (token.length() > 0) {
            addParameter.accept(tokens.getTokenName(request), token);
        }
    }

}
