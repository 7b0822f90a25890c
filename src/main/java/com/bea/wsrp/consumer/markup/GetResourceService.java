/*
 * Sends getResource through the markup proxy and builds a getMarkup-style response context from
 * the reply. It parses the body into a GetMarkupResponse. If the body has a resourceContext child,
 * the mime type, string item and binary item of the mime response are overwritten with the values
 * found there, and the binary is decoded from base64. Like getMarkup, it records the body
 * namespace and registers any producer session.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.GetMarkupResponse;
import com.bea.wsrp.bind.markup.MimeResponse;
import com.bea.wsrp.proxy.MarkupService;
import com.bea.wsrp.proxy.ServiceBase;
import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.Base64;

import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * getResource: fetches a resource of a portlet (its resourceContext: type and string or binary item).
 */
public class GetResourceService extends AbstractMarkupService<GetResourceRequestContext, GetMarkupResponseContext> {
    private static final GetResourceService INSTANCE = new GetResourceService();

    public static GetResourceService getInstance() {
        return INSTANCE;
    }

    @Override
    protected QName getBodyType() {
        return new QName(ServiceBase.WSRP_V1_TYPES, "getResource");
    }

    @Override
    protected GetMarkupResponseContext invoke(MarkupService proxy, BaseRequestContext requestContext)
            throws MessageException, IOException {
        Message responseMessage = proxy.getResource(requestContext.getSoapMessage());
        GetMarkupResponseContext responseContext = new GetMarkupResponseContext(responseMessage,
                (GetMarkupRequestContext) requestContext, requestContext.getHttpServletResponse());
        Element root = responseMessage.getSoapPart().getBodyContentAsElement();
        responseContext.setNamespaceUri(root.getNamespaceURI());
        GetMarkupResponse response = new GetMarkupResponse(root);
        Element resource = DomUtils.getChildElement(root, "resourceContext");
        // Without a resourceContext, the mime response stays as GetMarkupResponse parsed it.
        if (resource != null) {
            MimeResponse item = response.getMimeResponse();
            item.setMimeType(DomUtils.getChildText(resource, "mimeType"));
            item.setItemString(DomUtils.getChildText(resource, "itemString"));
            String binary = DomUtils.getChildText(resource, "itemBinary");
            // The MIME decoder accepts line breaks inside the base64 text. A missing itemBinary
            // gives null rather than an empty array; for example, "aGk=" decodes to the two bytes
            // of "hi".
            item.setItemBinary(binary == null ? null : Base64.getMimeDecoder().decode(binary));
        }
        // This is set only after the resource fields are filled, so the context holds the finished
        // response.
        responseContext.setResponseObject(response);
        GetMarkupService.registerSession(requestContext, responseContext, responseMessage);
        return responseContext;
    }

    @Override
    protected GetMarkupResponseContext createResponseContext(BaseRequestContext requestContext, HttpServletResponse response) {
        return new GetMarkupResponseContext((GetMarkupRequestContext) requestContext, response);
    }
}
