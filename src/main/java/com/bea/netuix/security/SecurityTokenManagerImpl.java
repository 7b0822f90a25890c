package com.bea.netuix.security;

import com.bea.netuix.servlets.manager.AppDescriptor;
import com.bea.p13n.security.sso.services.UsernameTokenService;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p><code>SecurityTokenManagerImpl</code> is the default implementation of <code>ISecurityTokenManager</code>.
 * Tokens are generated and validated via the UsernameTokenService and cached in the
 * HTTP session, if there is one.
 *
 */
public class SecurityTokenManagerImpl implements ISecurityTokenManager {

    private static final String SESSION_KEY = "_ST";

    protected static final String POST_REQUEST_METHOD = "POST";

    private static final String tokenName = AppDescriptor.getInstance().getSecurityTokenParameterName();

    /**
     * @see ISecurityTokenManager#getTokenName(HttpServletRequest)
     */
    @Override
    public String getTokenName(HttpServletRequest request) {

        return tokenName;

    }

    /**
     * @see ISecurityTokenManager#getTokenValue(HttpServletRequest)
     */
    @Override
    public String getTokenValue(HttpServletRequest request) {

        // generate a token only if request is authenticated
        if (request.getUserPrincipal() == null) {
            return "";
        }

        UsernameTokenService usernameTokenService = new UsernameTokenService();

        Principal principal = request.getUserPrincipal();
        String username = null;
        if (principal != null) {
            username = principal.getName();
        }

        String token = null;

        HttpSession session = request.getSession(false);
        if (session != null) {
            token = (String) session.getAttribute(SESSION_KEY);
        }
        if (token != null && !username.equals(usernameTokenService.validateToken(token))) {
            token = null;
        }

        if (token == null) {

            token = usernameTokenService.generateToken(username);

            if (session != null) {
                session.setAttribute(SESSION_KEY, token);
            }

        }

        return token;

    }

    /**
     * @see ISecurityTokenManager#validateToken(HttpServletRequest)
     */
    @Override
    public boolean validateToken(HttpServletRequest request) {

        UsernameTokenService usernameTokenService = new UsernameTokenService();

        String token = request.getParameter(getTokenName(request));

        String validUser = usernameTokenService.validateToken(token);

        if (validUser != null
                && request.getUserPrincipal() != null
                && validUser.equals(request.getUserPrincipal().getName())) {

            return true;

        }

        return false;

    }

    /**
     * Implementation of <code>requiresValidation()</code>.
     * Determines if server-side token validation is required for the current HTTP request.
     * If the HTTP request is a POST request, then the current request should be
     * validated.  If the request contains the explicit hook <code>"_nfpb=true"</code>, then
     * the current request requires validation.  Otherwise, the current
     * request does not require validation.
     *
     * @see ISecurityTokenManager#requiresValidation(HttpServletRequest)
     */
    @Override
    public boolean requiresValidation(HttpServletRequest request) {

        // if the request is not authenticated, we do not have a token, so we do not validate
        if (request.getUserPrincipal() == null) {
            return false;
        }

        if (request.getMethod().equals(POST_REQUEST_METHOD)) {
            return true;
        } else {
            if (request.getParameter("_nfpb") != null) {
                String _nfpb = request.getParameter("_nfpb");
                if (_nfpb.equals("true")) {
                    return true;
                }
            }
        }
        return false;

    }

}
