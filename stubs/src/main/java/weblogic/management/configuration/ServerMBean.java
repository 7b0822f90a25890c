// Stand-in for the host application server's server configuration bean: its name and the machine
// it is configured for (key server.NAME.machine of the domain description).
package weblogic.management.configuration;

import java.util.Properties;

public class ServerMBean {
   private final Properties domain;
   private final String name;

   public ServerMBean(Properties domain, String name) {
      this.domain = domain;
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public MachineMBean getMachine() {
      String machine = domain.getProperty("server." + name + ".machine");
      return machine == null ? null : new MachineMBean(machine);
   }
}
