package com.bea.p13n.management;

import java.io.IOException;
import java.util.Properties;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * The configuration of the server this application runs on.
 */
public class ServerConfiguration {
    public static ServerMBean getServer(AuthenticatedSubject kernelId) {
        return new ServerMBean(new Properties(), "portal");
    }

    /** The domain of this server; fails outside a server, where there is no domain to read. */
    public static DomainMBean getDomain(AuthenticatedSubject kernelId) throws IOException {
        return new DomainRuntimeServiceMBean().getDomainConfiguration();
    }
}
