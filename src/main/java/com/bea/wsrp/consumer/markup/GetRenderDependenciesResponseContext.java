/*
 * Adds to a getMarkup response context the child elements of the reply's renderDependencies
 * element, kept as a list. Only the constructor that takes the reply message reads them; the other
 * constructor leaves the list empty.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.transport.soap.Message;
import com.bea.wsrp.transport.soap.MessageException;
import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * The answer to getRenderDependencies: the elements a page head needs for the portlet (scripts,
 * styles, links).
 */
public class GetRenderDependenciesResponseContext extends GetMarkupResponseContext {
    private final List<Element> renderDependencies = new ArrayList<>();

    public GetRenderDependenciesResponseContext(GetMarkupRequestContext requestContext, HttpServletResponse response) {
        super(requestContext, response);
    }

    public GetRenderDependenciesResponseContext(Message responseMessage, GetMarkupRequestContext requestContext,
            HttpServletResponse response) throws IOException, MessageException {
        super(responseMessage, requestContext, response);
        Element dependencies = DomUtils.getChildElement(responseMessage.getSoapPart().getBodyContentAsElement(),
                "renderDependencies");
        // A reply without a renderDependencies element leaves the list empty; otherwise its child
        // elements, as DomUtils returns them, are added.
        if (dependencies != null) {
            renderDependencies.addAll(DomUtils.getChildElements(dependencies, null));
        }
    }

    public List<Element> getRenderDependencies() {
        // This returns the live list rather than a copy, so a caller that changes it changes this
        // context.
        return renderDependencies;
    }
}
