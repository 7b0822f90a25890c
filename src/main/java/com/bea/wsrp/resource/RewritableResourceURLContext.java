/*
 * An immutable value that records how a resource URL splits into a fixed URI, a mutable URI and a
 * mutable parameter. Two flags go with it: whether the URL can be rewritten, and whether it was
 * built for the getResource operation. All five values are given to the constructor and only read
 * afterwards; toString lists them as name=value pairs.
 */
package com.bea.wsrp.resource;

/**
 * A resource URL split into its fixed (immutable) URI, its mutable URI and its mutable
 * parameters.
 */
public class RewritableResourceURLContext
{
    private final boolean rewritable;
    private final String immutableUri;
    private final String mutableUri;
    private final String mutableParameter;
    private final boolean getResourceOperation;

    public RewritableResourceURLContext(boolean rewritable, String immutableUri, String mutableUri,
                                        String mutableParameter, boolean getResourceOperation)
    {
        this.rewritable = rewritable;
        this.immutableUri = immutableUri;
        this.mutableUri = mutableUri;
        this.mutableParameter = mutableParameter;
        this.getResourceOperation = getResourceOperation;
    }

    public boolean isRewritable() { return rewritable; }
    public String getImmutableUri() { return immutableUri; }
    public String getMutableUri() { return mutableUri; }
    public String getMutableParameter() { return mutableParameter; }
    public boolean isGetResourceOperation() { return getResourceOperation; }

    public String toString()
    {
        return "rewritable=" + rewritable + " immutableUri=" + immutableUri + " mutableUri=" + mutableUri
            + " mutableParameter=" + mutableParameter + " getResource=" + getResourceOperation;
    }
}
