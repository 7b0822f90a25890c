// Stand-in for the host application server's configuration bean of a Jolt connection pool: its name.
package weblogic.management.configuration;

public class JoltConnectionPoolMBean {
   private final String name;

   public JoltConnectionPoolMBean(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
