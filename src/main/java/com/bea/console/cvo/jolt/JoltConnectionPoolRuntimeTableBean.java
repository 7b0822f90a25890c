/*
 * Holds one row of the Jolt connection pool runtime table, adding server, machine, capacity,
 * state, security-propagation and connection fields to the handle, name and partition names that
 * the monitor action sets through PartitionableTableBean. Each field is a plain property with a
 * getter and setter and no validation.
 */
package com.bea.console.cvo.jolt;

import com.bea.console.cvo.PartitionableTableBean;

import weblogic.management.runtime.JoltConnectionRuntimeMBean;

public class JoltConnectionPoolRuntimeTableBean extends PartitionableTableBean {
   private String serverName;
   private String machineName;
   /**
    * Stays 0 until set.
    */
   private int maxCapacity;
   private String poolState;
   private boolean securityContextPropagation;
   /**
    * Stored and returned by reference; the setter does not copy the array.
    */
   private JoltConnectionRuntimeMBean[] connections;
   /**
    * Kept separately from connections: the monitor action sets only this count, so getConnections
    * can be null while this is nonzero.
    */
   private int connectionCount;
   
   public String getServerName() {
      return serverName;
   }
   public void setServerName(String serverName) {
      this.serverName = serverName;
   }
   
   public String getMachineName()
   {
     return machineName;
   }
   
   public void setMachineName(String machineName)
   {
     this.machineName = machineName;
   }
   public int getMaxCapacity() {
      return maxCapacity;
   }
   public void setMaxCapacity(int maxCapacity) {
      this.maxCapacity = maxCapacity;
   }
   public String getPoolState() {
      return poolState;
   }
   public void setPoolState(String poolState) {
      this.poolState = poolState;
   }
   public boolean getSecurityContextPropagation() {
      return securityContextPropagation;
   }
   public void setSecurityContextPropagation(boolean securityContextPropagation) {
      this.securityContextPropagation = securityContextPropagation;
   }
   public JoltConnectionRuntimeMBean[] getConnections() {
      return connections;
   }
   public void setConnections(JoltConnectionRuntimeMBean[] connections) {
      this.connections = connections;
   }
   public int getConnectionCount() {
      return connectionCount;
   }
   public void setConnectionCount(int connectionCount) {
      this.connectionCount = connectionCount;
   }	  	  
}
