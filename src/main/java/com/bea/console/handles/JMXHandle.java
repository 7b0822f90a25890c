/*
 * Wraps a JMX object name string as a Handle, either as given or taken from a WebLogic MBean's own
 * object name.
 */
package com.bea.console.handles;

import weblogic.management.WebLogicMBean;

/**
 * A handle by JMX object name, such as com.bea:Name=OrdersPool,Type=JoltConnectionPool.
 */
public class JMXHandle implements Handle {
   private final String objectName;

   public JMXHandle(String objectName)
   {
      this.objectName = objectName;
   }

   /**
    * Accepts any Object but casts it to WebLogicMBean, so any other type fails with
    * ClassCastException before the name is read.
    */
   public JMXHandle(Object mbean)
   {
      this(((WebLogicMBean)mbean).getObjectName().toString());
   }

   public String getObjectName()
   {
      return objectName;
   }
}
