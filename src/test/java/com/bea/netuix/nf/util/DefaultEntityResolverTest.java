/*
 * Checks how DefaultEntityResolver maps system ids to files in a package's classpath folder, and
 * that it refuses an empty package name.
 */
package com.bea.netuix.nf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DefaultEntityResolverTest {
    @Test
    public void resolvesFilesOfThePackageFromTheClasspathByTheirBaseName() throws Exception {
        DefaultEntityResolver resolver = new DefaultEntityResolver("com.bea.netuix.nf.factories");
        // Only the last path segment of the system id is looked up, so an unrelated host still
        // resolves portal.dtd from the factories package.
        assertNotNull(resolver.resolveEntity(null, "http://example.invalid/dtd/portal.dtd"));
        assertNull(resolver.resolveEntity(null, "http://example.invalid/dtd/missing.dtd"));
        // A public id with no system id resolves to nothing.
        assertNull(resolver.resolveEntity("-//x//EN", null));
    }

    @Test
    public void anEmptyPackageIsRefused() {
        try {
            new DefaultEntityResolver("");
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid package name: ", e.getMessage());
            return;
        }
        // Reached only when the constructor accepted the empty name.
        throw new AssertionError();
    }
}
