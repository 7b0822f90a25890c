package com.bea.portlet.adapter.scopedcontent;

import com.bea.struts.adapter.util.rewriter.StrutsURLRewriter;

/**
 * Gives the stub that runs scoped Struts content.
 */
public class AdapterFactory {

    public static ScopedContentStub getInstance(StrutsURLRewriter rewriter) {
        return new ScopedContentStub(rewriter);
    }
}
