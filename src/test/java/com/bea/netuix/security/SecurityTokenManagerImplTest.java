/*
 * Tests SecurityTokenManagerImpl: which requests need a token checked, and that the token kept in
 * a session is tied to the user signed in at that moment.
 */
package com.bea.netuix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class SecurityTokenManagerImplTest {
    private final SecurityTokenManagerImpl manager = new SecurityTokenManagerImpl();

    private static MockHttpServletRequest request(String method, String user, MockHttpSession session) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/p.portal");
        // Principal has a single abstract method, getName, so a lambda can stand in for the
        // signed-in user.
        if (user != null) request.setUserPrincipal(() -> user);
        request.setSession(session);
        return request;
    }

    @Test
    public void onlySignedInPostbacksNeedValidation() {
        assertFalse(manager.requiresValidation(request("POST", null, null)));
        assertTrue(manager.requiresValidation(request("POST", "ann", null)));
        assertFalse(manager.requiresValidation(request("GET", "ann", null)));
        MockHttpServletRequest get = request("GET", "ann", null);
        get.addParameter("_nfpb", "true");
        // A GET counts as a postback, and so needs validation, once it carries _nfpb=true and a
        // user is signed in.
        assertTrue(manager.requiresValidation(get));
    }

    @Test
    public void theSessionsTokenBelongsToItsCurrentUser() {
        MockHttpSession session = new MockHttpSession();
        // An anonymous request gets no token.
        assertEquals("", manager.getTokenValue(request("GET", null, session)));
        String ann = manager.getTokenValue(request("GET", "ann", session));
        assertEquals(ann, manager.getTokenValue(request("GET", "ann", session)));
        String bob = manager.getTokenValue(request("GET", "bob", session));
        // Bob signs in on the same session, so the session's token is replaced and Ann's token is
        // no longer valid.
        assertNotEquals(ann, bob);
        MockHttpServletRequest post = request("POST", "bob", session);
        post.addParameter("_st", bob);
        // The token is sent back in the _st parameter and must match exactly; the user's earlier
        // token and a token with an extra character both fail.
        assertTrue(manager.validateToken(post));
        post.setParameter("_st", ann);
        assertFalse(manager.validateToken(post));
        post.setParameter("_st", bob + "x");
        assertFalse(manager.validateToken(post));
    }
}
