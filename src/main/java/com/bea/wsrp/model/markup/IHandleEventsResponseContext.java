/*
 * The handleEvents response context: its markup response state is read back as an Object, since it
 * can be set either as an XML payload or as a markup response state holder.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.ext.holders.MarkupResponseState;
import com.bea.wsrp.ext.holders.XmlPayload;

/**
 * The response context of handleEvents.
 */
public interface IHandleEventsResponseContext extends IInteractionResponseContext {
    Object getMarkupResponseState();

    void setMarkupResponseState(XmlPayload xmlPayload);

    void setMarkupResponseState(MarkupResponseState markupResponseState);
}
