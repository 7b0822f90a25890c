// Stand-in for the host application server's runtime bean of a running server: its name, the
// machine it runs on now (server.NAME.currentMachine) and its Jolt runtime (server.NAME.jolt, the
// names of its pools; none when the key is absent).
package weblogic.management.runtime;

import java.util.Properties;

public class ServerRuntimeMBean {
   private final Properties domain;
   private final String name;

   public ServerRuntimeMBean(Properties domain, String name) {
      this.domain = domain;
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public String getCurrentMachine() {
      return domain.getProperty("server." + name + ".currentMachine");
   }

   public JoltConnectionServiceRuntimeMBean getJoltRuntime() {
      return domain.getProperty("server." + name + ".jolt") == null ? null : new JoltConnectionServiceRuntimeMBean(domain, this);
   }
}
