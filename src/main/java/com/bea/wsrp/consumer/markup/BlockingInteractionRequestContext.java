package com.bea.wsrp.consumer.markup;

import com.bea.wsrp.bind.markup.BlockingInteractionRequest;
import com.bea.wsrp.model.markup.PortletStateChange;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request context of performBlockingInteraction, on the getMarkup contexts: the interaction
 * state of the action URL and the form values the user sent.
 */
public class BlockingInteractionRequestContext extends GetMarkupRequestContext {
    public BlockingInteractionRequestContext(HttpServletRequest httpRequest, HttpServletResponse httpResponse,
            ServletContext servletContext, boolean iframeUnwrapped) {
        super(httpRequest, httpResponse, servletContext, new BlockingInteractionRequest(), iframeUnwrapped);
    }

    public String getInteractionState() {
        return getRequestObj().getInteractionState();
    }

    public void setInteractionState(String interactionState) {
        getRequestObj().setInteractionState(interactionState);
    }

    public void setPortletStateChange(PortletStateChange portletStateChange) {
        getRequestObj().setPortletStateChange(portletStateChange);
    }

    /**
     * The form parameters sent to the producer, by name; change the map to change them.
     */
    public Map<String, String[]> getFormParameters() {
        return getRequestObj().getFormParameters();
    }

    @Override
    protected BlockingInteractionRequest getRequestObj() {
        return (BlockingInteractionRequest) super.getRequestObj();
    }
}
