// Stand-in for the host application server's Jolt service runtime of one server: its pools.
package weblogic.management.runtime;

import java.util.Properties;

import weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean;

public class JoltConnectionServiceRuntimeMBean {
   private final Properties domain;
   private final ServerRuntimeMBean server;

   public JoltConnectionServiceRuntimeMBean(Properties domain, ServerRuntimeMBean server) {
      this.domain = domain;
      this.server = server;
   }

   public JoltConnectionPoolRuntimeMBean[] getConnectionPools() {
      return DomainRuntimeServiceMBean.list(domain, "server." + server.getName() + ".jolt").stream()
            .map(pool -> new JoltConnectionPoolRuntimeMBean(domain, server, pool)).toArray(JoltConnectionPoolRuntimeMBean[]::new);
   }
}
