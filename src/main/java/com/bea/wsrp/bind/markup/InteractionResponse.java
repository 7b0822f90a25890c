/*
 * Reads an interaction reply from a DOM element. An updateResponse child, if present, becomes an
 * UpdateResponse, and the redirectURL child's text is kept. Either can be absent, so both getters
 * can return null. The response state is set later through one of two overloads and stored as an
 * Object.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.ext.holders.InteractionResponseState;
import com.bea.wsrp.ext.holders.XmlPayload;
import com.bea.wsrp.model.markup.IUpdateResponse;
import com.bea.wsrp.util.DomUtils;

import org.w3c.dom.Element;

/**
 * The answer to an interaction: an update response.
 */
public class InteractionResponse {
    private UpdateResponse updateResponse;
    /**
     * Holds either an InteractionResponseState or an XmlPayload, whichever setter ran last.
     */
    private Object interactionResponseState;
    private String redirectURL;

    public InteractionResponse() {
    }

    public InteractionResponse(Element root) {
        Element update = DomUtils.getChildElement(root, "updateResponse");
        if (update != null) {
            updateResponse = new UpdateResponse(update);
        }
        redirectURL = DomUtils.getChildText(root, "redirectURL");
    }

    /**
     * Where the producer sends the user instead of an update, or null.
     */
    public String getRedirectURL() {
        return redirectURL;
    }

    public IUpdateResponse getUpdateResponse() {
        return updateResponse;
    }

    /**
     * Replaces any update read from XML with a new empty one and returns it for the caller to
     * fill.
     */
    public IUpdateResponse addUpdateResponse() {
        updateResponse = new UpdateResponse();
        return updateResponse;
    }

    public Object getInteractionResponseState() {
        return interactionResponseState;
    }

    public void setInteractionResponseState(InteractionResponseState state) {
        interactionResponseState = state;
    }

    public void setInteractionResponseState(XmlPayload state) {
        interactionResponseState = state;
    }
}
