/*
 * Runs a scoped content action by handing the stub the module returned by getModule, and returns
 * the stub's ResponseState unchanged; subclasses override getModule to choose the Struts module.
 */
package com.bea.portlet.adapter;

import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;

import javax.servlet.ServletContext;

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;

/**
 * Runs the actions of scoped content; this one in the default Struts module.
 */
public class NetuiActionHandler {

    public ResponseState handleAction(ScopedContentStub stub, ServletContext context, ScopedRequest request, ScopedResponse response) {
        return stub.processAction(context, request, response, getModule());
    }

    /**
     * Null is passed as is to ScopedContentStub.processAction, which derives the module prefix
     * from it.
     */
    protected String getModule() {
        return null;
    }
}
