// Stand-in for the host server's weblogic.management.configuration.DomainMBean: the domain's name,
// read from the setting weblogic.Domain (default "portal").
package weblogic.management.configuration;

public class DomainMBean {
    public String getName() {
        return System.getProperty("weblogic.Domain", "portal");
    }
}
