// Stand-in for the host application server's runtime bean of a Jolt connection pool on one server.
// Its values are read, when asked, from the keys jolt.SERVER.POOL.maxCapacity, .state,
// .securityContextPropagation, .connections (a count; no array when absent) and .partition.
package weblogic.management.runtime;

import java.util.Hashtable;
import java.util.Properties;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import weblogic.management.WebLogicMBean;

public class JoltConnectionPoolRuntimeMBean implements WebLogicMBean {
   private final Properties domain;
   private final ServerRuntimeMBean parent;
   private final String name;

   public JoltConnectionPoolRuntimeMBean(Properties domain, ServerRuntimeMBean parent, String name) {
      this.domain = domain;
      this.parent = parent;
      this.name = name;
   }

   private String get(String key) {
      return domain.getProperty("jolt." + parent.getName() + "." + name + "." + key);
   }

   public String getName() {
      return name;
   }

   public String getPoolName() {
      return name;
   }

   public Object getParent() {
      return parent;
   }

   /**
    * An absent or non-numeric maxCapacity key makes this stub throw NumberFormatException, whereas
    * the server's own bean reports the pool's configured capacity.
    */
   public int getMaxCapacity() {
      return Integer.parseInt(get("maxCapacity"));
   }

   public String getPoolState() {
      return get("state");
   }

   public boolean isSecurityContextPropagation() {
      return Boolean.parseBoolean(get("securityContextPropagation"));
   }

   public JoltConnectionRuntimeMBean[] getConnections() {
      if (get("connections") == null) {
         return null;
      }
      JoltConnectionRuntimeMBean[] connections = new JoltConnectionRuntimeMBean[Integer.parseInt(get("connections"))];
      for (int i = 0; i < connections.length; i++) {
         connections[i] = new JoltConnectionRuntimeMBean();
      }
      return connections;
   }

   @Override
   public ObjectName getObjectName() {
      Hashtable<String, String> keys = new Hashtable<>();
      keys.put("Name", name);
      keys.put("ServerRuntime", parent.getName());
      keys.put("Type", "JoltConnectionPoolRuntime");
      if (get("partition") != null) {
         keys.put("Partition", get("partition"));
      }
      try {
         return new ObjectName("com.bea", keys);
      } catch (MalformedObjectNameException e) {
         throw new IllegalArgumentException(e);
      }
   }
}
