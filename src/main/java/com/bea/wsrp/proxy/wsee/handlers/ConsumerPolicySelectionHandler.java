/*
 * Answers the base policy-selection handler's two questions for a consumer request: whether the
 * caller has a real identity, and which policy name applies by default. isIdentityRequired reads
 * the current subject using the kernel identity and treats a client VM as never logged in. It
 * rejects anonymous calls when the producer's configuration forbids them. getDefaultPolicyName
 * returns the producer's configured policy only when the bean says a policy applies to the current
 * port. Both read the producer handle from the message context and the configuration bean through
 * the servlet context, and skip configuration when that context is missing.
 */
package com.bea.wsrp.proxy.wsee.handlers;

import com.bea.p13n.descriptor.module.ConfigModuleFactory;
import com.bea.p13n.management.ServerConfiguration;
import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.common.wsee.handlers.BasePolicySelectionHandler;
import com.bea.wsrp.config.consumer.web.security.WsrpConsumerSecurityConfigBean;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.proxy.ProxyBase;
import com.bea.wsrp.proxy.WseeProxy;

import java.security.AccessController;

import javax.servlet.ServletContext;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.MessageContext;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;

public class ConsumerPolicySelectionHandler extends BasePolicySelectionHandler
{
    private static final Debug DEBUG = Debug.getInstance(BasePolicySelectionHandler.class);
    /**
     * Kernel identity obtained once under a privileged action; it authorizes reading the current
     * subject and the domain, and a subject equal to it counts as not logged in.
     */
    private static final AuthenticatedSubject KERNEL_ID = (AuthenticatedSubject) AccessController
            .doPrivileged(PrivilegedActions.getKernelIdentityAction());

    protected boolean isIdentityRequired(MessageContext messageContext)
    {
        ServletContext servletContext = (ServletContext) messageContext.getProperty(WseeProxy.SERVLET_CONTEXT_KEY);
        AuthenticatedSubject subject = SecurityServiceManager.getCurrentSubject(KERNEL_ID);

        // security is not supported when running in a client VM
        boolean isClientVM = isClientVM();
        if (isClientVM)
        {
            ConsumerLogger.securityNotSupportedFromClientVM();
        }
        // Example: a client VM, a null subject, the kernel subject or the anonymous subject all
        // give false; any other subject in a server VM gives true.
        boolean loggedIn = !isClientVM && subject != null && !subject.equals(KERNEL_ID)
                && !subject.equals(AuthenticatedSubject.ANON);

        DEBUG.out("Subject: " + subject + "(" + (subject != null && subject.isReadOnly()) + ")");
        DEBUG.out("Logged in: " + loggedIn);

        if (servletContext != null)
        {
            WsrpConsumerSecurityConfigBean bean = (WsrpConsumerSecurityConfigBean) ConfigModuleFactory
                    .getDescriptorBean(servletContext, WsrpConsumerSecurityConfigBean.class);
            String producerHandle = (String) messageContext.getProperty(WseeProxy.PRODUCER_HANDLE_KEY);
            // Anonymous access is enforced only when both a bean and a producer handle are found;
            // otherwise the method just reports loggedIn.
            if (bean != null && producerHandle != null && !loggedIn)
            {
                if (!bean.isAnonymousUsersAllowed(producerHandle))
                {
                    throw new JAXRPCException(ConsumerExceptionTextFormatter.getInstance().anonymousUserNotAllowed());
                }
            }
        }

        DEBUG.out("Logged in: " + loggedIn);
        return loggedIn;
    }

    protected String getDefaultPolicyName(MessageContext messageContext)
    {
        ServletContext servletContext = (ServletContext) messageContext.getProperty(WseeProxy.SERVLET_CONTEXT_KEY);
        String policyName = null;

        if (servletContext != null)
        {
            WsrpConsumerSecurityConfigBean bean = (WsrpConsumerSecurityConfigBean) ConfigModuleFactory
                    .getDescriptorBean(servletContext, WsrpConsumerSecurityConfigBean.class);

            if (bean != null)
            {
                String producerHandle = (String) messageContext.getProperty(WseeProxy.PRODUCER_HANDLE_KEY);
                String portName = (String) messageContext.getProperty(ProxyBase.PORT_NAME_KEY);
                // A null return means no default policy, which happens with no servlet context, no
                // bean, or when the bean does not apply a policy to this producer and port.
                if (bean.isPolicyApplied(producerHandle, portName))
                {
                    policyName = bean.getPolicyName(producerHandle);
                }
            }
        }
        return policyName;
    }

    /**
     * Probes the domain configuration on every call; any Throwable, Errors included, is taken to
     * mean the code runs outside a server.
     */
    private boolean isClientVM()
    {
        boolean isClientVM = true;
        try
        {
            ServerConfiguration.getDomain(KERNEL_ID).getName();
            isClientVM = false;
        }
        catch (Throwable t)
        {
            // swallow it as an indication we're in the client VM
        }
        return isClientVM;
    }
}
