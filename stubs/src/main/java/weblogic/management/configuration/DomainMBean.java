// Stand-in for the host application server's domain configuration bean: lookup of a configured
// server or Jolt connection pool by name, over the domain description DomainRuntimeServiceMBean read.
package weblogic.management.configuration;

import java.util.Properties;

import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public class DomainMBean {
   private final Properties domain;

   public DomainMBean(Properties domain) {
      this.domain = domain;
   }

   /** The domain's name (key name). */
   public String getName() {
      return domain.getProperty("name");
   }

   public ServerMBean lookupServer(String name) {
      return DomainRuntimeServiceMBean.list(domain, "servers").contains(name) ? new ServerMBean(domain, name) : null;
   }

   public JoltConnectionPoolMBean lookupJoltConnectionPool(String name) {
      return DomainRuntimeServiceMBean.list(domain, "joltPools").contains(name) ? new JoltConnectionPoolMBean(name) : null;
   }
}
