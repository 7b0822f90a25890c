// Stand-in for the host application server's base management bean: the JMX object name of a bean.
package weblogic.management;

import javax.management.ObjectName;

public interface WebLogicMBean {
   ObjectName getObjectName();
}
