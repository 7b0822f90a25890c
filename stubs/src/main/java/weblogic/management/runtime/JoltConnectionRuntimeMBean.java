// Stand-in for the host application server's runtime bean of one Jolt connection.
package weblogic.management.runtime;

public class JoltConnectionRuntimeMBean {
}
