// Stand-in for the host application server's server configuration bean: its name and the machine
// it is configured for (key server.NAME.machine of the domain description), and its listen ports,
// read from the settings jetty.http.port / jetty.https.port (defaults 8080 / 8443).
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

   public int getListenPort() {
      return Integer.getInteger("jetty.http.port", 8080);
   }

   public SSLMBean getSSL() {
      return new SSLMBean();
   }

   public static class SSLMBean {
      public int getListenPort() {
         return Integer.getInteger("jetty.https.port", 8443);
      }
   }
}
