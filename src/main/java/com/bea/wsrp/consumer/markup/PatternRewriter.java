package com.bea.wsrp.consumer.markup;

/**
 * Function for rewriting/transforming/replacing a given source URL according to some supplied
 * url pattern(s).
 *
 */
public interface PatternRewriter {
    /**
     * Rewrite, transform, or replace a given source URL according to some
     * supplied pattern
     *
     * @throws IllegalArgumentException
     */
    String rewritePattern(final String pattern, final String contents, final Boolean forceAmpersand)
            throws IllegalArgumentException;
}
