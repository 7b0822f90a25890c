package com.bea.p13n.management;

import weblogic.management.configuration.DomainMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * The configuration of the server this application runs on.
 */
public class ServerConfiguration {
    public static DomainMBean getDomain(AuthenticatedSubject kernelId) {
        return new DomainMBean();
    }
}
