/*
 * Builds the rows of a console table that monitors one configured Jolt connection pool across
 * servers. getCollection resolves the configured pool from the scope handle, walks the server
 * runtimes that have a Jolt service, and turns each runtime pool whose name matches into a table
 * bean. The private helpers fill that bean and derive server and machine names from the runtime
 * pool's parent server runtime. Errors are logged and swallowed at every level, so the page gets a
 * partial or empty list instead of an exception.
 */
package com.bea.console.actions.jolt;

import com.bea.console.actions.BaseTableAction;
import com.bea.console.cvo.jolt.JoltConnectionPoolRuntimeTableBean;
import com.bea.console.exceptions.ManagementException;
import com.bea.console.handles.Handle;
import com.bea.console.handles.JMXHandle;
import com.bea.console.utils.MBeanUtils;
import com.bea.console.utils.table.TableContext;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weblogic.management.configuration.JoltConnectionPoolMBean;
import weblogic.management.configuration.MachineMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.runtime.JoltConnectionPoolRuntimeMBean;
import weblogic.management.runtime.JoltConnectionServiceRuntimeMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

public class JoltConnectionPoolMonitorAction extends BaseTableAction {
   /**
    * One shared logger for the instance method and the static helpers; every catch block here logs
    * through it.
    */
   private static final Log LOG = LogFactory.getLog(JoltConnectionPoolMonitorAction.class);

   @Override
   public String getScopingObjectType() {
      return "JoltConnectionPool";
   }
   
   /* (non-Javadoc)
    * @see com.bea.console.actions.BaseTableAction#getCollection(com.bea.console.handles.Handle, com.bea.console.utils.table.TableContext)
    */
   public Collection getCollection(Handle scope, TableContext context) throws ManagementException, IllegalAccessException, InstantiationException 
   {
      // The list starts empty and is returned even when the lookup fails, so callers get an empty
      // collection rather than null.
      Collection result = new ArrayList();
      
      try
      {
         // The scope must be a JMXHandle whose MBean is a JoltConnectionPoolMBean; if it is not,
         // the cast throws and the outer catch leaves the result empty.
         JoltConnectionPoolMBean poolMBean = (JoltConnectionPoolMBean)MBeanUtils.getMBean((JMXHandle)scope);
         ServerRuntimeMBean[] serverRuntimeMBeans = MBeanUtils.getServerRuntimeMBeans();
         for (int s=0; s<serverRuntimeMBeans.length; s++) 
         {
            // A per-server try means an exception from one server's runtime is logged and the loop
            // moves on to the next server, keeping rows already added.
            try
            {
               JoltConnectionServiceRuntimeMBean joltRuntimeMBean = serverRuntimeMBeans[s].getJoltRuntime();
               // Servers that report no Jolt runtime contribute no rows.
               if (joltRuntimeMBean != null)
               {
                  JoltConnectionPoolRuntimeMBean[] joltConnectionPools = joltRuntimeMBean.getConnectionPools();
                  for (int i=0; i<joltConnectionPools.length; i++)
                  {
                     // Runtime pools are matched to the configured pool by name, so a pool named
                     // "P" running on two servers yields two rows, one per server.
                     if (joltConnectionPools[i].getName().equals(poolMBean.getName()))
                     {
                        JoltConnectionPoolRuntimeTableBean tableBean = populateJoltConnectionPoolRuntimeTableBean(joltConnectionPools[i]);
                        result.add(tableBean);
                     }
                  }
               }
            }
            catch (Exception e)
            {
               if (LOG.isErrorEnabled())
               {
                  LOG.error(e);
               }
            }
         }
      }
      catch (Exception e)
      {
         if (LOG.isErrorEnabled())
         {
            LOG.error(e);
         }
      }
      
      return result;          
   }
   
   /**
    * Create a JoltConnectionPoolRuntimeTableBean populated with data from the provided JoltConnectionPoolRuntimeMBean
    * @param connectionPoolRuntimeMBean MBean to use when retrieving data
    * @return JoltConnectionPoolRuntimeTableBean
    */
   private static JoltConnectionPoolRuntimeTableBean populateJoltConnectionPoolRuntimeTableBean(JoltConnectionPoolRuntimeMBean connectionPoolRuntimeMBean)
   {
      JoltConnectionPoolRuntimeTableBean tableBean = new JoltConnectionPoolRuntimeTableBean();
      tableBean.setHandle(new JMXHandle(connectionPoolRuntimeMBean));
      tableBean.setName(connectionPoolRuntimeMBean.getPoolName());
      tableBean.setPartitionNames(MBeanUtils.getPartitionName(connectionPoolRuntimeMBean));
      tableBean.setServerName(getServerName(connectionPoolRuntimeMBean));
      tableBean.setMachineName(getMachineName(connectionPoolRuntimeMBean));
      tableBean.setMaxCapacity(connectionPoolRuntimeMBean.getMaxCapacity());
      tableBean.setPoolState(connectionPoolRuntimeMBean.getPoolState());
      tableBean.setSecurityContextPropagation(connectionPoolRuntimeMBean.isSecurityContextPropagation());
      // When the runtime reports no connections array, the count stays at the bean's default of 0;
      // the bean's connections array itself is never set here.
      if (connectionPoolRuntimeMBean.getConnections() != null)
         tableBean.setConnectionCount(connectionPoolRuntimeMBean.getConnections().length);
      
      return tableBean;
   }
   
   /**
    * Relies on the runtime pool's parent being a ServerRuntimeMBean; any exception, including a
    * failed cast, is logged and null is returned.
    */
   private static String getServerName(JoltConnectionPoolRuntimeMBean runtimeMBean) 
   {
      String result = null;
      try 
      {
         ServerRuntimeMBean serverRuntimeMBean = (ServerRuntimeMBean)runtimeMBean.getParent();
         result = serverRuntimeMBean.getName();
      }
      catch (Exception e)
      {
         if (LOG.isErrorEnabled())
         {
            LOG.error(e);
         }
      }
      return result;
   }
   
   /**
    * Prefers the machine the running server reports; otherwise falls back to the machine in the
    * server's configuration, and returns null when neither is available or an exception occurs.
    */
   private static String getMachineName(JoltConnectionPoolRuntimeMBean runtimeMBean) 
   {
      String result = null;
      try 
      {
         ServerRuntimeMBean serverRuntimeMBean = (ServerRuntimeMBean)runtimeMBean.getParent();
         String currentMachine = serverRuntimeMBean.getCurrentMachine();
         // An empty string counts as missing, so the configured machine is tried next.
         if (currentMachine != null && currentMachine.length() > 0) {
            return currentMachine;
         }
         
         // Looks up the configuration MBean by the runtime server's name, so the two names must
         // match for the fallback to find a machine.
         ServerMBean serverMBean = MBeanUtils.getServerMBean(serverRuntimeMBean.getName());
         if (serverMBean == null) 
         {
            return null;
         }
         
         MachineMBean machineMBean = serverMBean.getMachine();
         if (machineMBean == null) 
         {
            return null;
         }
         
         result = machineMBean.getName();
      }
      catch (Exception e)
      {
         if (LOG.isErrorEnabled())
         {
            LOG.error(e);
         }
      }
      return result;
   }
}
