/*
 * A single flag read by MutableURI.getURIString: true, the default, joins parameters with &amp;,
 * and false joins them with a bare &.
 */
package com.bea.netuix.urltemplates.urls;

/**
 * How a MutableURI is written out.
 */
public class URIContext {

    private boolean useAmpEntity = true;

    public boolean isUseAmpEntity() {
        return useAmpEntity;
    }

    public void setUseAmpEntity(boolean useAmpEntity) {
        this.useAmpEntity = useAmpEntity;
    }
}
