/*
 * Checks that SessionStore keeps each value under its key joined to the store's prefix with '_',
 * in ordinary session attributes or, when built on a SessionInternal, in that object's internal
 * attributes.
 */
package com.bea.wsrp.consumer.markup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import weblogic.servlet.internal.session.SessionInternal;

public class SessionStoreTest {
    @Test
    public void keepsPrefixedValuesInTheSessionOrItsInternalAttributes() {
        MockHttpSession session = new MockHttpSession();
        // Key "k" with prefix "p" is stored as "p_k"; containsKey takes the key without the
        // prefix, so "p_k" is not found.
        SessionStore<String> store = new SessionStore<>("p", session);
        store.put("k", "v");
        assertEquals("v", session.getAttribute("p_k"));
        assertTrue(store.containsKey("k") && !store.containsKey("p_k"));

        SessionInternal internal = SessionInternal.of(session);
        // This store writes to the internal attributes, so "q_k" does not show as an ordinary
        // session attribute.
        SessionStore<String> inner = new SessionStore<>("q", internal);
        inner.put("k", "w");
        assertEquals("w", internal.getInternalAttribute("q_k"));
        assertNull(session.getAttribute("q_k"));
        // A store with a null prefix on the same object does not find "k", which was stored as
        // "q_k".
        assertFalse(new SessionStore<String>(null, internal).containsKey("k"));
    }
}
