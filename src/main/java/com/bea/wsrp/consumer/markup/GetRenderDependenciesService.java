/*
 * Sends getRenderDependencies through the markup proxy. Its body element lives in the extension
 * types namespace rather than the WSRP 1 namespace. The response context gathers the dependency
 * elements itself, and then receives a GetMarkupResponse parsed from the same body. Unlike
 * getMarkup, this service neither records the body namespace on the context nor registers a
 * producer session.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

/**
 * getRenderDependencies (an extension of WSRP 1): fetches what a page head needs for a portlet.
 */
public class GetRenderDependenciesService
        extends AbstractMarkupService<GetRenderDependenciesRequestContext, GetRenderDependenciesResponseContext> {
    private static final GetRenderDependenciesService INSTANCE = new GetRenderDependenciesService();

    public static GetRenderDependenciesService getInstance() {
        return INSTANCE;
    }

    @Override
    protected QName getBodyType() {
        // Using EXT_V1_TYPES instead of WSRP_V1_TYPES is what sets this body apart from the WSRP 1
        // operations.
        return new QName(ServiceBase.EXT_V1_TYPES, "getRenderDependencies");
    }

    @Override
    protected GetRenderDependenciesResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message responseMessage = proxy.getRenderDependencies(requestContext.getSoapMessage());
        GetRenderDependenciesResponseContext responseContext = new GetRenderDependenciesResponseContext(responseMessage,
                (GetMarkupRequestContext) requestContext, requestContext.getHttpServletResponse());
        // This is set after construction because the parent constructor leaves the body unparsed,
        // while the dependency list was already filled in the constructor.
        responseContext.setResponseObject(new GetMarkupResponse(responseMessage.getSoapPart().getBodyContentAsElement()));
        return responseContext;
    }

    @Override
    protected GetRenderDependenciesResponseContext createResponseContext(BaseRequestContext requestContext,
            HttpServletResponse response) {
        // The cast requires a GetMarkupRequestContext or one of its subclasses.
        return new GetRenderDependenciesResponseContext((GetMarkupRequestContext) requestContext, response);
    }
}
