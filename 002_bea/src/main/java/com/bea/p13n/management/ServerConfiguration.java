package com.bea.p13n.management;

import java.util.Properties;

import weblogic.management.configuration.ServerMBean;
import weblogic.security.acl.internal.AuthenticatedSubject;

/**
 * The configuration of the server this application runs on.
 */
public class ServerConfiguration {
    public static ServerMBean getServer(AuthenticatedSubject kernelId) {
        return new ServerMBean(new Properties(), "portal");
    }
}
