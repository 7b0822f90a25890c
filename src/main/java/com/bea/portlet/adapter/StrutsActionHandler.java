package com.bea.portlet.adapter;

import com.bea.portlet.adapter.scopedcontent.ResponseState;
import com.bea.portlet.adapter.scopedcontent.ScopedContentStub;

import javax.servlet.ServletContext;

import org.apache.beehive.netui.pageflow.scoping.ScopedRequest;
import org.apache.beehive.netui.pageflow.scoping.ScopedResponse;

/**
 * Runs actions in the Struts module of its context; an action that does not move to another
 * module leaves the content in its module.
 */
public class StrutsActionHandler extends NetuiActionHandler {

    private final StrutsActionHandlerContext context;

    public StrutsActionHandler(StrutsActionHandlerContext context) {
        this.context = context;
    }

    public ResponseState handleAction(ScopedContentStub stub, ServletContext servletContext, ScopedRequest request, ScopedResponse response) {
        ResponseState state = super.handleAction(stub, servletContext, request, response);
        if (state.getUpdatedModule() == null) {
            state.setUpdatedModule(context.getModule());
        }
        return state;
    }

    protected String getModule() {
        return context.getModule();
    }
}
