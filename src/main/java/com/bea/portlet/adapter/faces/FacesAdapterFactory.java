package com.bea.portlet.adapter.faces;

import com.bea.netuix.urltemplates.urls.URLRewriter;

/**
 * Gives the stub that runs Faces views in portal windows.
 */
public class FacesAdapterFactory {

    public static FacesContentStub getFacesContentStub(URLRewriter rewriter) {
        return new FacesContentStub(rewriter);
    }
}
