package com.bea.portlet;

/**
 * URLs of portlets shown on their own (standalone portlets).
 */
public class StandalonePortletURL {
    /**
     * What a standalone portlet request returns with _portlet.contentOnly=true: FRAGMENT, the
     * portlet's markup alone.
     */
    public enum ContentMode {
        FRAGMENT
    }
}
