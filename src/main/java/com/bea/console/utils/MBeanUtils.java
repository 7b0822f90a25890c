/*
 * Reaches the domain's configuration and runtime beans through the domain runtime service,
 * wrapping connection failures as ManagementException. Every public method that needs the service
 * gets a fresh one through getDomainRuntimeService, so nothing is held between calls.
 */
package com.bea.console.utils;

import com.bea.console.exceptions.ManagementException;
import com.bea.console.handles.JMXHandle;

import java.io.IOException;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import weblogic.management.WebLogicMBean;
import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * Access to the domain's management beans through the domain runtime service.
 */
public class MBeanUtils {
   private static DomainRuntimeServiceMBean getDomainRuntimeService() throws ManagementException
   {
      try
      {
         return new DomainRuntimeServiceMBean();
      }
      catch (IOException e)
      {
         // The IOException becomes the cause, so callers deal with only the one checked
         // ManagementException.
         throw new ManagementException("Cannot reach the domain runtime service", e);
      }
   }

   /**
    * The configuration bean the handle names, a JoltConnectionPool or a Server.
    */
   public static Object getMBean(JMXHandle handle) throws ManagementException, MalformedObjectNameException
   {
      // A malformed string throws MalformedObjectNameException here, before the service is
      // contacted.
      ObjectName objectName = new ObjectName(handle.getObjectName());
      DomainMBean domain = getDomainRuntimeService().getDomainConfiguration();
      String type = objectName.getKeyProperty("Type");
      String name = objectName.getKeyProperty("Name");
      // Only the Type and Name keys choose the lookup. For example,
      // com.bea:Name=OrdersPool,Type=JoltConnectionPool calls
      // lookupJoltConnectionPool("OrdersPool"). Any other Type gives null, which is reported
      // below.
      Object mbean = "JoltConnectionPool".equals(type) ? domain.lookupJoltConnectionPool(name)
            : "Server".equals(type) ? domain.lookupServer(name) : null;
      if (mbean == null)
      {
         // An unknown type and a name with no bean are both reported the same way, with no cause.
         throw new ManagementException("No MBean " + objectName, null);
      }
      return mbean;
   }

   public static ServerRuntimeMBean[] getServerRuntimeMBeans() throws ManagementException
   {
      return getDomainRuntimeService().getServerRuntimes();
   }

   public static ServerMBean getServerMBean(String serverName) throws ManagementException
   {
      return getDomainRuntimeService().getDomainConfiguration().lookupServer(serverName);
   }

   /**
    * The partition the bean belongs to, from its object name; null at domain level.
    */
   public static String getPartitionName(Object mbean)
   {
      // The cast fails for any object that is not a WebLogicMBean. getKeyProperty returns null
      // when the name has no Partition key.
      return ((WebLogicMBean)mbean).getObjectName().getKeyProperty("Partition");
   }
}
