// Stand-in for the host application server's domain runtime service, the management API's way into
// a running domain: the runtimes of its running servers and its configuration. Each connection reads
// the domain from a description file named by the system property console.domain (default
// stubs/domain.properties); README.md describes its keys.
package weblogic.management.mbeanservers.domainruntime;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.runtime.ServerRuntimeMBean;

public class DomainRuntimeServiceMBean {
   private final Properties domain = new Properties();

   public DomainRuntimeServiceMBean() throws IOException {
      try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("console.domain", "stubs/domain.properties")))) {
         domain.load(in);
      }
   }

   public DomainMBean getDomainConfiguration() {
      return new DomainMBean(domain);
   }

   public ServerRuntimeMBean[] getServerRuntimes() {
      List<ServerRuntimeMBean> result = new ArrayList<>();
      for (String server : list(domain, "servers")) {
         if (Boolean.parseBoolean(domain.getProperty("server." + server + ".running"))) {
            result.add(new ServerRuntimeMBean(domain, server));
         }
      }
      return result.toArray(new ServerRuntimeMBean[0]);
   }

   /** The comma-separated names under key, none when it is absent or blank. */
   public static List<String> list(Properties domain, String key) {
      String value = domain.getProperty(key, "").trim();
      return value.isEmpty() ? List.of() : List.of(value.split("\\s*,\\s*"));
   }
}
