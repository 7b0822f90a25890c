/*
 * Extends the get-markup context with form parameters, an interaction-state string and a boolean
 * force flag, read by shouldForceGetMarkupCall and written by forceGetMarkupCall.
 */
package com.bea.wsrp.model.markup;

public interface IBlockingInteractionBaseRequestContext
        extends IGetMarkupBaseRequestContext, IFormParamsContext
{
    String getInteractionState();

    void setInteractionState(String interactionState);

    boolean shouldForceGetMarkupCall();

    void forceGetMarkupCall(boolean force);
}
