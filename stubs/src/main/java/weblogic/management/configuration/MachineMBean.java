// Stand-in for the host application server's configuration bean of a machine: its name.
package weblogic.management.configuration;

public class MachineMBean {
   private final String name;

   public MachineMBean(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }
}
