package com.bea.netuix.urltemplates.urls;

/**
 * The kinds of URL a URLRewriter is asked to rewrite.
 */
public enum URLType {
    ACTION,
    RESOURCE
}
