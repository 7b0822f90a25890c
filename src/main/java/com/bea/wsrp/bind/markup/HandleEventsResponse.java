/*
 * Holds the reply to a handleEvents call: what an interaction reply carries (read from the root
 * element by the parent constructor), plus a markup response state that is either an XML payload
 * or a typed holder.
 */
package com.bea.wsrp.bind.markup;

import com.bea.wsrp.ext.holders.MarkupResponseState;
import com.bea.wsrp.ext.holders.XmlPayload;

import org.w3c.dom.Element;

/**
 * The answer to handleEvents.
 */
public class HandleEventsResponse extends InteractionResponse {
    /**
     * Object because the two setters store different types; callers must check the type the getter
     * returns.
     */
    private Object markupResponseState;

    public HandleEventsResponse() {
    }

    public HandleEventsResponse(Element root) {
        super(root);
    }

    public Object getMarkupResponseState() {
        return markupResponseState;
    }

    public void setMarkupResponseState(XmlPayload state) {
        markupResponseState = state;
    }

    public void setMarkupResponseState(MarkupResponseState state) {
        markupResponseState = state;
    }
}
