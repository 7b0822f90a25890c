package com.bea.netuix.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Issues and checks the token that ties a signed-in user's postbacks to pages rendered for them.
 */
public interface ISecurityTokenManager {
    /**
     * @return the name of the request parameter that carries the token
     */
    String getTokenName(HttpServletRequest request);

    /**
     * @return the token for the request's user, to be carried by postbacks
     */
    String getTokenValue(HttpServletRequest request);

    boolean validateToken(HttpServletRequest request);

    boolean requiresValidation(HttpServletRequest request);
}
