/*
 * Carries the parameters of an interaction on top of form parameters: a portlet state change, an
 * encoded interaction state, upload contexts and a serializable interaction request state.
 */
package com.bea.wsrp.model.markup;

import com.bea.wsrp.model.markup.state.IOpaqueState;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public interface IInteractionParams extends IFormParams {

    PortletStateChange getPortletStateChange();
    void setPortletStateChange(PortletStateChange _PortletStateChange_);

    String getInteractionState();
    /**
     * Decodes the string passed in rather than the stored one, and declares IOException, so
     * callers must handle a decode that fails.
     */
    IOpaqueState getDecodedInteractionState(String encodedInteractionState) throws IOException;
    void setInteractionState(String _InteractionState_);

    List<IUploadContext> getUploadContexts();
    IUploadContext addUploadContext();

    Serializable getInteractionRequestState();
    void setInteractionRequestState(Serializable interactionRequestState);
}
