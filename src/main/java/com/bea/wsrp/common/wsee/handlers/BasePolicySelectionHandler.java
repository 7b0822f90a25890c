package com.bea.wsrp.common.wsee.handlers;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.MessageContext;

import weblogic.wsee.handler.ClientHandlerChain;

/**
 * Chooses the WS-Security policy of a call and whether the user's identity goes with it, and
 * leaves both in the message context for the client stack's security step.
 */
public abstract class BasePolicySelectionHandler extends GenericHandler
{
    protected abstract boolean isIdentityRequired(MessageContext messageContext);

    protected abstract String getDefaultPolicyName(MessageContext messageContext);

    public boolean handleRequest(MessageContext messageContext)
    {
        boolean identity = isIdentityRequired(messageContext);
        String policy = getDefaultPolicyName(messageContext);
        if (policy != null)
        {
            messageContext.setProperty(ClientHandlerChain.IDENTITY_PROPERTY, Boolean.valueOf(identity));
            messageContext.setProperty(ClientHandlerChain.POLICY_PROPERTY, policy);
        }
        return true;
    }

    public QName[] getHeaders()
    {
        return new QName[0];
    }
}
