/*
 * Adds portlet state changes and an interaction request state to the blocking-interaction base
 * context. The getter returns Object because the two setters accept either an XmlPayload or an
 * InteractionRequestState.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.ext.holders.InteractionRequestState;
import com.bea.wsrp.ext.holders.XmlPayload;

public interface IBlockingInteractionRequestContext
        extends IBlockingInteractionBaseRequestContext, IPortletStateChangeContext
{
    Object getInteractionRequestState();
    void setInteractionRequestState(XmlPayload interactionRequestState);
    void setInteractionRequestState(InteractionRequestState interactionRequestState);
}
